// Stand-in for the native kernel library: the Reference natives. A Reference handle holds a
// kernel.Var of logical type REFERENCE whose value is the packed object id (0 or none: null);
// a reference read from a bound variable is that variable, so setting it writes the attribute.
package kernel.com.dorvevik.data;

import com.dorvevik.data.Storage;

import kernel.Handles;
import kernel.KObject;
import kernel.Schema;
import kernel.Spec;
import kernel.Store;
import kernel.Var;

public class Reference {
    public static class Binding {
        static Var r(long reference) {
            return Handles.get(reference, Var.class);
        }

        static long oid(long reference) {
            Object o = r(reference).get();
            return o instanceof Long ? (Long) o : 0;
        }

        static KObject target(long reference) {
            return object(oid(reference));
        }

        /** The live object of that id, or null. */
        static KObject object(long oid) {
            synchronized (Store.LOCK) {
                KObject o = oid == 0 ? null : Store.fed().objects.get(oid);
                return o == null || o.deleted ? null : o;
            }
        }

        public static void close(long referenceAsLong) {
            Handles.close(referenceAsLong);
        }

        public static boolean isEqual(long referenceAsLong, long otherAsLong) {
            return Handles.getOrNull(otherAsLong, Var.class) != null && oid(referenceAsLong) == oid(otherAsLong);
        }

        public static int getDataStoreId(long referenceAsLong) {
            return (int) (oid(referenceAsLong) >>> 48);
        }

        /** A reference to a persistent object; 0 for a transient one. */
        public static long createReference(long instanceAsLong, boolean forceGetClass) {
            return Instance.Binding.getIdentifier(instanceAsLong);
        }

        public static long createReference(long oidAsLong) {
            KObject o = object(oidAsLong);
            return Handles.put(new Var(Spec.ofClass(Spec.REFERENCE, o == null ? null : o.className), oidAsLong));
        }

        public static boolean isNull(long referenceAsLong) {
            return oid(referenceAsLong) == 0;
        }

        public static long getReferencedObjectClass(long referenceAsLong) {
            KObject o = target(referenceAsLong);
            return o == null ? 0 : Handles.put(Schema.classOf(o));
        }

        public static boolean isValid(long referenceAsLong) {
            return target(referenceAsLong) != null;
        }

        public static long getReferencedObject(long referenceAsLong) {
            return Handles.put(target(referenceAsLong));
        }

        public static long getObjectId(long referenceAsLong) {
            return oid(referenceAsLong);
        }

        public static long getIdentifier(long referenceAsLong) {
            return Handles.put(new Var(new Spec(Spec.INTEGER, Spec.SIGNED, Storage.Integer.B64.getValue()), oid(referenceAsLong)));
        }

        public static void set(long referenceAsLong, long instanceAsLong) {
            KObject o = Handles.get(instanceAsLong, KObject.class);
            r(referenceAsLong).put(o.oid, Spec.ofClass(Spec.REFERENCE, o.className));
        }

        public static void clear(long referenceAsLong) {
            r(referenceAsLong).set(null);
        }
    }
}
