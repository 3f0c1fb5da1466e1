// Stand-in for the native kernel library: expressions (kernel.Expr) of a tree, narrowed by kind.
package kernel.com.dorvevik.expression;

import kernel.Catalogue;
import kernel.Expr;
import kernel.Handles;
import kernel.KAttr;

public class Expression {
    public static class Binding {
        public static void close(long expression) {
            Handles.close(expression);
        }

        static long as(long expression, int kind) {
            Expr e = Handles.getOrNull(expression, Expr.class);
            return e != null && e.kind == kind ? Handles.put(e) : 0;
        }

        public static long asObjectValueExpression(long expression) {
            return as(expression, Expr.OBJECT_VALUE);
        }

        public static long asVariableValueExpression(long expression) {
            return as(expression, Expr.VARIABLE);
        }

        public static long asLiteralValueExpression(long expression) {
            return as(expression, Expr.LITERAL);
        }

        public static long asOperatorExpression(long expression) {
            return as(expression, Expr.OPERATOR);
        }

        public static long getParentOperatorExpression(long expression) {
            Expr e = Handles.getOrNull(expression, Expr.class);
            return e == null ? 0 : Handles.put(e.parent);
        }

        /** A literal's specification, an object value's attribute's, an operator's output (kernel.Catalogue); 0 otherwise. */
        public static long getOutputSpecification(long expression) {
            Expr e = Handles.get(expression, Expr.class);
            if (e.kind == Expr.LITERAL) return Handles.put(e.spec);
            KAttr a = e.kind == Expr.OBJECT_VALUE ? ObjectValueExpression.Binding.attribute(e) : null;
            if (a != null) return Handles.put(a.spec);
            Catalogue.Operator o = e.kind == Expr.OPERATOR ? Catalogue.operatorOf(e.token) : null;
            return o == null ? 0 : Handles.put(o.output.copy());
        }
    }
}
