// Stand-in for the native kernel library: db.internal.Iterator over a class extent (subclasses
// included) or over the objects a to-many relationship relates (kernel.com.dorvevik.db.ToMany),
// filtered by a predicate or an ObjectQualifier. The objects are chosen when the iterator is made;
// next hands out a fresh object handle each (0 at the end), which ObjectManager turns into a proxy.
// The class name an association native gets is the one owning the relationship: it filters nothing.
package kernel.com.dorvevik.db.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import kernel.Fed;
import kernel.Handles;
import kernel.KAttr;
import kernel.KObject;
import kernel.Store;
import kernel.com.dorvevik.db.ToMany;
import kernel.com.dorvevik.db.query.ObjectQualifier;

public class Iterator {
    /** Objects being walked and the position of the next one. */
    static final class Walk {
        final List<KObject> objects;
        int next;

        Walk(List<KObject> objects) {
            this.objects = objects;
        }
    }

    public static long open(List<KObject> objects) {
        return Handles.put(new Walk(objects));
    }

    /** An iterator over those of the objects that the test keeps. */
    static long open(List<KObject> objects, BiPredicate<Fed, KObject> keep) {
        Fed fed = Store.fed();
        List<KObject> kept = new ArrayList<>();
        for (KObject o : objects)
            if (keep.test(fed, o)) kept.add(o);
        return open(kept);
    }

    /** The objects related to a parent object (its handle) through a to-many attribute (its handle). */
    static List<KObject> related(long parent, long relationship) {
        return ToMany.members(AbstractStorableObject.object(parent), Handles.get(relationship, KAttr.class));
    }

    /** The objects of a to-many handle. */
    static List<KObject> members(long toMany) {
        List<KObject> objects = new ArrayList<>();
        for (long h : ToMany.Binding.toArray(toMany)) {
            objects.add(Handles.get(h, KObject.class));
            Handles.close(h);
        }
        return objects;
    }

    static BiPredicate<Fed, KObject> predicate(String predicate) {
        return new ObjectQualifier.Filter(null, predicate)::holds;
    }

    static BiPredicate<Fed, KObject> qualifier(long qualifierHandle) {
        return ObjectQualifier.filter(qualifierHandle)::qualifies;
    }

    public static class Binding {
        public static long initIterator(String className, String predicate, boolean isParallelScan, boolean optimizeScanOrder) {
            return open(new ObjectQualifier.Filter(className, predicate).select(Store.fed(), className));
        }

        public static long initIterator(String className, long qualifierHandle, boolean isParallelScan, boolean optimizeScanOrder) {
            return open(ObjectQualifier.filter(qualifierHandle).select(Store.fed(), className));
        }

        public static long initIteratorAssoc(String className, long assocParentHandle, long relationshipInt) {
            return open(related(assocParentHandle, relationshipInt));
        }

        public static long initIteratorAssocPred(String className, long assocParentHandle, long relationshipInt, String predicate) {
            return open(related(assocParentHandle, relationshipInt), predicate(predicate));
        }

        public static long initIteratorAssocQualifier(String className, long assocParentHandle, long relationshipInt, long qualifierHandle) {
            return open(related(assocParentHandle, relationshipInt), qualifier(qualifierHandle));
        }

        public static long initIteratorIAssoc(String className, long toManyInt, long relationshipInt) {
            return open(members(toManyInt));
        }

        public static long initIteratorIAssocPred(String className, long toManyInt, long relationshipInt, String predicate) {
            return open(members(toManyInt), predicate(predicate));
        }

        public static long initIteratorIAssocQualifier(String className, long toManyInt, long relationshipInt, long qualifierHandle) {
            return open(members(toManyInt), qualifier(qualifierHandle));
        }

        /** The next object not deleted since the iterator was made, or 0 at the end. */
        public static long next(long iteratorWrapperPtr) {
            Walk w = Handles.get(iteratorWrapperPtr, Walk.class);
            synchronized (Store.LOCK) {
                while (w.next < w.objects.size()) {
                    KObject o = w.objects.get(w.next++);
                    if (!o.deleted) return Handles.put(o);
                }
            }
            return 0;
        }

        public static void cleanupIterator(long iteratorWrapperPtr) {
            Handles.close(iteratorWrapperPtr);
        }
    }
}
