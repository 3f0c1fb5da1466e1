// Stand-in for the native kernel library: evaluation of statements FROM(<class>[, <predicate>])
// over the objects of a federation, their splits (one per container) and the splits' host name.
package kernel;

import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.util.*;

import com.dorvevik.db.ObjectivityException;

public final class Eval {
    private Eval() {}

    /** A split: the objects of a class (and its subclasses) in one container that satisfy a predicate. */
    public static final class Split {
        public final String className;
        public final Expr predicate;
        public final int container;

        public Split(String className, Expr predicate, int container) {
            this.className = className;
            this.predicate = predicate;
            this.container = container;
        }

        /** Text holding everything to run the split again: SPLIT(container, 'class'[, predicate]). */
        public String serialize() {
            return "SPLIT(" + container + ", " + Expr.literalText(className) + (predicate == null ? "" : ", " + predicate) + ")";
        }

        public static Split deserialize(String text) {
            Expr e = Expr.parseTree(text);
            if (!"SPLIT".equals(e.token) || e.operands.size() < 2) throw new ObjectivityException("Not a split: " + text);
            return new Split((String) e.operands.get(1).value, e.operands.size() > 2 ? e.operands.get(2) : null,
                    ((Long) e.operands.get(0).value).intValue());
        }

        public List<KObject> execute(Fed fed) {
            return select(fed, className, predicate, Collections.<String, Object>emptyMap(), container);
        }
    }

    /** Class name of FROM's first operand: a Class literal or a bare name. */
    public static String fromClass(Expr from) {
        if (from.kind != Expr.OPERATOR || !"FROM".equalsIgnoreCase(from.token) || from.operands.isEmpty())
            throw new ObjectivityException("The stand-in runs only statements FROM(<class>[, <predicate>])");
        Expr c = from.operands.get(0);
        return c.value instanceof KClass ? ((KClass) c.value).name : c.value instanceof String ? (String) c.value : c.name;
    }

    public static Expr fromPredicate(Expr from) {
        return from.operands.size() > 1 ? from.operands.get(1) : null;
    }

    /** Executes FROM(class[, predicate]) over the whole federation. */
    public static List<KObject> execute(Fed fed, Expr from, Map<String, Object> variables) {
        return select(fed, fromClass(from), fromPredicate(from), variables, 0);
    }

    /** One split per container holding objects of the class; variables become literals. */
    public static List<Split> splits(Fed fed, Expr from, Map<String, Object> variables) {
        String className = fromClass(from);
        Expr predicate = fromPredicate(from);
        if (predicate != null) predicate = bind(predicate, variables);
        TreeSet<Integer> containers = new TreeSet<>();
        for (KObject o : select(fed, className, null, variables, 0)) containers.add(Fed.containerOf(o.oid));
        List<Split> splits = new ArrayList<>();
        for (int c : containers) splits.add(new Split(className, predicate, c));
        return splits;
    }

    /** The objects of the class and its subclasses (in one container unless 0) satisfying the predicate. */
    public static List<KObject> select(Fed fed, String className, Expr predicate, Map<String, Object> variables, int container) {
        List<KObject> result = new ArrayList<>();
        synchronized (Store.LOCK) {
            if (fed.findClass(className) == null) throw new ObjectivityException("Class not found: " + className);
            for (KObject o : fed.objects.values())
                if (!o.deleted && (container == 0 || Fed.containerOf(o.oid) == container)
                        && fed.isKindOf(fed.findClass(o.className), className)
                        && (predicate == null || test(fed, o, predicate, variables)))
                    result.add(o);
        }
        return result;
    }

    /** A copy of the expression with its variables replaced by literals of their values. */
    public static Expr bind(Expr e, Map<String, Object> variables) {
        if (e.kind == Expr.VARIABLE) {
            Object v = variable(e, variables);
            return Expr.literal(Expr.specOf(v), v);
        }
        if (e.kind != Expr.OPERATOR) return e.copy();
        Expr c = Expr.operator(e.token);
        for (Expr o : e.operands) c.add(bind(o, variables));
        return c;
    }

