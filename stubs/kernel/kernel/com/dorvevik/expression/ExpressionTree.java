// Stand-in for the native kernel library: expression trees (a head kernel.Expr and the values
// bound to its variables) and their text form (the prefix form of kernel.Expr, whose operator
// tokens a registered language binds).
package kernel.com.dorvevik.expression;

import java.util.Map;

import com.dorvevik.db.ObjectivityException;
import kernel.Catalogue;
import kernel.Expr;
import kernel.Handles;
import kernel.Var;

public class ExpressionTree {
    public static class Binding {
        public static void close(long tree) {
            Handles.close(tree);
        }

        public static long stringToExpressionTree(String text) {
            Expr.Tree t = text == null ? null : Expr.Tree.parse(text);
            return t != null && Catalogue.tokens(t.head, Catalogue::knownToken) ? Handles.put(t) : 0;
        }

        /** The prefix text; with makeLiteral, each variable that has a value is written as that literal. */
        public static String expressionTreeToString(long tree, boolean makeLiteral) {
            Expr.Tree t = Handles.get(tree, Expr.Tree.class);
            return (makeLiteral ? literals(t.head, t.variables) : t.head).toString();
        }

        private static Expr literals(Expr e, Map<String, Object> values) {
            if (e.kind == Expr.VARIABLE && values.containsKey(e.name)) {
                Object v = values.get(e.name);
                return Expr.literal(Expr.specOf(v), v);
            }
            if (e.kind != Expr.OPERATOR) return e;
            Expr c = Expr.operator(e.token);
            for (Expr o : e.operands) c.add(literals(o, values));
            return c;
        }

        public static long head(long tree) {
            Expr.Tree t = Handles.getOrNull(tree, Expr.Tree.class);
            return t == null ? 0 : Handles.put(t.head);
        }

        /** Nothing in Java makes an expression visitor, so no handle names one. */
        public static void accept(long tree, long visitor) {
            Handles.get(tree, Expr.Tree.class);
            throw new ObjectivityException("Invalid ExpressionVisitor handle: " + visitor);
        }

        public static int getNumberOfCachedVariables(long tree) {
            return Handles.get(tree, Expr.Tree.class).variables.size();
        }

        public static void setVariableValue(long tree, String variableName, long variable) {
            Handles.get(tree, Expr.Tree.class).variables.put(variableName, Var.copy(Handles.get(variable, Var.class).get()));
        }
    }
}
