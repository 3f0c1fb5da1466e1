// Stand-in for the native kernel library: an expression node (literal, object value, operator,
// variable), its text forms and their parser. Grammar (also in README.md):
//   tree      := TOKEN '(' [operand {',' operand}] ')'      (TOKEN: a word or a symbol run)
//   operand   := tree | literal | '$' name | name            (a bare name is an object value)
//   predicate := or;  or := and {'||' and};  and := unary {'&&' unary}
//   unary     := '!' unary | '(' or ')' | name op value | name   (op: == != < <= > >= contains;
//                a lone name holds for an object that has that attribute)
//   literal   := number | 'string' ('' inside for ') | true | false;  value := literal | '$' name
package kernel;

import java.util.*;

import com.dorvevik.db.ObjectivityException;

public class Expr {
    /** Kinds, with the codes OperatorExpression.getOperand uses. */
    public static final int LITERAL = 0, OBJECT_VALUE = 1, OPERATOR = 2, VARIABLE = 3;

    public final int kind;
    /** Operator token; object value or variable name. */
    public String token, name;
    /** Literal specification and value (value representation of the stand-in). */
    public Spec spec;
    public Object value;
    /** Operands of an operator; an operand may be a builder (an Expr) resolved by copy(). */
    public final List<Expr> operands = new ArrayList<>();
    public Expr parent;

    public Expr(int kind) {
        this.kind = kind;
    }

    public static Expr operator(String token) {
        Expr e = new Expr(OPERATOR);
        e.token = token;
        return e;
    }

    public static Expr literal(Spec spec, Object value) {
        Expr e = new Expr(LITERAL);
        e.spec = spec;
        e.value = value;
        return e;
    }

    public static Expr named(int kind, String name) {
        Expr e = new Expr(kind);
        e.name = name;
        return e;
    }

    /** Adds an operand and makes this its parent. */
    public Expr add(Expr operand) {
        operands.add(operand);
        operand.parent = this;
        return this;
    }

    /** A deep copy with parents set. */
    public Expr copy() {
        Expr e = new Expr(kind);
        e.token = token;
        e.name = name;
        e.spec = spec;
        e.value = value;
        for (Expr o : operands) e.add(o.copy());
        return e;
    }

    /** A tree: head and the values bound to its variables. */
    public static final class Tree {
        public final Expr head;
        public final LinkedHashMap<String, Object> variables = new LinkedHashMap<>();

        public Tree(Expr head, Map<String, Object> variables) {
            this.head = head;
            this.variables.putAll(variables);
        }

        public Tree(Expr head) {
            this.head = head;
        }

