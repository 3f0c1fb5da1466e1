// Stand-in for the native kernel library: a tree set (kernel.KStoredColl), sorted by id or by its
// Compare; an element the order finds already is refused. The comparison array is not used: the
// order comes from the Compare's callbacks alone.
package kernel.com.dorvevik.db.collections.specialized;

import com.dorvevik.db.collections.specialized.Compare;
import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.KStoredColl;

public class TreeSet {
    public static class Binding {
        public static long init(long conditions, long comparator, int initialCapacity, long[] achieved) {
            return KStoredColl.create("TreeSet", conditions, comparator, achieved);
        }

        public static long init(long conditions, long comparator, int initialCapacity, boolean shortReferences, boolean canAddComparisonArrays, int numIndexes, long[] achieved) {
            return KStoredColl.create("TreeSet", conditions, comparator, achieved);
        }

        public static long init(long conditions, int initialCapacity, boolean shortReferences, long[] achieved) {
            return KStoredColl.create("TreeSet", conditions, 0, achieved);
        }

        public static long init(long conditions, long[] achieved) {
            return KStoredColl.create("TreeSet", conditions, 0, achieved);
        }

        public static long getShapeNumber() {
            return KStoredColl.typeNumber("TreeSet");
        }

        public static int size(long handle) {
            return KStoredColl.of(handle).entries.size();
        }

        public static <E> boolean add(long handle, E element, long elementHandle, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.addElement(handle, element, elementHandle, comparator, 0);
        }

        public static <E> boolean contains(long handle, E element, long elementHandle, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.find(handle, comparator, element, elementHandle, false, 0) != null;
        }

        public static <E> boolean containsByLookupData(long handle, Object lookupVal, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.find(handle, comparator, lookupVal, 0, true, 0) != null;
        }

        public static long getIterator(long handle) {
            return KStoredColl.iterator(handle);
        }

        public static long[] toArray(long handle) {
            return KStoredColl.toArray(handle);
        }

        public static <E> boolean remove(long handle, E element, long elementHandle, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.take(handle, comparator, element, elementHandle, false, 0) != null;
        }

        public static <E> boolean remove(long handle, Object lookupVal, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.take(handle, comparator, lookupVal, 0, true, 0) != null;
        }

        public static void clear(long handle) {
            KStoredColl.clear(handle);
        }

        public static ObjectDetailsWrapper get(long handle, Object lookupVal, Compare<?> comparator, int[] comparisonArray) {
            return KStoredColl.element(KStoredColl.find(handle, comparator, lookupVal, 0, true, 0), false);
        }
    }
}
