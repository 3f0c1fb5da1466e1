// Stand-in for the native kernel library: statements (an expression tree FROM(<class>[, <predicate>])
// and its variable values), executed over the federation of the thread's transaction or the
// current connection; stored statements are kept per JVM.
package kernel.com.dorvevik.statement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kernel.Catalogue;
import kernel.Eval;
import kernel.Expr;
import kernel.Handles;
import kernel.KObject;
import kernel.KPolicies;
import kernel.KSeq;
import kernel.Spec;
import kernel.Store;
import kernel.Var;

public class Statement {
    private static final ConcurrentHashMap<String, Expr.Tree> stored = new ConcurrentHashMap<>();

    /** The Variable of a result: a sequence of instance variables of the objects. */
    public static Var result(List<KObject> objects) {
        KSeq seq = new KSeq();
        for (KObject o : objects) seq.add(new Var(Spec.ofClass(Spec.INSTANCE, o.className), o));
        return new Var(Spec.of(Spec.SEQUENCE), seq);
    }

    public static class Binding {
        public static void close(long statement) {
            Handles.close(statement);
        }

        public static long getExpressionTree(long statement) {
            return Handles.put(Handles.get(statement, Expr.Tree.class).copy());
        }

        public static long create(long expressionTree) {
            Expr.Tree t = Handles.getOrNull(expressionTree, Expr.Tree.class);
            return t == null ? 0 : Handles.put(t.copy());
        }

        /** The text parsed by the language (kernel.Catalogue.Language.parse); 0 when it does not parse. */
        public static long create(long language, String text) {
            Catalogue.Language l = Handles.getOrNull(language, Catalogue.Language.class);
            return l == null ? 0 : Handles.put(l.parse(text));
        }

        /** The policies must be a Policies collection; no operator of the stand-in consults one. */
        public static long execute(long statement, long policies) {
            Handles.get(policies, KPolicies.class);
            Expr.Tree s = Handles.get(statement, Expr.Tree.class);
            return Handles.put(result(Eval.execute(Store.fed(), s.head, s.variables)));
        }

        public static long getSplits(long statement) {
            Expr.Tree s = Handles.get(statement, Expr.Tree.class);
            return Handles.put(new ArrayList<>(Eval.splits(Store.fed(), s.head, s.variables)));
        }

        public static void storeStatement(String name, long statement) {
            stored.put(name, Handles.get(statement, Expr.Tree.class).copy());
        }

        public static long retrieveStoredStatement(String name) {
            Expr.Tree s = name == null ? null : stored.get(name);
            return s == null ? 0 : Handles.put(s.copy());
        }

        public static void deleteStoredStatement(String name) {
            if (name != null) stored.remove(name);
        }

        public static void setVariableValue(long statement, String variableName, long value) {
            Handles.get(statement, Expr.Tree.class).variables.put(variableName, Var.copy(Handles.get(value, Var.class).get()));
        }
    }
}
