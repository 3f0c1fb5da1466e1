// Stand-in for the native kernel library: variable value expressions ($name).
package kernel.com.dorvevik.expression;

import kernel.Expr;
import kernel.Handles;

public class VariableValueExpression {
    public static class Binding {
        public static void close(long expression) {
            Handles.close(expression);
        }

        public static String getVariableName(long expression) {
            return Handles.get(expression, Expr.class).name;
        }
    }
}
