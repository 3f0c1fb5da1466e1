// Stand-in for the native kernel library: ToMany, the objects related to a parent object through a
// to-many attribute. The attribute's value is a set of references (object ids), in the order
// added, as the data API sees it; deleted objects are no longer members. Relationships are not
// inline: ToMany iterates them from the parent object, i.e. Iterator's association natives get
// the parent's handle and the SchemaField's attribute handle, whose members() gives the objects.
package kernel.com.dorvevik.db;

import java.util.ArrayList;
import java.util.List;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.ToManyInitializer;

import kernel.Fed;
import kernel.Handles;
import kernel.KAttr;
import kernel.KColl;
import kernel.KObject;
import kernel.Spec;
import kernel.Store;
import kernel.Var;
import kernel.com.dorvevik.db.internal.AbstractStorableObject;

public class ToMany {
    /** A relationship: the parent object and its to-many attribute. */
    static final class Rel {
        final KObject parent;
        final KAttr attr;

        Rel(KObject parent, KAttr attr) {
            this.parent = parent;
            this.attr = attr;
        }
    }

    /** The live objects related to the parent through the attribute, in the order they were added. */
    public static List<KObject> members(KObject parent, KAttr attr) {
        Fed fed = Store.fed();
        List<KObject> found = new ArrayList<>();
        synchronized (Store.LOCK) {
            Object set = parent.values.get(attr.name);
            if (set instanceof KColl)
                for (Var e : ((KColl) set).items) {
                    KObject o = fed.objects.get((Long) e.get());
                    if (o != null && !o.deleted) found.add(o);
                }
        }
        return found;
    }

    static List<KObject> members(long toMany) {
        Rel r = Handles.get(toMany, Rel.class);
        return members(r.parent, r.attr);
    }

    /** The set of the relationship, to be changed (made in the parent when it has none). */
    static KColl changing(long toMany) {
        Rel r = Handles.get(toMany, Rel.class);
        Var v = new Var(null, null);
        v.bind(r.parent, r.attr);
        return v.collection(Spec.SET);
    }

    /** A reference to the persistent object behind the handle. */
    static Var ref(long object) {
        KObject o = AbstractStorableObject.object(object);
        if (o.oid == 0) throw new ObjectivityException("A to-many relationship relates persistent objects");
        return new Var(Spec.ofClass(Spec.REFERENCE, o.className), o.oid);
    }

    static boolean has(List<KObject> members, long object) {
        long oid = AbstractStorableObject.object(object).oid;
        return members.stream().anyMatch(m -> m.oid == oid);
    }

    public static class Binding {
        /** The relationship attribute handed back is the SchemaField's own (SchemaField never closes it). */
        public static ToManyInitializer initToMany(long attribute, long parent) {
            ToManyInitializer init = new ToManyInitializer();
            init.toManyInt = Handles.put(new Rel(AbstractStorableObject.object(parent), Handles.get(attribute, KAttr.class)));
            init.relationshipAttributeInt = attribute;
            return init;
        }

        public static void cleanupToMany(long toMany) {
            Handles.close(toMany);
        }

        public static int getSize(long toMany) {
            return members(toMany).size();
        }

        public static boolean exists(long toMany) {
            return !members(toMany).isEmpty();
        }

        public static boolean exists(long toMany, long object) {
            return has(members(toMany), object);
        }

        public static boolean isInline(long relationshipAttribute) {
            return false;
        }

        public static boolean add(long toMany, long object) {
            return changing(toMany).add(-1, ref(object));
        }

        public static boolean remove(long toMany, long object) {
            return changing(toMany).removeValue(ref(object));
        }

        public static void clear(long toMany) {
            changing(toMany).clear();
        }

        public static long[] toArray(long toMany) {
            return members(toMany).stream().mapToLong(Handles::put).toArray();
        }

        public static boolean containsAll(long toMany, long[] objects) {
            List<KObject> members = members(toMany);
            for (long o : objects)
                if (!has(members, o)) return false;
            return true;
        }

        public static boolean addAll(long toMany, long[] objects) {
            boolean changed = false;
            for (long o : objects) changed |= add(toMany, o);
            return changed;
        }

        public static boolean removeAll(long toMany, long[] objects) {
            boolean changed = false;
            for (long o : objects) changed |= remove(toMany, o);
            return changed;
        }

        /** Keeps only the members among the objects given. */
        public static boolean retainAll(long toMany, long[] objects) {
            List<Long> kept = new ArrayList<>();
            for (long o : objects) kept.add(AbstractStorableObject.object(o).oid);
            boolean changed = false;
            for (KObject m : members(toMany))
                if (!kept.contains(m.oid)) changed |= changing(toMany).removeValue(new Var(Spec.ofClass(Spec.REFERENCE, m.className), m.oid));
            return changed;
        }
    }
}
