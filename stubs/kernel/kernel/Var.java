// Stand-in for the native kernel library: the value behind a Variable handle. A variable either
// holds its own value or is bound to an attribute of an object, whose value it then reads and
// writes in place. Also the value rules every value native shares: conversion to a
// specification (integer widths and signedness), defaults, copies, order and equality.
package kernel;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Map;

import com.dorvevik.db.ObjectivityException;

public class Var implements Serializable {
    private static final long serialVersionUID = 1L;
    public Spec spec;
    /**
     * True when the specification belongs to the variable (given at creation, by binding, or an
     * element's): values set are stored per it. Otherwise a value set brings its own specification.
     */
    public boolean typed;
    private Object value;
    private KObject owner;
    private String attribute;

    public Var(Spec spec, Object value) {
        this.spec = spec;
        this.value = value;
    }

    /** A variable of that specification whose values are stored per it. */
    public static Var typed(Spec spec, Object value) {
        Var v = new Var(spec, null);
        v.typed = spec != null;
        v.put(value, spec);
        return v;
    }

    /** Binds this variable to an attribute of an object. */
    public void bind(KObject owner, KAttr attr) {
        this.owner = owner;
        this.attribute = attr.name;
        this.spec = attr.spec;
        this.typed = true;
        this.value = null;
    }

    public boolean isBound() {
        return owner != null;
    }

    public Object get() {
        if (owner == null) return value;
        synchronized (Store.LOCK) {
            return owner.values.get(attribute);
        }
    }

    public void set(Object newValue) {
        if (owner == null) {
            value = newValue;
            return;
        }
        Tx.writing(owner);
        ObjectEvents.attributeChanging(owner, attribute);
        synchronized (Store.LOCK) {
            if (newValue == null) owner.values.remove(attribute);
            else owner.values.put(attribute, newValue);
        }
        ObjectEvents.attributeChanged(owner, attribute);
    }

    /** Sets a value of specification from: converted per this variable's own specification, if any. */
    public void put(Object newValue, Spec from) {
        if (!typed || spec == null) {
            spec = from;
            set(newValue);
        } else {
            set(fit(newValue, from, spec));
        }
    }

    /** put, returning this variable. */
    public Var with(Object newValue, Spec from) {
        put(newValue, from);
        return this;
    }

    /** Makes this variable hold its own copy of a value of that specification, unbound (List.get and similar fill it so). */
    public void fill(Spec fromSpec, Object newValue) {
        owner = null;
        attribute = null;
        spec = fromSpec;
        typed = fromSpec != null;
        value = copy(newValue);
    }

    /** The value, or the specification's default when there is none. */
    public Object valueOrDefault() {
        Object v = get();
        return v != null ? v : defaultOf(spec);
    }

    public int logicalType() {
        return spec == null ? Spec.NONE : spec.logicalType;
    }

    /** Throws unless the variable's logical type is one of those given. */
    public void require(int... logicalTypes) {
        int t = logicalType();
        for (int l : logicalTypes)
            if (l == t) return;
        throw new ObjectivityException("The Variable's logical type " + name(t) + " is not " + name(logicalTypes[0]));
    }

    /** The integer value (or object id), checked to lie in [min, max] as the reading Java type requires. */
    public long integer(long min, long max) {
        require(Spec.INTEGER, Spec.ENUMERATION, Spec.REFERENCE);
        BigInteger b = big(valueOrDefault(), spec);
        if (b.compareTo(BigInteger.valueOf(min)) < 0 || b.compareTo(BigInteger.valueOf(max)) > 0)
            throw new ObjectivityException("The value " + b + " does not fit the type read");
        return b.longValue();
    }

    /** A live collection: the value, or a new empty one stored as the value (of the object). */
    public KColl collection(int kind) {
        require(kind);
        Object v = get();
        if (v == null) {
            v = new KColl(kind, spec);
            set(v);
        }
        ((KColl) v).owner = owner;
        return (KColl) v;
    }

    // ---- value rules ----

    public static String name(int logicalType) {
        try {
            return com.dorvevik.data.LogicalType.getLogicalType(logicalType).name();
        } catch (RuntimeException e) {
            return "type " + logicalType;
        }
    }

    /** An integer value (Long bits) as a number, unsigned 64-bit values read unsigned. */
    public static BigInteger big(Object v, Spec s) {
        long l = v instanceof Number ? ((Number) v).longValue() : 0;
        if (s != null && s.encoding == Spec.UNSIGNED && s.storage == 8 && l < 0)
            return new BigInteger(Long.toUnsignedString(l));
        return BigInteger.valueOf(l);
    }

    /** The value of specification from, converted to be stored under specification to. */
    public static Object fit(Object v, Spec from, Spec to) {
        if (v == null || to == null) return v;
        int fromType = from == null ? to.logicalType : from.logicalType;
        boolean fromInteger = fromType == Spec.INTEGER || fromType == Spec.ENUMERATION;
        switch (to.logicalType) {
            case Spec.INTEGER:
            case Spec.ENUMERATION:
                if (fromInteger) return narrow(big(v, from), to);
                break;
            case Spec.REAL:
                if (fromType == Spec.REAL || fromInteger) {
                    double d = fromType == Spec.REAL ? ((Number) v).doubleValue() : big(v, from).doubleValue();
                    return to.storage == 4 ? (double) (float) d : d;
                }
                break;
            case Spec.REFERENCE:
                if (v instanceof KObject && ((KObject) v).oid != 0) return ((KObject) v).oid;
                if (fromType == Spec.REFERENCE) return v;
                break;
            default:
                if (fromType == to.logicalType) return v;
        }
        throw new ObjectivityException("A " + name(fromType) + " value cannot be stored as " + name(to.logicalType));
    }