        /** A tree of the prefix form, or null when the text does not parse. */
        public static Tree parse(String text) {
            try {
                return new Tree(parseTree(text));
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** A tree of its own: a copy of the head, the same variable values. */
        public Tree copy() {
            return new Tree(head.copy(), variables);
        }
    }

    /** Specification of a literal value read from text. */
    public static Spec specOf(Object v) {
        if (v instanceof Long) return new Spec(Spec.INTEGER, Spec.SIGNED, 8);   // B64
        if (v instanceof Double) return Spec.of(Spec.REAL);
        if (v instanceof Boolean) return Spec.of(Spec.BOOLEAN);
        if (v instanceof KClass) return Spec.of(Spec.CLASS);
        return Spec.of(Spec.STRING);
    }

    // ---- printing: the prefix tree form ----

    @Override
    public String toString() {
        switch (kind) {
            case OBJECT_VALUE: return name;
            case VARIABLE: return "$" + name;
            case LITERAL: return literalText(value);
            default:
                StringBuilder b = new StringBuilder(token).append('(');
                for (int i = 0; i < operands.size(); i++) b.append(i > 0 ? ", " : "").append(operands.get(i));
                return b.append(')').toString();
        }
    }

    static String literalText(Object v) {
        if (v instanceof Float || v instanceof Double) return Double.toString(((Number) v).doubleValue());
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        if (v instanceof String || v instanceof Character) return "'" + v.toString().replace("'", "''") + "'";
        if (v instanceof KClass) return ((KClass) v).name;
        throw new ObjectivityException("The stand-in has no text form for the literal " + v);
    }

    // ---- parsing ----

    /** Parses the prefix tree form. */
    public static Expr parseTree(String text) {
        Parser p = new Parser(text);
        Expr e = p.operand();
        p.end();
        return e;
    }

    /** Parses the infix predicate form into a tree of the same operators. */
    public static Expr parsePredicate(String text) {
        Parser p = new Parser(text);
        Expr e = p.or();
        p.end();
        return e;
    }

    private static final class Parser {
        private static final java.util.regex.Pattern TOKEN = java.util.regex.Pattern.compile(
                "\\s*(?:('(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?|[A-Za-z_$][\\w.:]*|==|!=|<=|>=|&&|\\|\\||[<>!]|[(),])|$)");
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Parser(String s) {
            java.util.regex.Matcher m = TOKEN.matcher(s);
            for (int i = 0; i < s.length(); i = m.end()) {
                if (!m.region(i, s.length()).lookingAt()) throw error(s.substring(i));
                if (m.group(1) != null) tokens.add(m.group(1));
            }
        }

        private ObjectivityException error(String where) {
            return new ObjectivityException("Cannot parse expression text: " + where);
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : "";
        }

        private String next() {
            if (pos >= tokens.size()) throw error("unexpected end");
            return tokens.get(pos++);
        }

        private void expect(String t) {
            if (!next().equals(t)) throw error("expected " + t + " at token " + pos);
        }

        void end() {
            if (pos != tokens.size()) throw error("unexpected " + peek());
        }

        Expr operand() {
            String t = next();
            if (peek().equals("(") && !isLiteral(t) && !t.startsWith("$")) {
                next();
                Expr e = operator(t);
                if (!peek().equals(")")) {
                    do e.add(operand()); while (peek().equals(",") && next() != null);
                }
                expect(")");
                return e;
            }
            return value(t, true);
        }

        private static boolean isLiteral(String t) {
            char c = t.charAt(0);
            return c == '\'' || Character.isDigit(c) || c == '-' || t.equals("true") || t.equals("false");
        }

        private Expr value(String t, boolean namesAllowed) {
            char c = t.charAt(0);
            Object v;
            if (c == '\'') v = t.substring(1, t.length() - 1).replace("''", "'");
            else if (t.equals("true") || t.equals("false")) v = Boolean.valueOf(t);
            else if (Character.isDigit(c) || c == '-') {
                try {
                    v = t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
                } catch (NumberFormatException e) {
                    throw error(t);
                }
            } else if (c == '$') return named(VARIABLE, t.substring(1));
            else if (namesAllowed && (Character.isLetter(c) || c == '_')) return named(OBJECT_VALUE, t);
            else throw error(t);
            return literal(specOf(v), v);
        }

        Expr or() {
            return chain("||", "OR");
        }

        private Expr chain(String symbol, String token) {
            Expr first = symbol.equals("||") ? chain("&&", "AND") : unary();
            if (!peek().equals(symbol)) return first;
            Expr e = operator(token).add(first);
            while (peek().equals(symbol)) {
                next();
                e.add(symbol.equals("||") ? chain("&&", "AND") : unary());
            }
            return e;
        }

        private Expr unary() {
            String t = next();
            if (t.equals("!")) return operator("NOT").add(unary());
            if (t.equals("(")) {
                Expr e = or();
                expect(")");
                return e;
            }
            String op = peek();
            if (op.equalsIgnoreCase("contains")) op = "CONTAINS";
            else if (!Arrays.asList("==", "!=", "<", "<=", ">", ">=").contains(op)) return value(t, true);
            next();
            return operator(op).add(value(t, true)).add(value(next(), false));
        }
    }
}
