// Stand-in for the native kernel library: DataSpecification, inspection of a specification.
package kernel.com.dorvevik.data;

import kernel.Builders;
import kernel.Handles;
import kernel.Schema;
import kernel.Spec;

public class DataSpecification {
    public static class Binding {
        public static int getLogicalType(long spec) {
            return Builders.spec(spec).logicalType;
        }

        public static int getEncoding(long spec) {
            return Builders.spec(spec).encoding;
        }

        public static int getStorage(long spec) {
            return Builders.spec(spec).storage;
        }

        public static int getFixedStorageSize(long spec) {
            return Builders.spec(spec).fixedSize;
        }

        public static long getAssociatedClass(long spec) {
            return Handles.put(Schema.find(Builders.spec(spec).className));
        }

        /** "" when the specification names no class (hashCode reads it unchecked). */
        public static String getAssociatedClassName(long spec) {
            String name = Builders.spec(spec).className;
            return name == null ? "" : name;
        }

        public static String getInverseAttributeName(long spec) {
            return Builders.spec(spec).inverseAttribute;
        }

        public static long getKeySpecification(long spec) {
            return Handles.put(Builders.spec(spec).key);
        }

        public static long getElementSpecification(long spec) {
            return Handles.put(Builders.spec(spec).element);
        }

        public static long getIdentifierSpecification(long spec) {
            return Handles.put(Builders.spec(spec).identifier);
        }

        /** An enumeration specification is its own enumeration specification. */
        public static long getEnumerationSpecification(long spec) {
            Spec s = Builders.spec(spec);
            return s.logicalType == Spec.ENUMERATION ? Handles.put(s) : 0;
        }

        public static boolean isEqual(long spec, long other) {
            return Builders.spec(spec).sameAs(Builders.spec(other));
        }

        /**
         * Values of spec can be used where required is asked for: same logical type; numbers of any
         * width; with checkClass, the associated class must be required's class or a subclass of it.
         */
        public static boolean isCompatibleWith(long spec, long required, boolean checkClass) {
            Spec s = Builders.spec(spec), r = Builders.spec(required);
            boolean numbers = (s.logicalType == Spec.INTEGER || s.logicalType == Spec.REAL)
                    && (r.logicalType == Spec.INTEGER || r.logicalType == Spec.REAL);
            if (s.logicalType != r.logicalType && !numbers) return false;
            if (!checkClass || r.className == null) return true;
            kernel.KClass c = Schema.find(s.className);
            return c != null && Schema.isKindOf(c, r.className);
        }

        public static void close(long spec) {
            Handles.close(spec);
        }
    }
}
