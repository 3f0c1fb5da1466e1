// Stand-in for the native kernel library: StorableArray, the array in an attribute of a persistent
// Java object (the model is kernel.KArray).
package kernel.com.dorvevik.db.internal;

import com.dorvevik.db.internal.StorableArrayInitializer;

import kernel.Handles;
import kernel.KArray;
import kernel.KObject;

public class StorableArray {
    /** The persistent object that an object is part of (itself when persistent); null for none. */
    public static KObject owner(KObject o) {
        KObject top = AbstractStorableObject.top(o);
        return top.oid != 0 ? top : null;
    }

    /** A new handle of an embedded element of an array, which is part of the array's holder. */
    public static long element(KObject element, KObject owner) {
        if (owner != null) AbstractStorableObject.HOLDERS.put(element, owner);
        return Handles.put(element);
    }

    public static class Binding {
        public static StorableArrayInitializer initStorableArray(long objectHandle, long attributeHandle) {
            return KArray.init(objectHandle, attributeHandle);
        }

        public static boolean initStorableArray(long arrayPtr) {
            return KArray.isVariable(arrayPtr);
        }

        public static void removeRef(long storableArrayPtr) {
            Handles.close(storableArrayPtr);
        }

        /** Handles are not counted: each wrapper closes its own. */
        public static void addRef(long arrayPtr) {
        }

        public static int getCount(long arrayPtr) {
            return KArray.count(arrayPtr);
        }

        public static void setSize(long arrayPtr, int newSize) {
            KArray.setSize(arrayPtr, newSize);
        }

        public static long getVariableArray(long arrayPtr, long index) {
            return KArray.element(arrayPtr, index);
        }
    }
}
