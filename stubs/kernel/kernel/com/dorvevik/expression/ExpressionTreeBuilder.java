// Stand-in for the native kernel library: expression tree builders. The builder keeps a copy of
// the head; each build makes a tree of its own (the language does not change the stand-in's trees).
package kernel.com.dorvevik.expression;

import kernel.Expr;
import kernel.Handles;

public class ExpressionTreeBuilder {
    public static class Binding {
        public static void close(long builder) {
            Handles.close(builder);
        }

        public static long create(long head) {
            return Handles.put(new Expr.Tree(Handles.get(head, Expr.class).copy()));
        }

        public static long build(long builder, String languageName, int options) {
            return Handles.put(Handles.get(builder, Expr.Tree.class).copy());
        }

        public static long build(long builder, long language, int options) {
            return Handles.put(Handles.get(builder, Expr.Tree.class).copy());
        }
    }
}
