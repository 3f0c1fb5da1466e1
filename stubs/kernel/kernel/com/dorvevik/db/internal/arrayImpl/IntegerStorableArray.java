// Stand-in for the native kernel library: an array of int elements (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class IntegerStorableArray {
    public static class Binding {
        public static int remove(long a, int i) { return (Integer) KArray.remove(a, i); }
        public static int getArrayItem(long a, int i) { return (Integer) KArray.get(a, i); }
        public static void addArrayItem(long a, int i, int v) { KArray.add(a, i, v); }
        public static int getArrayItemIndex(long a, int v) { return KArray.indexOf(a, v, false); }
        public static int setArrayItem(long a, int i, int v) { return (Integer) KArray.set(a, i, v); }
        public static boolean containsAll(long a, int vs[]) { return KArray.containsAll(a, vs); }
        public static boolean addAll(long a, int[] vs, int i) { return KArray.addAll(a, vs, i); }
        public static boolean removeAll(long a, int[] vs) { return KArray.removeAll(a, vs, false); }
        public static boolean retainAll(long a, int[] vs) { return KArray.removeAll(a, vs, true); }
        public static int lastIndexOf(long a, int v) { return KArray.indexOf(a, v, true); }
        public static int[] toArray(long a) { return (int[]) KArray.toArray(a, int.class); }
    }
}
