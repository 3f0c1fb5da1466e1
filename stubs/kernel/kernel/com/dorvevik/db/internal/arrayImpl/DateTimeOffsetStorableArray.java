// Stand-in for the native kernel library: an array of DateTimeOffset elements, each {ticks, offset minutes} (the
// model is kernel.KArray); the offset minutes comes back in r[0].
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class DateTimeOffsetStorableArray {
    public static class Binding {
        public static long remove(long a, int i, int[] r) { return KArray.pair(KArray.remove(a, i), r); }
        public static long getArrayItem(long a, int i, int[] r) { return KArray.pair(KArray.get(a, i), r); }
        public static void addArrayItem(long a, int i, long t, int o) { KArray.add(a, i, new long[] {t, o}); }
        public static int getArrayItemIndex(long a, long t, int o) { return KArray.indexOf(a, new long[] {t, o}, false); }
        public static long setArrayItem(long a, int i, long t, int o, int[] r) { return KArray.pair(KArray.set(a, i, new long[] {t, o}), r); }
        public static boolean containsAll(long a, long[] p) { return KArray.containsAll(a, KArray.pairs(p)); }
        public static boolean addAll(long a, long[] p, int i) { return KArray.addAll(a, KArray.pairs(p), i); }
        public static boolean removeAll(long a, long[] p) { return KArray.removeAll(a, KArray.pairs(p), false); }
        public static boolean retainAll(long a, long[] p) { return KArray.removeAll(a, KArray.pairs(p), true); }
        public static int lastIndexOf(long a, long t, int o) { return KArray.indexOf(a, new long[] {t, o}, true); }
        public static long[] toArray(long a) { return KArray.flat(a); }
    }
}
