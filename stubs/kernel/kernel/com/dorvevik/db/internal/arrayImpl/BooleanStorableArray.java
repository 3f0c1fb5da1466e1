// Stand-in for the native kernel library: an array of boolean elements (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class BooleanStorableArray {
    public static class Binding {
        public static boolean remove(long a, int i) { return (Boolean) KArray.remove(a, i); }
        public static boolean getArrayItem(long a, int i) { return (Boolean) KArray.get(a, i); }
        public static void addArrayItem(long a, int i, boolean v) { KArray.add(a, i, v); }
        public static int getArrayItemIndex(long a, boolean v) { return KArray.indexOf(a, v, false); }
        public static boolean setArrayItem(long a, int i, boolean v) { return (Boolean) KArray.set(a, i, v); }
        public static boolean containsAll(long a, boolean[] vs) { return KArray.containsAll(a, vs); }
        public static boolean addAll(long a, boolean[] vs, int i) { return KArray.addAll(a, vs, i); }
        public static boolean removeAll(long a, boolean[] vs) { return KArray.removeAll(a, vs, false); }
        public static boolean retainAll(long a, boolean[] vs) { return KArray.removeAll(a, vs, true); }
        public static int lastIndexOf(long a, boolean v) { return KArray.indexOf(a, v, true); }
        public static boolean[] toArray(long a) { return (boolean[]) KArray.toArray(a, boolean.class); }
    }
}
