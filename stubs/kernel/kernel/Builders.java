// Stand-in for the native kernel library: what every data specification builder does. A builder
// handle holds a draft specification; build hands out a copy of the draft, a new specification
// each time.
package kernel;

import com.dorvevik.db.ObjectivityException;

public final class Builders {
    private Builders() {}

    /** A builder whose draft is a bare specification of that logical type. */
    public static long create(int logicalType) {
        return Handles.put(new Draft(Spec.of(logicalType)));
    }

    /** The draft behind a builder handle. */
    public static Spec draft(long builder) {
        return Handles.get(builder, Draft.class).spec;
    }

    public static long build(long builder) {
        return Handles.put(draft(builder).copy());
    }

    /** The specification behind a specification handle. */
    public static Spec spec(long specification) {
        return Handles.get(specification, Spec.class);
    }

    /** The name of the class with that class number; throws when there is none. */
    public static String className(long classNumber) {
        KClass c = Schema.findByNumber(classNumber);
        if (c == null) throw new ObjectivityException("No class with number " + classNumber);
        return c.name;
    }

    /** A draft is not itself a specification handle. */
    static final class Draft {
        final Spec spec;
        Draft(Spec spec) {
            this.spec = spec;
        }
    }
}