    private static Object variable(Expr e, Map<String, Object> variables) {
        if (!variables.containsKey(e.name)) throw new ObjectivityException("No value for variable " + e.name);
        return variables.get(e.name);
    }

    /** True when the predicate holds for the object. */
    public static boolean test(Fed fed, KObject o, Expr e, Map<String, Object> variables) {
        if (e.kind == Expr.OBJECT_VALUE) return attribute(fed, o.className, e.name) != null;   // a lone name
        if (e.kind != Expr.OPERATOR) return Boolean.TRUE.equals(value(fed, o, e, variables));
        Catalogue.Operator bound = Catalogue.operatorOf(e.token);   // a registered language's token: its operator
        String t = bound != null ? bound.name : e.token.toUpperCase();
        List<Expr> ops = e.operands;
        switch (t) {
            case "AND": case "&&":
                for (Expr x : ops) if (!test(fed, o, x, variables)) return false;
                return true;
            case "OR": case "||":
                for (Expr x : ops) if (test(fed, o, x, variables)) return true;
                return false;
            case "NOT": case "!":
                return !test(fed, o, ops.get(0), variables);
        }
        Object a = value(fed, o, ops.get(0), variables), b = value(fed, o, ops.get(1), variables);
        if (a == null || b == null) return false;
        if (t.equals("CONTAINS")) return a.toString().contains(b.toString());
        Integer c = compare(a, b);
        switch (t) {
            case "==": return c != null && c == 0;
            case "!=": return c != null && c != 0;
            case "<": return c != null && c < 0;
            case "<=": return c != null && c <= 0;
            case ">": return c != null && c > 0;
            case ">=": return c != null && c >= 0;
        }
        throw new ObjectivityException("The stand-in does not evaluate the operator " + e.token);
    }

    private static Object value(Fed fed, KObject o, Expr e, Map<String, Object> variables) {
        switch (e.kind) {
            case Expr.LITERAL: return e.value;
            case Expr.VARIABLE: return variable(e, variables);
            case Expr.OPERATOR: return test(fed, o, e, variables);
        }
        Object v = o.values.get(e.name);
        if (v instanceof Long && (Long) v < 0) {   // unsigned 64-bit values are kept as the long's bits
            KAttr a = attribute(fed, o.className, e.name);
            if (a != null && a.spec.logicalType == Spec.INTEGER && a.spec.encoding == Spec.UNSIGNED)
                return new BigDecimal(Long.toUnsignedString((Long) v));
        }
        return v;
    }

    /** The attribute of a class or of one of its superclasses, or null. */
    public static KAttr attribute(Fed fed, String className, String name) {
        synchronized (Store.LOCK) {
            for (KClass c = fed.findClass(className); c != null; c = fed.findClass(c.superclass))
                if (c.attribute(name) != null) return c.attribute(name);
            return null;
        }
    }

    /** Numbers by value across widths, strings (and characters) lexicographically; null when not comparable. */
    static Integer compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            BigDecimal x = decimal((Number) a), y = decimal((Number) b);
            return x == null || y == null ? null : x.compareTo(y);
        }
        if ((a instanceof String || a instanceof Character) && (b instanceof String || b instanceof Character))
            return a.toString().compareTo(b.toString());
        if (a instanceof Boolean && b instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof long[] && b instanceof long[]) return Long.compare(((long[]) a)[0], ((long[]) b)[0]);   // Time, DateTime: {ticks, kind}
        return a.equals(b) ? 0 : null;
    }

    private static BigDecimal decimal(Number n) {
        if (n instanceof BigDecimal) return (BigDecimal) n;
        if (n instanceof Double || n instanceof Float)
            return Double.isNaN(n.doubleValue()) || Double.isInfinite(n.doubleValue()) ? null : new BigDecimal(n.doubleValue());
        return new BigDecimal(n.toString());
    }

    /** Host name of a federation's splits: file://<local host name>/<boot file folder>. */
    public static String hostName(Fed fed) {
        try {
            return new URI("file", Store.localHost(), new File(fed.bootPath).getAbsoluteFile().getParent(), null).toString();
        } catch (Exception e) {
            throw new ObjectivityException("Cannot make the host URI of " + fed.bootPath + ": " + e);
        }
    }
}
