// Stand-in for the native kernel library: an array of long elements (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class LongStorableArray {
    public static class Binding {
        public static long remove(long a, int i) { return (Long) KArray.remove(a, i); }
        public static long getArrayItem(long a, int i) { return (Long) KArray.get(a, i); }
        public static void addArrayItem(long a, int i, long v) { KArray.add(a, i, v); }
        public static int getArrayItemIndex(long a, long v) { return KArray.indexOf(a, v, false); }
        public static long setArrayItem(long a, int i, long v) { return (Long) KArray.set(a, i, v); }
        public static boolean containsAll(long a, long[] vs) { return KArray.containsAll(a, vs); }
        public static boolean addAll(long a, long[] vs, int i) { return KArray.addAll(a, vs, i); }
        public static boolean removeAll(long a, long[] vs) { return KArray.removeAll(a, vs, false); }
        public static boolean retainAll(long a, long[] vs) { return KArray.removeAll(a, vs, true); }
        public static int lastIndexOf(long a, long v) { return KArray.indexOf(a, v, true); }
        public static long[] toArray(long a) { return (long[]) KArray.toArray(a, long.class); }
    }
}
