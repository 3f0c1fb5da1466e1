// Stand-in for the native kernel library: an array of embedded objects. An element is passed as a
// handle of its object, copied in when added or set and matched by identity; an element read is
// part of the array's holder, a removed or replaced one stands alone (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import java.util.Arrays;

import kernel.Handles;
import kernel.KArray;
import kernel.KObject;
import kernel.com.dorvevik.db.internal.AbstractStorableObject;
import kernel.com.dorvevik.db.internal.StorableArray;

public class EmbeddedStorableArray {
    static long held(long a, Object element) {
        return StorableArray.element((KObject) element, KArray.ownerOf(a));
    }

    static KObject object(long handle) {
        return AbstractStorableObject.object(handle);
    }

    static Object[] objects(long[] handles) {
        return Arrays.stream(handles).mapToObj(EmbeddedStorableArray::object).toArray();
    }

    public static class Binding {
        public static long remove(long a, int i) { return Handles.put(KArray.remove(a, i)); }
        public static long getArrayItem(long a, int i) { return held(a, KArray.get(a, i)); }
        public static void addArrayItem(long a, int i, long v) { KArray.add(a, i, object(v)); }
        public static int getArrayItemIndex(long a, long v) { return KArray.indexOf(a, object(v), false); }
        public static long setArrayItem(long a, int i, long v) { return Handles.put(KArray.set(a, i, object(v))); }
        public static boolean containsAll(long a, long[] vs) { return KArray.containsAll(a, objects(vs)); }
        public static boolean addAll(long a, long[] vs, int i) { return KArray.addAll(a, objects(vs), i); }
        public static boolean removeAll(long a, long[] vs) { return KArray.removeAll(a, objects(vs), false); }
        public static boolean retainAll(long a, long[] vs) { return KArray.removeAll(a, objects(vs), true); }
        public static int lastIndexOf(long a, long v) { return KArray.indexOf(a, object(v), true); }

        public static long[] toArray(long a) {
            return Arrays.stream((Object[]) KArray.toArray(a, Object.class)).mapToLong(e -> held(a, e)).toArray();
        }
    }
}
