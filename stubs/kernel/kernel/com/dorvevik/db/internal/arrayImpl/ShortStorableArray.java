// Stand-in for the native kernel library: an array of short elements (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class ShortStorableArray {
    public static class Binding {
        public static short remove(long a, int i) { return (Short) KArray.remove(a, i); }
        public static short getArrayItem(long a, int i) { return (Short) KArray.get(a, i); }
        public static void addArrayItem(long a, int i, short v) { KArray.add(a, i, v); }
        public static int getArrayItemIndex(long a, short v) { return KArray.indexOf(a, v, false); }
        public static short setArrayItem(long a, int i, short v) { return (Short) KArray.set(a, i, v); }
        public static boolean containsAll(long a, short[] vs) { return KArray.containsAll(a, vs); }
        public static boolean addAll(long a, short[] vs, int i) { return KArray.addAll(a, vs, i); }
        public static boolean removeAll(long a, short[] vs) { return KArray.removeAll(a, vs, false); }
        public static boolean retainAll(long a, short[] vs) { return KArray.removeAll(a, vs, true); }
        public static int lastIndexOf(long a, short v) { return KArray.indexOf(a, v, true); }
        public static short[] toArray(long a) { return (short[]) KArray.toArray(a, short.class); }
    }
}
