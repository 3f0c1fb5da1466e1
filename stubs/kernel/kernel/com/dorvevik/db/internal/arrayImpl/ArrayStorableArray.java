// Stand-in for the native kernel library: an array of arrays; elements are passed as array handles
// and copied in (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import kernel.KArray;

public class ArrayStorableArray {
    public static class Binding {
        /** The caller took the element's proxy before; nothing is handed back. */
        public static long remove(long a, int i) {
            KArray.remove(a, i);
            return 0;
        }

        public static long getArrayItem(long a, int i) {
            return KArray.element(a, i);
        }

        public static void addArrayItem(long a, int i, long element) {
            KArray.add(a, i, KArray.arrayOf(element));
        }

        public static int getArrayItemIndex(long a, long item) {
            return KArray.indexOf(a, KArray.arrayOf(item), false);
        }

        /** The caller took the replaced element's proxy before; nothing is handed back. */
        public static long setArrayItem(long a, int i, long value) {
            KArray.set(a, i, KArray.arrayOf(value));
            return 0;
        }

        public static int getArrayItemIndexReverse(long a, long item) {
            return KArray.indexOf(a, KArray.arrayOf(item), true);
        }
    }
}
