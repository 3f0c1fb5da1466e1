// Stand-in for the native kernel library: the operator and language catalogue. The operators are
// the ones kernel.Eval evaluates; the language "DO" (the one the Spark source names) binds each to
// a token of the same name. Languages added at run time are kept per JVM.
package kernel;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Catalogue {
    private Catalogue() {}

    /** OperandMultiplicity codes. */
    public static final int ZERO_OR_ONE = 0, ONE = 1, ZERO_OR_MORE = 2, ONE_OR_MORE = 3;

    /** An operand specification (also the draft behind an OperandSpecificationBuilder). */
    public static final class Operand {
        public String name, description;
        public final Spec input;
        public final int multiplicity;
        public Spec defaultSpec;
        public Object defaultValue;

        public Operand(Spec input, int multiplicity) {
            this.input = input;
            this.multiplicity = multiplicity;
        }

        Operand named(String name, String description) {
            this.name = name;
            this.description = description;
            return this;
        }

        public Operand copy() {
            Operand o = new Operand(input, multiplicity).named(name, description);
            o.defaultSpec = defaultSpec;
            o.defaultValue = Var.copy(defaultValue);
            return o;
        }
    }

    /** An operator and its specification (EvaluationMode OBJECT; StandardBehavior code). */
    public static final class Operator {
        public final String name, category, description;
        public final int behavior;
        public final boolean changesContext;
        public final Spec output;
        public final List<Operand> operands;

        Operator(String name, String category, String description, int behavior, boolean changesContext, Spec output, List<Operand> operands) {
            this.name = name;
            this.category = category;
            this.description = description;
            this.behavior = behavior;
            this.changesContext = changesContext;
            this.output = output;
            this.operands = operands;
        }

        public Operator copy() {
            List<Operand> os = new ArrayList<>();
            for (Operand o : operands) os.add(o.copy());
            return new Operator(name, category, description, behavior, changesContext, output, os);
        }

        /** True when the expression's token stands for this operator and its operand count fits the multiplicities. */
        public boolean matches(Expr e) {
            Operator bound = e.kind == Expr.OPERATOR ? operatorOf(e.token) : null;
            if (bound == null || !bound.name.equals(name)) return false;
            int min = 0, max = 0, n = e.operands.size();
            for (Operand o : operands) {
                min += o.multiplicity == ONE || o.multiplicity == ONE_OR_MORE ? 1 : 0;
                max += o.multiplicity == ZERO_OR_ONE || o.multiplicity == ONE ? 1 : n;
            }
            return n >= min && n <= max;
        }
    }

    /** A token of a language, its precedence level and the names of the operators bound to it. */
    public static final class TokenBinding {
        public final String token;
        public final int precedence;
        public final List<String> operators = new CopyOnWriteArrayList<>();

        public TokenBinding(String token, int precedence) {
            this.token = token;
            this.precedence = precedence;
        }

        public TokenBinding copy() {
            TokenBinding t = new TokenBinding(token, precedence);
            t.operators.addAll(operators);
            return t;
        }
    }

    /** A language: its name and token bindings (tokens compare ignoring case, as Eval's do). */
    public static final class Language {
        public final String name;
        public final List<TokenBinding> bindings = new CopyOnWriteArrayList<>();

        public Language(String name) {
            this.name = name;
        }

        public TokenBinding lookup(String token) {
            for (TokenBinding t : bindings)
                if (t.token.equalsIgnoreCase(token)) return t;
            return null;
        }

        /** Adds a binding, replacing one of the same token. */
        public synchronized void add(TokenBinding binding) {
            TokenBinding old = lookup(binding.token);
            if (old != null) bindings.remove(old);
            bindings.add(binding);
        }

        /** True when this language binds every operator token of the expression. */
        public boolean binds(Expr e) {
            return tokens(e, t -> lookup(t) != null);
        }

        /** The tree of a prefix text whose tokens this language binds, or null. */
        public Expr.Tree parse(String text) {
            Expr.Tree t = text == null ? null : Expr.Tree.parse(text);
            return t != null && binds(t.head) ? t : null;
        }
    }

    public static final List<Operator> OPERATORS;
    public static final List<Language> LANGUAGES = new CopyOnWriteArrayList<>();

    static {
        Spec bool = Spec.of(Spec.BOOLEAN), string = Spec.of(Spec.STRING), any = Spec.of(Spec.NONE);
        List<Operator> ops = new ArrayList<>();
        ops.add(new Operator("FROM", "Query", "The objects of a class and its subclasses for which the predicate holds",
                0, true, Spec.of(Spec.SEQUENCE), Arrays.asList(
                        new Operand(Spec.of(Spec.CLASS), ONE).named("class", "The class whose objects are read"),
                        new Operand(bool, ZERO_OR_ONE).named("predicate", "The condition an object must meet"))));
        ops.add(logical("AND", 1, "True when every operand is true", ONE_OR_MORE));
        ops.add(logical("OR", 0, "True when an operand is true", ONE_OR_MORE));
        ops.add(logical("NOT", 0, "True when the operand is false", ONE));
        String[][] comparisons = {{"==", "2", "equal to"}, {"!=", "0", "not equal to"}, {"<", "3", "less than"},
                {"<=", "5", "less than or equal to"}, {">", "4", "greater than"}, {">=", "6", "greater than or equal to"}};
        for (String[] c : comparisons)
            ops.add(new Operator(c[0], "Comparison", "True when the first operand is " + c[2]
                    + " the second (numbers by value, strings lexicographically)", Integer.parseInt(c[1]), false, bool,
                    Arrays.asList(new Operand(any, ONE).named("left", "The first value"),
                            new Operand(any, ONE).named("right", "The second value"))));
        ops.add(new Operator("CONTAINS", "String", "True when the first string contains the second", 0, false, bool,
                Arrays.asList(new Operand(string, ONE).named("string", "The string searched"),
                        new Operand(string, ONE).named("substring", "The string looked for"))));
        OPERATORS = Collections.unmodifiableList(ops);
        Language doLanguage = new Language("DO");
        for (Operator o : OPERATORS) {
            TokenBinding t = new TokenBinding(o.name, 0);
            t.operators.add(o.name);
            doLanguage.add(t);
        }
        LANGUAGES.add(doLanguage);
    }

    private static Operator logical(String name, int behavior, String description, int multiplicity) {
        Spec bool = Spec.of(Spec.BOOLEAN);
        return new Operator(name, "Logical", description, behavior, false, bool,
                Collections.singletonList(new Operand(bool, multiplicity).named("operand", "A condition")));
    }

    /** The operator of that name (ignoring case), or null. */
    public static Operator operator(String name) {
        for (Operator o : OPERATORS)
            if (o.name.equalsIgnoreCase(name)) return o;
        return null;
    }

    /** The operator a token stands for: the one of that name, else the first one a language binds to it. */
    public static Operator operatorOf(String token) {
        Operator o = operator(token);
        for (Iterator<Language> l = LANGUAGES.iterator(); o == null && l.hasNext(); ) {
            TokenBinding t = l.next().lookup(token);
            if (t != null && !t.operators.isEmpty()) o = operator(t.operators.get(0));
        }
        return o;
    }

    /** True when a registered language binds the token. */
    public static boolean knownToken(String token) {
        for (Language l : LANGUAGES)
            if (l.lookup(token) != null) return true;
        return false;
    }

    /** True when every operator token of the expression passes the test. */
    public static boolean tokens(Expr e, java.util.function.Predicate<String> test) {
        if (e.kind != Expr.OPERATOR) return true;
        if (!test.test(e.token)) return false;
        for (Expr o : e.operands) if (!tokens(o, test)) return false;
        return true;
    }

    /** The registered language of that name (ignoring case, as LanguageRegistry caches them), or null. */
    public static Language language(String name) {
        for (Language l : LANGUAGES)
            if (l.name.equalsIgnoreCase(name)) return l;
        return null;
    }

    /** Registers a language, replacing one of the same name. */
    public static synchronized void addLanguage(Language language) {
        Language old = language(language.name);
        if (old != null) LANGUAGES.set(LANGUAGES.indexOf(old), language);
        else LANGUAGES.add(language);
    }
}
