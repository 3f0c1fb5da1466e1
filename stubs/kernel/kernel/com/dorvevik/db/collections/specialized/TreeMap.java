// Stand-in for the native kernel library: a tree map (kernel.KStoredColl), its keys sorted by id
// or by its Compare, each with its value. The comparison array is not used.
package kernel.com.dorvevik.db.collections.specialized;

import com.dorvevik.db.collections.specialized.Compare;
import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.KStoredColl;

public class TreeMap {
    public static class Binding {
        public static long init(long conditions, long comparator, int initialCapacity, long[] achieved) {
            return KStoredColl.create("TreeMap", conditions, comparator, achieved);
        }

        public static long init(long conditions, long comparator, int initialCapacity, boolean shortReferences, boolean canAddComparisonArrays, int numIndexes, long[] achieved) {
            return KStoredColl.create("TreeMap", conditions, comparator, achieved);
        }

        public static long init(long conditions, int initialCapacity, boolean shortReferences, long[] achieved) {
            return KStoredColl.create("TreeMap", conditions, 0, achieved);
        }

        public static long init(long conditions, long[] achieved) {
            return KStoredColl.create("TreeMap", conditions, 0, achieved);
        }

        public static long getShapeNumber() {
            return KStoredColl.typeNumber("TreeMap");
        }

        public static int size(long handle) {
            return KStoredColl.of(handle).entries.size();
        }

        public static <E> ObjectDetailsWrapper put(long handle, E key, long keyHandle, long valueHandle, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.put(handle, key, keyHandle, valueHandle, comparator, 0);
        }

        public static <E> boolean containsKey(long handle, E key, long keyHandle, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.find(handle, comparator, key, keyHandle, false, 0) != null;
        }

        public static boolean containsKeyByLookupData(long handle, Object lookupVal, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.find(handle, comparator, lookupVal, 0, true, 0) != null;
        }

        public static boolean containsValue(long handle, long valueHandle) {
            return KStoredColl.containsValue(handle, valueHandle);
        }

        public static <E> ObjectDetailsWrapper get(long handle, E key, long keyHandle, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.element(KStoredColl.find(handle, comparator, key, keyHandle, false, 0), true);
        }

        public static ObjectDetailsWrapper get(long handle, Object lookupVal, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.element(KStoredColl.find(handle, comparator, lookupVal, 0, true, 0), true);
        }

        public static long getIterator(long handle) {
            return KStoredColl.iterator(handle);
        }

        public static <E> ObjectDetailsWrapper remove(long handle, E key, long keyHandle, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.element(KStoredColl.take(handle, comparator, key, keyHandle, false, 0), true);
        }

        public static ObjectDetailsWrapper remove(long handle, Object lookupVal, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.element(KStoredColl.take(handle, comparator, lookupVal, 0, true, 0), true);
        }

        public static void clear(long handle) {
            KStoredColl.clear(handle);
        }
    }
}
