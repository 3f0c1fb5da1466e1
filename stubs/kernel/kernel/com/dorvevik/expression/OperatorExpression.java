// Stand-in for the native kernel library: operator expressions (kernel.Expr) and their operands.
package kernel.com.dorvevik.expression;

import kernel.Catalogue;
import kernel.Expr;
import kernel.Handles;

public class OperatorExpression {
    public static class Binding {
        public static void close(long expression) {
            Handles.close(expression);
        }

        /** Pair of operand handle and kind code; an empty array for a position out of range. */
        public static long[] getOperand(long expression, int position) {
            Expr e = Handles.get(expression, Expr.class);
            if (position < 0 || position >= e.operands.size()) return new long[0];
            Expr o = e.operands.get(position);
            return new long[] {Handles.put(o), o.kind};
        }

        public static int getNumberOfOperands(long expression) {
            return Handles.get(expression, Expr.class).operands.size();
        }

        /** The operator the token stands for (kernel.Catalogue.operatorOf), or 0. */
        public static long getOperator(long expression) {
            return Handles.put(Catalogue.operatorOf(Handles.get(expression, Expr.class).token));
        }

        public static String getToken(long expression) {
            return Handles.get(expression, Expr.class).token;
        }
    }
}
