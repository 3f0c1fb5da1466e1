// Stand-in for the native kernel library: policy specifications (registered per JVM in the order
// they were made, one per qualified name "group.name") and policy collections (values by
// specification). The default policies give each specification's default value when no value was
// added; a non-reportable collection reports nothing.
package kernel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KPolicies {
    /** PoliciesType codes. */
    public static final int DEFAULT = 1, NON_REPORTABLE = 2, REPORTABLE = 3;

    public static final class Specification {
        public final String group, name, description;
        public final Spec valueSpec;
        private final Object defaultValue;

        Specification(String group, String name, String description, Spec valueSpec, Object defaultValue) {
            this.group = group;
            this.name = name;
            this.description = description;
            this.valueSpec = valueSpec;
            this.defaultValue = defaultValue;
        }

        public String qualifiedName() {
            return group.isEmpty() ? name : group + "." + name;
        }

        public Var defaultValue() {
            return new Var(valueSpec, Var.copy(defaultValue));
        }
    }

    public static final List<Specification> SPECIFICATIONS = new CopyOnWriteArrayList<>();
    public static final KPolicies DEFAULT_POLICIES = new KPolicies(DEFAULT);

    public final int type;
    private final LinkedHashMap<Specification, Object> values = new LinkedHashMap<>();

    public KPolicies(int type) {
        this.type = type;
    }

    /** A new registered specification; null when the names are missing or taken or the default does not fit. */
    public static synchronized Specification create(String group, String name, Spec valueSpec, Var defaultValue, String description) {
        if (group == null || name == null || name.isEmpty()) return null;
        try {
            Specification s = new Specification(group, name, description, valueSpec,
                    Var.fit(Var.copy(defaultValue.get()), defaultValue.spec, valueSpec));
            if (lookup(s.qualifiedName()) != null) return null;
            SPECIFICATIONS.add(s);
            return s;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Specification lookup(String qualifiedName) {
        for (Specification s : SPECIFICATIONS)
            if (s.qualifiedName().equals(qualifiedName)) return s;
        return null;
    }

    /** Sets the value of the specification, stored per its value specification (throws when it does not fit). */
    public synchronized void add(Specification s, Var value) {
        values.put(s, Var.fit(Var.copy(value.get()), value.spec, s.valueSpec));
    }

    /** The value added for the specification, else for the default policies its default; null when none. */
    public synchronized Var value(Specification s) {
        if (values.containsKey(s)) return new Var(s.valueSpec, Var.copy(values.get(s)));
        return type == DEFAULT ? s.defaultValue() : null;
    }

    /** One line "qualified name = value" per specification that has a value here; nothing when not reportable. */
    public String report() {
        StringBuilder b = new StringBuilder();
        for (Specification s : type == NON_REPORTABLE ? java.util.Collections.<Specification>emptyList() : SPECIFICATIONS) {
            Var v = value(s);
            if (v != null) b.append(s.qualifiedName()).append(" = ").append(v.get()).append('\n');
        }
        return b.toString();
    }
}
