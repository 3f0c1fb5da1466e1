// Stand-in for the native kernel library: an array of double elements (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class DoubleStorableArray {
    public static class Binding {
        public static double remove(long a, int i) { return (Double) KArray.remove(a, i); }
        public static double getArrayItem(long a, int i) { return (Double) KArray.get(a, i); }
        public static void addArrayItem(long a, int i, double v) { KArray.add(a, i, v); }
        public static int getArrayItemIndex(long a, double v) { return KArray.indexOf(a, v, false); }
        public static double setArrayItem(long a, int i, double v) { return (Double) KArray.set(a, i, v); }
        public static boolean containsAll(long a, double[] vs) { return KArray.containsAll(a, vs); }
        public static boolean addAll(long a, double[] vs, int i) { return KArray.addAll(a, vs, i); }
        public static boolean removeAll(long a, double[] vs) { return KArray.removeAll(a, vs, false); }
        public static boolean retainAll(long a, double[] vs) { return KArray.removeAll(a, vs, true); }
        public static int lastIndexOf(long a, double v) { return KArray.indexOf(a, v, true); }
        public static double[] toArray(long a) { return (double[]) KArray.toArray(a, double.class); }
    }
}
