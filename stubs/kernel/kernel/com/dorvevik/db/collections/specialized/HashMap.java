// Stand-in for the native kernel library: a hash map (kernel.KStoredColl), keys in the order of
// adding, each with its value; with a Compare, a key matches one of the same hash that it finds equal.
package kernel.com.dorvevik.db.collections.specialized;

import com.dorvevik.db.collections.specialized.Compare;
import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.KStoredColl;

public class HashMap {
    public static class Binding {
        public static long getShapeNumber() {
            return KStoredColl.typeNumber("HashMap");
        }

        public static long init(long conditions, int pagesPerBucket, long comparator, long[] retParams) {
            return KStoredColl.create("HashMap", conditions, comparator, retParams);
        }

        public static <E> ObjectDetailsWrapper put(long collection, E key, long keyPtr, long valuePtr, Compare<?> compare, int hashCode) {
            return KStoredColl.put(collection, key, keyPtr, valuePtr, compare, hashCode);
        }

        public static int size(long collection) {
            return KStoredColl.of(collection).entries.size();
        }

        public static <E> boolean containsKey(long collection, E key, long keyPtr, Compare<?> compare, int hashCode) {
            return KStoredColl.find(collection, compare, key, keyPtr, false, hashCode) != null;
        }

        public static boolean containsKeyByLookupData(long collection, Object lookupValue, Compare<?> compare, int hashCode) {
            return KStoredColl.find(collection, compare, lookupValue, 0, true, hashCode) != null;
        }

        public static boolean containsValue(long collection, long valuePtr) {
            return KStoredColl.containsValue(collection, valuePtr);
        }

        public static <E> ObjectDetailsWrapper get(long collection, E key, long keyPtr, Compare<?> compare, int hashCode) {
            return KStoredColl.element(KStoredColl.find(collection, compare, key, keyPtr, false, hashCode), true);
        }

        public static ObjectDetailsWrapper get(long collection, Object lookupValue, Compare<?> compare, int hashCode) {
            return KStoredColl.element(KStoredColl.find(collection, compare, lookupValue, 0, true, hashCode), true);
        }

        public static long getIterator(long collection) {
            return KStoredColl.iterator(collection);
        }

        public static <E> ObjectDetailsWrapper remove(long collection, E key, long keyPtr, Compare<?> compare, int hashCode) {
            return KStoredColl.element(KStoredColl.take(collection, compare, key, keyPtr, false, hashCode), true);
        }

        public static void clear(long collection) {
            KStoredColl.clear(collection);
        }
    }
}
