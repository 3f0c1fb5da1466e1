// Stand-in for the native kernel library: AbstractStorableObject, the attribute values of a
// persistent or embedded object of a Java class. The object handle is a KObject (the same model
// the data API's Instance uses), the attribute handle a SchemaField's KAttr; values are stored by
// attribute name, converted per the attribute's specification as the data API stores them
// (integers as Long, reals as Double, references as object ids, temporal values as ticks).
package kernel.com.dorvevik.db.internal;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.Handles;
import kernel.KAttr;
import kernel.KObject;
import kernel.Spec;
import kernel.Store;
import kernel.Tx;
import kernel.Var;

public class AbstractStorableObject {
    /** Each embedded object that was opened in a holder, with that holder. */
    static final Map<KObject, KObject> HOLDERS = Collections.synchronizedMap(new WeakHashMap<>());
    /** References added to a handle (addRef); removeRef closes a handle that has none left. */
    static final ConcurrentHashMap<Long, Integer> REFS = new ConcurrentHashMap<>();

    /** The object behind a handle; throws when it was deleted. */
    public static KObject object(long handle) {
        KObject o = Handles.get(handle, KObject.class);
        if (o.deleted) throw new ObjectivityException("The object " + new com.dorvevik.db.ObjectId(o.oid) + " was deleted");
        return o;
    }

    /** The persistent object that an embedded object is part of; the object itself otherwise. */
    static KObject top(KObject o) {
        for (KObject h; (h = HOLDERS.get(o)) != null; ) o = h;
        return o;
    }

    /** Records that an embedded object is held by holder (a change of it is then a change of holder's persistent object). */
    public static void hold(KObject embedded, KObject holder) {
        HOLDERS.put(embedded, holder);
    }

    /** A copy of an embedded object that shares nothing mutable with it. */
    static KObject copyOf(KObject from) {
        KObject c = new KObject(from.className);
        synchronized (Store.LOCK) {
            from.values.forEach((k, v) -> c.values.put(k, v instanceof KObject && ((KObject) v).oid == 0 ? copyOf((KObject) v) : Var.copy(v)));
        }
        return c;
    }

    /** A variable bound to that attribute of the object. */
    static Var at(KObject o, long attribute) {
        Var v = new Var(null, null);
        v.bind(o, Handles.get(attribute, KAttr.class));
        return v;
    }

    /** The attribute's value, which must be of that logical type; its default when it has none. */
    static Object read(long object, long attribute, int logicalType) {
        Var v = at(object(object), attribute);
        v.require(logicalType);
        return v.valueOrDefault();
    }

    /** Stores a value of specification from in the attribute, converted per the attribute's. */
    static void write(long object, long attribute, Object value, Spec from) {
        KObject o = object(object);
        Tx.writing(top(o));
        at(o, attribute).put(value, from);
    }

    static long integer(long object, long attribute) {
        return ((Number) read(object, attribute, Spec.INTEGER)).longValue();
    }

    static void integer(long object, long attribute, long value, boolean unsigned) {
        write(object, attribute, value, new Spec(Spec.INTEGER, unsigned ? Spec.UNSIGNED : Spec.SIGNED, 8));
    }

    static double real(long object, long attribute) {
        return ((Number) read(object, attribute, Spec.REAL)).doubleValue();
    }

    /** A temporal value {ticks, kind[, offset]}: the ticks, with the item at index second put in out[0]. */
    static long temporal(long object, long attribute, int logicalType, int[] out, int second) {
        long[] t = (long[]) read(object, attribute, logicalType);
        out[0] = t == null ? 0 : (int) t[second];
        return t == null ? 0 : t[0];
    }

    static long ticks(long object, long attribute, int logicalType) {
        Object t = read(object, attribute, logicalType);
        return t == null ? 0 : (Long) t;
    }

