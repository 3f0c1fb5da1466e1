// Stand-in for the native kernel library: an array of Time elements, each {ticks, kind} (the
// model is kernel.KArray); the kind comes back in r[0].
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class TimeStorableArray {
    public static class Binding {
        public static long remove(long a, int i, int[] r) { return KArray.pair(KArray.remove(a, i), r); }
        public static long getArrayItem(long a, int i, int[] r) { return KArray.pair(KArray.get(a, i), r); }
        public static void addArrayItem(long a, int i, long t, int k) { KArray.add(a, i, new long[] {t, k}); }
        public static int getArrayItemIndex(long a, long t, int k) { return KArray.indexOf(a, new long[] {t, k}, false); }
        public static long setArrayItem(long a, int i, long t, int k, int[] r) { return KArray.pair(KArray.set(a, i, new long[] {t, k}), r); }
        public static boolean containsAll(long a, long[] p) { return KArray.containsAll(a, KArray.pairs(p)); }
        public static boolean addAll(long a, long[] p, int i) { return KArray.addAll(a, KArray.pairs(p), i); }
        public static boolean removeAll(long a, long[] p) { return KArray.removeAll(a, KArray.pairs(p), false); }
        public static boolean retainAll(long a, long[] p) { return KArray.removeAll(a, KArray.pairs(p), true); }
        public static int lastIndexOf(long a, long t, int k) { return KArray.indexOf(a, new long[] {t, k}, true); }
        public static long[] toArray(long a) { return KArray.flat(a); }
    }
}
