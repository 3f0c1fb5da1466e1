// Stand-in for the native kernel library: an array of references, each kept as the packed id of
// the referenced persistent object (0 for none; a handle 0 passes none). A reference read is given
// as the object's details with a new handle (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal.arrayImpl;

import java.util.Arrays;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.Handles;
import kernel.KArray;
import kernel.KObject;
import kernel.com.dorvevik.db.internal.AbstractStorableObject;
import kernel.com.dorvevik.db.internal.ObjectManager;

public class ReferenceStorableArray {
    static Long oid(long handle) {
        if (handle == 0) return 0L;
        KObject o = AbstractStorableObject.object(handle);
        if (o.oid == 0) throw new ObjectivityException("A reference needs a persistent object");
        return o.oid;
    }

    static Object[] oids(long[] handles) {
        return Arrays.stream(handles).mapToObj(ReferenceStorableArray::oid).toArray();
    }

    static ObjectDetailsWrapper details(Object oid) {
        return ObjectManager.details((Long) oid);
    }

    public static class Binding {
        public static ObjectDetailsWrapper remove(long a, int i) { return details(KArray.remove(a, i)); }
        public static ObjectDetailsWrapper getArrayItem(long a, int i) { return details(KArray.get(a, i)); }
        public static void addArrayItem(long a, int i, long v) { KArray.add(a, i, oid(v)); }
        public static int getArrayItemIndex(long a, long v) { return KArray.indexOf(a, oid(v), false); }
        public static ObjectDetailsWrapper setArrayItem(long a, int i, long v) { return details(KArray.set(a, i, oid(v))); }
        public static boolean containsAll(long a, long[] vs) { return KArray.containsAll(a, oids(vs)); }
        public static boolean addAll(long a, long[] vs, int i) { return KArray.addAll(a, oids(vs), i); }
        public static boolean removeAll(long a, long[] vs) { return KArray.removeAll(a, oids(vs), false); }
        public static boolean retainAll(long a, long[] vs) { return KArray.removeAll(a, oids(vs), true); }
        public static int lastIndexOf(long a, long v) { return KArray.indexOf(a, oid(v), true); }

        /** Handles of the referenced objects, 0 for none. */
        public static long[] toArray(long a) {
            return Arrays.stream((Object[]) KArray.toArray(a, Object.class)).mapToLong(o -> Handles.put(ObjectManager.lookup((Long) o))).toArray();
        }
    }
}
