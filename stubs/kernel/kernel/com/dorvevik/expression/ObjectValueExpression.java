// Stand-in for the native kernel library: object value expressions (an attribute of the objects
// of the class named by the enclosing FROM).
package kernel.com.dorvevik.expression;

import kernel.Eval;
import kernel.Expr;
import kernel.Handles;
import kernel.KAttr;
import kernel.Store;

public class ObjectValueExpression {
    public static class Binding {
        public static void close(long expression) {
            Handles.close(expression);
        }

        public static String getValueName(long expression) {
            return Handles.get(expression, Expr.class).name;
        }

        public static boolean isValid(long expression) {
            return attribute(Handles.get(expression, Expr.class)) != null;
        }

        public static long getAttribute(long expression) {
            return Handles.put(attribute(Handles.get(expression, Expr.class)));
        }

        /** The attribute of the FROM class above the expression, or null. */
        static KAttr attribute(Expr e) {
            Expr root = e;
            while (root.parent != null) root = root.parent;
            if (root.kind != Expr.OPERATOR || !"FROM".equalsIgnoreCase(root.token) || root.operands.get(0) == e) return null;
            return Eval.attribute(Store.fed(), Eval.fromClass(root), e.name);
        }
    }
}
