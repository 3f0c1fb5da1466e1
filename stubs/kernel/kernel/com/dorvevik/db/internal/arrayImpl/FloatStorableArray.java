// Stand-in for the native kernel library: an array of float elements (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class FloatStorableArray {
    public static class Binding {
        public static float remove(long a, int i) { return (Float) KArray.remove(a, i); }
        public static float getArrayItem(long a, int i) { return (Float) KArray.get(a, i); }
        public static void addArrayItem(long a, int i, float v) { KArray.add(a, i, v); }
        public static int getArrayItemIndex(long a, float v) { return KArray.indexOf(a, v, false); }
        public static float setArrayItem(long a, int i, float v) { return (Float) KArray.set(a, i, v); }
        public static boolean containsAll(long a, float vs[]) { return KArray.containsAll(a, vs); }
        public static boolean addAll(long a, float[] vs, int i) { return KArray.addAll(a, vs, i); }
        public static boolean removeAll(long a, float[] vs) { return KArray.removeAll(a, vs, false); }
        public static boolean retainAll(long a, float[] vs) { return KArray.removeAll(a, vs, true); }
        public static int lastIndexOf(long a, float v) { return KArray.indexOf(a, v, true); }
        public static float[] toArray(long a) { return (float[]) KArray.toArray(a, float.class); }
    }
}
