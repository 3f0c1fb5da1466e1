// Stand-in for the native kernel library: operator expression builders. A builder is an operator
// kernel.Expr; a nested builder is kept as that object and copied when the outer one is built.
package kernel.com.dorvevik.expression;

import kernel.Catalogue;
import kernel.Expr;
import kernel.Handles;
import kernel.Var;

public class OperatorExpressionBuilder {
    public static class Binding {
        public static void close(long builder) {
            Handles.close(builder);
        }

        public static long build(long builder) {
            return Handles.put(Handles.get(builder, Expr.class).copy());
        }

        /** 0 for a token no registered language binds. */
        public static long create(String token, int precedence) {
            return token == null || !Catalogue.knownToken(token) ? 0 : Handles.put(Expr.operator(token));
        }

        /** Makes the builder's token the operator's name (the token "DO" binds to it). */
        public static void setOperator(long builder, long operator) {
            Handles.get(builder, Expr.class).token = Handles.get(operator, Catalogue.Operator.class).name;
        }

        public static void addLiteral(long builder, long literal) {
            Var v = Handles.get(literal, Var.class);
            Handles.get(builder, Expr.class).add(Expr.literal(v.spec, Var.copy(v.get())));
        }

        public static void addVariable(long builder, String variableName) {
            Handles.get(builder, Expr.class).add(Expr.named(Expr.VARIABLE, variableName));
        }

        public static void addObjectValue(long builder, String valueName) {
            Handles.get(builder, Expr.class).add(Expr.named(Expr.OBJECT_VALUE, valueName));
        }

        public static void addOperator(long builder, long operatorExpression) {
            Handles.get(builder, Expr.class).add(Handles.get(operatorExpression, Expr.class).copy());
        }

        public static void addOperatorExpressionBuilder(long builder, long nested) {
            Handles.get(builder, Expr.class).add(Handles.get(nested, Expr.class));
        }
    }
}
