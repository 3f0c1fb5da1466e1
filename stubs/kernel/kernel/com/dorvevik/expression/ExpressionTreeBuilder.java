// Stand-in for the native kernel library: expression tree builders. The builder keeps a copy of
// the head; each build makes a tree of its own for a registered or given language that binds
// every operator token of the head (0 otherwise); the options do not change the stand-in's trees.
package kernel.com.dorvevik.expression;

import kernel.Catalogue;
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
            return build(builder, Catalogue.language(languageName));
        }

        public static long build(long builder, long language, int options) {
            return build(builder, Handles.getOrNull(language, Catalogue.Language.class));
        }

        private static long build(long builder, Catalogue.Language language) {
            Expr.Tree t = Handles.get(builder, Expr.Tree.class);
            return language == null || !language.binds(t.head) ? 0 : Handles.put(t.copy());
        }
    }
}