    /** The number as the Long bits the integer specification stores; throws when out of its range. */
    static Long narrow(BigInteger b, Spec to) {
        int bits = to.storage > 0 && to.storage <= 8 ? to.storage * 8 : 64;
        boolean unsigned = to.encoding == Spec.UNSIGNED;
        BigInteger min = unsigned ? BigInteger.ZERO : BigInteger.ONE.shiftLeft(bits - 1).negate();
        BigInteger max = BigInteger.ONE.shiftLeft(unsigned ? bits : bits - 1).subtract(BigInteger.ONE);
        if (b.compareTo(min) < 0 || b.compareTo(max) > 0)
            throw new ObjectivityException("The value " + b + " is out of range for a " + (unsigned ? "unsigned " : "signed ") + bits + "-bit integer");
        return b.longValue();
    }

    /** The value a new object's attribute of that specification reads. */
    public static Object defaultOf(Spec s) {
        switch (s == null ? Spec.NONE : s.logicalType) {
            case Spec.INTEGER: case Spec.ENUMERATION: return 0L;
            case Spec.REAL: return 0.0;
            case Spec.BOOLEAN: return Boolean.FALSE;
            case Spec.CHARACTER: return '\0';
            case Spec.STRING: return "";
            default: return null;
        }
    }

    /** A copy of a value that shares nothing mutable with it (objects and classes are shared). */
    public static Object copy(Object v) {
        if (v instanceof byte[]) return ((byte[]) v).clone();
        if (v instanceof long[]) return ((long[]) v).clone();
        if (v instanceof KColl) return ((KColl) v).copy();
        return v;
    }

    public static boolean same(Object a, Object b) {
        return order(a, b) == 0;
    }

    /** Order of two values: numbers by value, texts, arrays element-wise, objects by id or content. */
    public static int order(Object a, Object b) {
        if (a instanceof Var && b instanceof Var) {
            Var x = (Var) a, y = (Var) b;
            a = x.get();
            b = y.get();
            // Integers per their specifications: an unsigned 64-bit value's long bits may be negative.
            if (a instanceof Long && b instanceof Long) return big(a, x.spec).compareTo(big(b, y.spec));
        }
        if (a instanceof Var) a = ((Var) a).get();
        if (b instanceof Var) b = ((Var) b).get();
        if (a == b) return 0;
        if (a == null || b == null) return a == null ? -1 : 1;
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            byte[] x = (byte[]) a, y = (byte[]) b;
            for (int i = 0; i < Math.min(x.length, y.length); i++)
                if (x[i] != y[i]) return Integer.compare(x[i] & 0xFF, y[i] & 0xFF);
            return Integer.compare(x.length, y.length);
        }
        if (a instanceof long[] && b instanceof long[]) {
            long[] x = (long[]) a, y = (long[]) b;
            for (int i = 0; i < Math.min(x.length, y.length); i++)
                if (x[i] != y[i]) return Long.compare(x[i], y[i]);
            return Integer.compare(x.length, y.length);
        }
        if (a instanceof KObject && b instanceof KObject) {
            KObject x = (KObject) a, y = (KObject) b;
            if (x.oid != 0 || y.oid != 0) return Long.compare(x.oid, y.oid);
            int c = String.valueOf(x.className).compareTo(String.valueOf(y.className));
            return c != 0 ? c : orderEntries(x.values, y.values);
        }
        if (a instanceof KColl && b instanceof KColl) {
            KColl x = (KColl) a, y = (KColl) b;
            int c = orderItems(x.keys.iterator(), y.keys.iterator());
            return c != 0 ? c : orderItems(x.items.iterator(), y.items.iterator());
        }
        if (a instanceof KClass && b instanceof KClass) return ((KClass) a).name.compareTo(((KClass) b).name);
        if (a instanceof KAttr && b instanceof KAttr)
            return (((KAttr) a).owner + "." + ((KAttr) a).name).compareTo(((KAttr) b).owner + "." + ((KAttr) b).name);
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            @SuppressWarnings("unchecked")
            int c = ((Comparable<Object>) a).compareTo(b);
            return c;
        }
        return a.equals(b) ? 0 : Integer.compare(System.identityHashCode(a), System.identityHashCode(b));
    }

    private static int orderItems(Iterator<?> x, Iterator<?> y) {
        while (x.hasNext() && y.hasNext()) {
            int c = order(x.next(), y.next());
            if (c != 0) return c;
        }
        return x.hasNext() ? 1 : y.hasNext() ? -1 : 0;
    }

    private static int orderEntries(Map<String, Object> x, Map<String, Object> y) {
        int c = orderItems(x.keySet().iterator(), y.keySet().iterator());
        return c != 0 ? c : orderItems(x.values().iterator(), y.values().iterator());
    }
}
