// Stand-in for the native kernel library: ObjectQualifier, a class (its subclasses included) and a
// predicate in the stand-in's grammar (README: `age > 30 && !(name contains 'an')`), with the
// values the setters bind to its $variables. Query and db.internal.Iterator use the same filter.
package kernel.com.dorvevik.db.query;

import java.math.BigDecimal;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.*;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.query.QualifierEvaluationException;
import com.dorvevik.db.query.QualifierSetupException;

import kernel.*;

public class ObjectQualifier {
    /** A class name (null: none) and a predicate (null: none) with its variables' values. */
    public static final class Filter {
        public final String className;
        public final Expr predicate;
        final Map<String, Object> variables = new HashMap<>();
        private final Set<String> names = new HashSet<>();

        /** A malformed predicate throws QualifierSetupException. */
        public Filter(String className, String predicate) {
            this.className = className;
            try {
                this.predicate = predicate == null || predicate.trim().isEmpty() ? null : Expr.parsePredicate(predicate);
            } catch (ObjectivityException e) {
                throw new QualifierSetupException(e.getMessage());
            }
            collect(this.predicate);
        }

        private void collect(Expr e) {
            if (e == null) return;
            if (e.kind == Expr.VARIABLE) names.add(e.name);
            for (Expr o : e.operands) collect(o);
        }

        void set(String name, Object value) {
            if (!names.contains(name)) throw new QualifierSetupException("The predicate has no variable $" + name);
            variables.put(name, value);
        }

        /** True when the object is of the class or a subclass and the predicate holds for it. */
        public boolean qualifies(Fed fed, KObject o) {
            synchronized (Store.LOCK) {
                return fed.isKindOf(fed.findClass(o.className), schemaName(fed, className)) && holds(fed, o);
            }
        }

        /** True when the object is live and the predicate holds for it, whatever its class. */
        public boolean holds(Fed fed, KObject o) {
            synchronized (Store.LOCK) {
                try {
                    return !o.deleted && (predicate == null || Eval.test(fed, o, predicate, variables));
                } catch (ObjectivityException e) {
                    throw new QualifierEvaluationException(e.getMessage());
                }
            }
        }

        /** The objects of the class extent (subclasses included) that qualify, in database order. */
        public List<KObject> select(Fed fed, String extent) {
            List<KObject> result = new ArrayList<>();
            synchronized (Store.LOCK) {
                for (KObject o : Eval.select(fed, schemaName(fed, extent), null, variables, 0))
                    if (qualifies(fed, o)) result.add(o);
            }
            return result;
        }
    }

    /**
     * The schema's name for a class name: Java sends a class's canonical name (Outer.Inner), the
     * schema has the binary name (Outer$Inner) that SchemaClass was given.
     */
    static String schemaName(Fed fed, String name) {
        if (name == null || fed.findClass(name) != null) return name;
        for (String n : fed.classes.keySet())
            if (n.replace('$', '.').equals(name)) return n;
        return name;
    }

    public static Filter filter(long qualifier) {
        return Handles.get(qualifier, Filter.class);
    }

    public static class Binding {
        public static long init() {
            return Handles.put(new Filter(null, null));
        }

        public static long init(long classTypeNo, String predicate) {
            KClass c = Schema.findByNumber(classTypeNo);
            if (c == null) throw new QualifierSetupException("No class of type number " + classTypeNo);
            return Handles.put(new Filter(c.name, predicate));
        }

        public static long init(String className, String predicate) {
            return Handles.put(new Filter(className, predicate));
        }

        public static boolean doesQualify(long ptrAsLong, long objectHandle) {
            return filter(ptrAsLong).qualifies(Store.fed(), Handles.get(objectHandle, KObject.class));
        }

        public static void setBoolVarValue(long ptrAsLong, String name, boolean value) {
            filter(ptrAsLong).set(name, value);
        }

        public static void setIntVarValue(long ptrAsLong, String name, long value) {
            filter(ptrAsLong).set(name, value);
        }

        public static void setUIntVarValue(long ptrAsLong, String name, long value) {
            filter(ptrAsLong).set(name, new BigDecimal(Long.toUnsignedString(value)));
        }

        public static void setFloat64VarValue(long ptrAsLong, String name, double value) {
            filter(ptrAsLong).set(name, value);
        }

        public static void setStringVarValue(long ptrAsLong, String name, String value) {
            filter(ptrAsLong).set(name, value);
        }

        // Temporal values as objects hold them: Date and Interval ticks, Time and DateTime {ticks, kind}.
        public static void setDateVarValue(long ptrAsLong, String name, int year, int month, int day) {
            filter(ptrAsLong).set(name, Ticks.dayTicks(temporal(() -> LocalDate.of(year, month, day))));
        }

        public static void setTimeVarValue(long ptrAsLong, String name, int hour, int minute, int second, int millisecond) {
            LocalTime t = temporal(() -> LocalTime.of(hour, minute, second, millisecond * 1000000));
            filter(ptrAsLong).set(name, new long[] {t.toNanoOfDay() / 100, 0});
        }

        public static void setDateTimeVarValue(long ptrAsLong, String name, int year, int month, int day, int hour, int minute, int second, int millisecond) {
            LocalDateTime t = temporal(() -> LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000));
            filter(ptrAsLong).set(name, new long[] {Ticks.ticks(t), 0});
        }

        public static void setIntervalVarValue(long ptrAsLong, String name, long interval) {
            filter(ptrAsLong).set(name, interval * Ticks.PER_MILLISECOND);
        }

        /** A reference variable: the object's id, as reference attributes hold it. */
        public static void setRefVarValue(long ptrAsLong, String name, long objRefHandle) {
            filter(ptrAsLong).set(name, Handles.get(objRefHandle, KObject.class).oid);
        }

        public static void cleanup(long ptrAsLong) {
            Handles.close(ptrAsLong);
        }

        private static <T> T temporal(java.util.function.Supplier<T> make) {
            try {
                return make.get();
            } catch (DateTimeException e) {
                throw new QualifierSetupException(Ticks.invalid("variable value", e).getMessage());
            }
        }
    }
}
