// Stand-in for the native kernel library: a list of persistent objects (kernel.KStoredColl) in
// place, id 0 for a null element; elements match by id.
package kernel.com.dorvevik.db.collections.specialized;

import java.util.ArrayList;
import java.util.List;

import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.KStoredColl;
import kernel.KStoredColl.Entry;

public class TreeList {
    public static class Binding {
        public static long getShapeNumber() {
            return KStoredColl.typeNumber("TreeList");
        }

        public static long init(long conditions, int numberOfElements, boolean useShortRefs, long[] retParams) {
            return KStoredColl.create("TreeList", conditions, 0, retParams);
        }

        private static List<Entry> entries(long id) {
            return KStoredColl.of(id).entries;
        }

        private static List<Entry> changing(long id) {
            return KStoredColl.changing(id).entries;
        }

        private static Entry entry(long argument) {
            return new Entry(KStoredColl.idOf(argument), 0, 0);
        }

        private static List<Entry> entries(long[] arguments) {
            List<Entry> out = new ArrayList<>();
            for (long a : arguments) out.add(entry(a));
            return out;
        }

        private static int check(long id, int index, int size) {
            if (index < 0 || index >= size) throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + entries(id).size());
            return index;
        }

        public static boolean add(long id, long argument) {
            return changing(id).add(entry(argument));
        }

        public static boolean add(long id, int index, long argument) {
            check(id, index, entries(id).size() + 1);
            changing(id).add(index, entry(argument));
            return true;
        }

        public static boolean addAll(long id, long[] argument) {
            return addAll(id, argument, entries(id).size());
        }

        public static boolean addAll(long id, long[] argument, int index) {
            check(id, index, entries(id).size() + 1);
            return argument.length > 0 && changing(id).addAll(index, entries(argument));
        }

        public static int indexOf(long id, long argument) {
            return ids(id).indexOf(KStoredColl.idOf(argument));
        }

        public static int lastIndexOf(long id, long argument) {
            return ids(id).lastIndexOf(KStoredColl.idOf(argument));
        }

        private static List<Object> ids(long id) {
            List<Object> out = new ArrayList<>();
            for (Entry e : entries(id)) out.add(e.key);
            return out;
        }

        public static boolean removeRange(long id, int fromIndex, int toIndex) {
            if (toIndex > entries(id).size()) throw new IndexOutOfBoundsException("toIndex is greater than the size: " + toIndex);
            if (fromIndex == toIndex) return false;
            changing(id).subList(fromIndex, toIndex).clear();
            return true;
        }

        public static ObjectDetailsWrapper set(long id, int index, long argument) {
            check(id, index, entries(id).size());
            return KStoredColl.element(changing(id).set(index, entry(argument)), false);
        }

        public static ObjectDetailsWrapper remove(long id, int index) {
            check(id, index, entries(id).size());
            return KStoredColl.element(changing(id).remove(index), false);
        }

        public static boolean remove(long id, long argument) {
            int at = indexOf(id, argument);
            if (at >= 0) changing(id).remove(at);
            return at >= 0;
        }

        public static int size(long id) {
            return entries(id).size();
        }

        public static boolean contains(long id, long argument) {
            return indexOf(id, argument) >= 0;
        }

        public static long getIterator(long id) {
            return KStoredColl.iterator(id);
        }

        public static long[] toArray(long id) {
            return KStoredColl.toArray(id);
        }

        public static boolean containsAll(long id, long[] ptrAsLong) {
            List<Object> ids = ids(id);
            for (long p : ptrAsLong)
                if (!ids.contains(KStoredColl.idOf(p))) return false;
            return true;
        }

        /** Removes the elements whose id is (keep false) or is not (keep true) among the arguments'. */
        private static boolean removeWhere(long id, long[] ptrAsLong, boolean keep) {
            List<Object> given = new ArrayList<>();
            for (long p : ptrAsLong) given.add(KStoredColl.idOf(p));
            if (entries(id).stream().noneMatch(e -> given.contains(e.key) != keep)) return false;
            return changing(id).removeIf(e -> given.contains(e.key) != keep);
        }

        public static boolean removeAll(long id, long[] ptrAsLong) {
            return removeWhere(id, ptrAsLong, false);
        }

        public static boolean retainAll(long id, long[] ptrAsLong) {
            return removeWhere(id, ptrAsLong, true);
        }

        public static boolean clear(long id) {
            return KStoredColl.clear(id);
        }

        public static ObjectDetailsWrapper get(long id, int index) {
            return KStoredColl.element(entries(id).get(check(id, index, entries(id).size())), false);
        }
    }
}
