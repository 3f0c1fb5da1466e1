// Stand-in for the native kernel library: operator specifications (kernel.Catalogue.Operator).
package kernel.com.dorvevik.expression.op;

import com.dorvevik.expression.op.EvaluationMode;

import kernel.Catalogue;
import kernel.Expr;
import kernel.Handles;

public class OperatorSpecification {
    public static class Binding {
        static Catalogue.Operator s(long specification) {
            return Handles.get(specification, Catalogue.Operator.class);
        }

        public static void close(long specification) {
            Handles.close(specification);
        }

        public static long createCopy(long specification) {
            Catalogue.Operator o = Handles.getOrNull(specification, Catalogue.Operator.class);
            return o == null ? 0 : Handles.put(o.copy());
        }

        public static String getName(long specification) {
            return s(specification).name;
        }

        public static String getCategory(long specification) {
            return s(specification).category;
        }

        public static String getDescription(long specification) {
            return s(specification).description;
        }

        /** EvaluationMode OBJECT: every operator of the stand-in works on one object at a time. */
        public static int getEvaluationMode(long specification) {
            s(specification);
            return EvaluationMode.OBJECT.getValue();
        }

        public static long getOutputSpecification(long specification) {
            return Handles.put(s(specification).output.copy());
        }

        public static int getNumberOfOperandSpecifications(long specification) {
            return s(specification).operands.size();
        }

        public static long getOperandSpecification(long specification, int index) {
            java.util.List<Catalogue.Operand> os = s(specification).operands;
            return index < 0 || index >= os.size() ? 0 : Handles.put(os.get(index));
        }

        public static int getStandardBehavior(long specification) {
            return s(specification).behavior;
        }

        public static boolean doesChangeContext(long specification) {
            return s(specification).changesContext;
        }

        public static boolean matches(long specification, long operatorExpression) {
            return s(specification).matches(Handles.get(operatorExpression, Expr.class));
        }
    }
}