    public static class Binding {
        public static byte getInt8Value(long o, long a) { return (byte) integer(o, a); }
        public static void setInt8Value(long o, long a, byte value) { integer(o, a, value, false); }
        public static short getInt16Value(long o, long a) { return (short) integer(o, a); }
        public static void setInt16Value(long o, long a, short value) { integer(o, a, value, false); }
        public static int getInt32Value(long o, long a) { return (int) integer(o, a); }
        public static void setInt32Value(long o, long a, int value) { integer(o, a, value, false); }
        public static long getInt64Value(long o, long a) { return integer(o, a); }
        public static void setInt64Value(long o, long a, long value) { integer(o, a, value, false); }
        public static short getUInt8Value(long o, long a) { return (short) integer(o, a); }
        public static void setUInt8Value(long o, long a, short value) { integer(o, a, value, true); }
        public static int getUInt16Value(long o, long a) { return (int) integer(o, a); }
        public static void setUInt16Value(long o, long a, int value) { integer(o, a, value, true); }
        public static long getUInt32Value(long o, long a) { return integer(o, a); }
        public static void setUInt32Value(long o, long a, long value) { integer(o, a, value, true); }
        public static long getUInt64Value(long o, long a) { return integer(o, a); }
        public static void setUInt64Value(long o, long a, long value) { integer(o, a, value, true); }
        public static float getFloat32Value(long o, long a) { return (float) real(o, a); }
        public static void setFloat32Value(long o, long a, float value) { write(o, a, (double) value, Spec.of(Spec.REAL)); }
        public static double getFloat64Value(long o, long a) { return real(o, a); }
        public static void setFloat64Value(long o, long a, double value) { write(o, a, value, Spec.of(Spec.REAL)); }
        public static boolean getBooleanValue(long o, long a) { return (Boolean) read(o, a, Spec.BOOLEAN); }
        public static void setBooleanValue(long o, long a, boolean value) { write(o, a, value, Spec.of(Spec.BOOLEAN)); }
        public static char getChar16Value(long o, long a) { return (Character) read(o, a, Spec.CHARACTER); }
        public static void setChar16Value(long o, long a, char value) { write(o, a, value, Spec.of(Spec.CHARACTER)); }
        public static String getStringValue(long o, long a) { return (String) read(o, a, Spec.STRING); }

        /** A null string is stored as no value, which reads as the empty string. */
        public static void setStringValue(long o, long a, String value) { write(o, a, value, Spec.of(Spec.STRING)); }

        /** The referenced object; objptr 0 when there is none or it was deleted. */
        public static ObjectDetailsWrapper getObject(long o, long a) {
            return ObjectManager.details((Long) read(o, a, Spec.REFERENCE));
        }

        public static void setObject(long o, long a, long referenced) {
            KObject target = object(referenced);
            if (target.oid == 0) throw new ObjectivityException("A reference needs a persistent object");
            write(o, a, target.oid, Spec.ofClass(Spec.REFERENCE, target.className));
        }

        /** Stores a copy of the embedded object (an embedded object is part of its holder). */
        public static void setEmbeddedObject(long o, long a, long embedded) {
            KObject copy = copyOf(object(embedded));
            write(o, a, copy, Spec.ofClass(Spec.INSTANCE, copy.className));
            hold(copy, object(o));
        }

        public static long getDateTimeValue(long o, long a, int[]kind) { return temporal(o, a, Spec.DATE_TIME, kind, 1); }
        public static void setDateTimeValue(long o, long a, long ticks, int kind) { write(o, a, new long[] {ticks, kind}, Spec.of(Spec.DATE_TIME)); }
        public static long getIntervalValue(long o, long a) { return ticks(o, a, Spec.INTERVAL); }
        public static void setIntervalValue(long o, long a, long ticks) { write(o, a, ticks, Spec.of(Spec.INTERVAL)); }
        public static long getDateTimeOffsetValue(long o, long a, int[]offset) { return temporal(o, a, Spec.DATE_TIME_OFFSET, offset, 2); }

        /** Kept as the data API keeps it: {ticks, kind LOCAL, offset minutes}. */
        public static void setDateTimeOffsetValue(long o, long a, long ticks, int offset) {
            write(o, a, new long[] {ticks, com.dorvevik.db.DateTime.TimeKind.LOCAL.getValue(), offset}, Spec.of(Spec.DATE_TIME_OFFSET));
        }

        public static long getDateValue(long o, long a) { return ticks(o, a, Spec.DATE); }
        public static void setDateValue(long o, long a, long ticks) { write(o, a, ticks, Spec.of(Spec.DATE)); }
        public static long getTimeValue(long o, long a, int[] kind) { return temporal(o, a, Spec.TIME, kind, 1); }
        public static void setTimeValue(long o, long a, long ticks, int kind) { write(o, a, new long[] {ticks, kind}, Spec.of(Spec.TIME)); }

        /** Releases one reference: an added one, else the handle itself. */
        public static void removeRef(long handle) {
            boolean[] added = {false};
            REFS.computeIfPresent(handle, (h, n) -> {
                added[0] = true;
                return n > 1 ? n - 1 : null;
            });
            if (!added[0]) Handles.close(handle);
        }

        public static void addRef(long handle) {
            if (handle != 0) REFS.merge(handle, 1, Integer::sum);
        }

        public static String getClassName(long o) {
            return object(o).className;
        }

        public static long getClassShape(long o) {
            return SchemaClass.typeId(object(o).className);
        }
    }
}
