// Stand-in for the native kernel library: Attribute, an attribute of a schema class.
package kernel.com.dorvevik.data;

import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.Schema;

/**
 * Static entry points resolve a handle to a KAttr through Handles and read its fields; isLatest
 * returns true once the handle resolves, and getVariableArrayElementSize is always 0.
 */
public class Attribute {
    static KAttr kattr(long handle) {
        return Handles.get(handle, KAttr.class);
    }

    public static class Binding {
        public static boolean isLatest(long a) {
            kattr(a);
            return true;
        }

        public static boolean ensureLatest(long a) {
            return isLatest(a);
        }

        public static boolean isEqual(long a, long other) {
            KAttr x = kattr(a), y = kattr(other);
            return x == y || x.id != 0 && x.id == y.id && x.name.equals(y.name);
        }

        public static long getVariableArrayElementSize(long a) {
            return 0;
        }

        public static long getFixedArrayElementSize(long a) {
            return kattr(a).spec.fixedSize;
        }

        /** The position of the attribute in its class (inherited attributes first). */
        public static long getOffset(long a) {
            KAttr attr = kattr(a);
            KClass owner = Schema.find(attr.owner);
            return owner == null ? 0 : Schema.allAttributes(owner).indexOf(attr);
        }

        public static long getAttributeValueSpecification(long a) {
            return Handles.put(kattr(a).spec);
        }

        public static long getId(long a) {
            return kattr(a).id;
        }

        public static String getName(long a) {
            return kattr(a).name;
        }

        public static void close(long a) {
            Handles.close(a);
        }
    }
}
