// Stand-in for the native kernel library: expression trees (a head kernel.Expr and the values
// bound to its variables) and their text form (the prefix form of kernel.Expr).
package kernel.com.dorvevik.expression;

import kernel.Expr;
import kernel.Handles;
import kernel.Var;

public class ExpressionTree {
    public static class Binding {
        public static void close(long tree) {
            Handles.close(tree);
        }

        public static long stringToExpressionTree(String text) {
            return Handles.put(Expr.Tree.parse(text));
        }

        public static String expressionTreeToString(long tree, boolean makeLiteral) {
            return Handles.get(tree, Expr.Tree.class).head.toString();
        }

        public static long head(long tree) {
            Expr.Tree t = Handles.getOrNull(tree, Expr.Tree.class);
            return t == null ? 0 : Handles.put(t.head);
        }

        public static int getNumberOfCachedVariables(long tree) {
            return Handles.get(tree, Expr.Tree.class).variables.size();
        }

        public static void setVariableValue(long tree, String variableName, long variable) {
            Handles.get(tree, Expr.Tree.class).variables.put(variableName, Var.copy(Handles.get(variable, Var.class).get()));
        }
    }
}
