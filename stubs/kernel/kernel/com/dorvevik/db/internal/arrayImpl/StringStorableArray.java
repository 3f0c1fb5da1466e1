// Stand-in for the native kernel library: an array of string elements (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class StringStorableArray {
    public static class Binding {
        public static String remove(long a, int i) { return (String) KArray.remove(a, i); }
        public static String getArrayItem(long a, int i) { return (String) KArray.get(a, i); }
        public static void addArrayItem(long a, int i, String v) { KArray.add(a, i, v); }
        public static int getArrayItemIndex(long a, String v) { return KArray.indexOf(a, v, false); }
        public static String setArrayItem(long a, int i, String v) { return (String) KArray.set(a, i, v); }
        public static boolean containsAll(long a, String[] vs) { return KArray.containsAll(a, vs); }
        public static boolean addAll(long a, String[] vs, int i) { return KArray.addAll(a, vs, i); }
        public static boolean removeAll(long a, String[] vs) { return KArray.removeAll(a, vs, false); }
        public static boolean retainAll(long a, String[] vs) { return KArray.removeAll(a, vs, true); }
        public static int lastIndexOf(long a, String v) { return KArray.indexOf(a, v, true); }
        public static String[] toArray(long a) { return (String[]) KArray.toArray(a, String.class); }
        public static String[] toArray(long a, String[] into) { return KArray.toArray(a, into); }
    }
}
