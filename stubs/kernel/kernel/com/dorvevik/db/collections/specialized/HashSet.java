// Stand-in for the native kernel library: a hash set (kernel.KStoredColl) in the order of adding;
// with a Compare, an element matches one of the same hash that the Compare finds equal.
package kernel.com.dorvevik.db.collections.specialized;

import com.dorvevik.db.collections.specialized.Compare;
import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.KStoredColl;

public class HashSet {
    public static class Binding {
        public static long getShapeNumber() {
            return KStoredColl.typeNumber("HashSet");
        }

        public static long init(long conditions, int pagesPerBucket, long comparator, long[] retParams) {
            return KStoredColl.create("HashSet", conditions, comparator, retParams);
        }

        public static <E> boolean add(long collection, E e, long objectPtr, Compare<?> compare, int hashCode) {
            return KStoredColl.addElement(collection, e, objectPtr, compare, hashCode);
        }

        public static int size(long collection) {
            return KStoredColl.of(collection).entries.size();
        }

        public static <E> boolean contains(long collection, E e, long objectPtr, Compare<?> compare, int hashCode) {
            return KStoredColl.find(collection, compare, e, objectPtr, false, hashCode) != null;
        }

        public static boolean containsByLookupData(long collection, Object lookupValue, Compare<?> compare, int hashCode) {
            return KStoredColl.find(collection, compare, lookupValue, 0, true, hashCode) != null;
        }

        public static ObjectDetailsWrapper get(long collection, Object lookupValue, Compare<?> compare, int hashCode) {
            return KStoredColl.element(KStoredColl.find(collection, compare, lookupValue, 0, true, hashCode), false);
        }

        public static long getIterator(long collection) {
            return KStoredColl.iterator(collection);
        }

        public static long[] toArray(long collection) {
            return KStoredColl.toArray(collection);
        }

        public static <E> boolean remove(long collection, E e, long objectPtr, Compare<?> compare, int hashCode) {
            return KStoredColl.take(collection, compare, e, objectPtr, false, hashCode) != null;
        }

        public static void clear(long collection) {
            KStoredColl.clear(collection);
        }
    }
}
