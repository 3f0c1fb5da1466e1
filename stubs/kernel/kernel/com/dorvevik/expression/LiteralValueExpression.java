// Stand-in for the native kernel library: literal expressions; the value comes back in a new Variable.
package kernel.com.dorvevik.expression;

import kernel.Expr;
import kernel.Handles;
import kernel.Var;

public class LiteralValueExpression {
    public static class Binding {
        public static long getLiteralValue(long expression) {
            Expr e = Handles.get(expression, Expr.class);
            return Handles.put(new Var(e.spec, Var.copy(e.value)));
        }

        public static void close(long expression) {
            Handles.close(expression);
        }
    }
}
