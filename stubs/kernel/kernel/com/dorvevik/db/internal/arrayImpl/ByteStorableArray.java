// Stand-in for the native kernel library: an array of byte elements (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class ByteStorableArray {
    public static class Binding {
        public static byte remove(long a, int i) { return (Byte) KArray.remove(a, i); }
        public static byte getArrayItem(long a, int i) { return (Byte) KArray.get(a, i); }
        public static void addArrayItem(long a, int i, byte v) { KArray.add(a, i, v); }
        public static int getArrayItemIndex(long a, byte v) { return KArray.indexOf(a, v, false); }
        public static byte setArrayItem(long a, int i, byte v) { return (Byte) KArray.set(a, i, v); }
        public static boolean containsAll(long a, byte[] vs) { return KArray.containsAll(a, vs); }
        public static boolean addAll(long a, byte[] vs, int i) { return KArray.addAll(a, vs, i); }
        public static boolean removeAll(long a, byte[] vs) { return KArray.removeAll(a, vs, false); }
        public static boolean retainAll(long a, byte[] vs) { return KArray.removeAll(a, vs, true); }
        public static int lastIndexOf(long a, byte v) { return KArray.indexOf(a, v, true); }
        public static byte[] toArray(long a) { return (byte[]) KArray.toArray(a, byte.class); }
    }
}
