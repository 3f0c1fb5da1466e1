// Stand-in for the native kernel library: operand specifications (kernel.Catalogue.Operand).
package kernel.com.dorvevik.expression.op;

import kernel.Catalogue;
import kernel.Handles;
import kernel.Var;

public class OperandSpecification {
    public static class Binding {
        static Catalogue.Operand s(long specification) {
            return Handles.get(specification, Catalogue.Operand.class);
        }

        public static void close(long specification) {
            Handles.close(specification);
        }

        public static long createCopy(long specification) {
            Catalogue.Operand o = Handles.getOrNull(specification, Catalogue.Operand.class);
            return o == null ? 0 : Handles.put(o.copy());
        }

        /** The default value in a new Variable; 0 when the operand has none. */
        public static long defaultValue(long specification) {
            Catalogue.Operand o = s(specification);
            return o.defaultValue == null ? 0 : Handles.put(new Var(o.defaultSpec, Var.copy(o.defaultValue)));
        }

        public static int getMultiplicity(long specification) {
            return s(specification).multiplicity;
        }

        public static long getInputSpecification(long specification) {
            return Handles.put(s(specification).input.copy());
        }

        public static String getDescription(long specification) {
            return s(specification).description;
        }

        public static String getName(long specification) {
            return s(specification).name;
        }
    }
}
