// Stand-in for the native kernel library: the Variable natives (typed values, conversions between
// integer widths, binding to attributes through kernel.Var, and the row text RowDataImpl reads).
package kernel.com.dorvevik.data;

import java.math.BigInteger;

import com.dorvevik.data.Encoding;
import com.dorvevik.data.Storage;
import com.dorvevik.db.ObjectivityException;

import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.KColl;
import kernel.KObject;
import kernel.KSeq;
import kernel.KStep;
import kernel.RowText;
import kernel.Spec;
import kernel.Var;

public class Variable {
    public static class Binding {
        static Var v(long variable) {
            return Handles.get(variable, Var.class);
        }

        static long make(Spec spec, Object value) {
            return Handles.put(new Var(spec, value));
        }

        static Spec spec(int logicalType, int encoding, int storage) {
            return new Spec(logicalType, encoding, storage);
        }

        /** The specification of a component object (what an Instance, List, ... handle holds). */
        static Spec specOf(Object o) {
            if (o instanceof Var) return ((Var) o).spec;
            if (o instanceof KObject) return Spec.ofClass(Spec.INSTANCE, ((KObject) o).className);
            if (o instanceof KColl) return ((KColl) o).spec != null ? ((KColl) o).spec : Spec.of(((KColl) o).kind);
            if (o instanceof KSeq) return Spec.of(Spec.SEQUENCE);
            if (o instanceof KClass) return Spec.of(Spec.CLASS);
            if (o instanceof KAttr) return Spec.of(Spec.ATTRIBUTE);
            if (o instanceof KStep) return Spec.of(Spec.PATH_STEP);
            throw new ObjectivityException("Invalid Component handle");
        }

        static Object valueOf(Object component) {
            return component instanceof Var ? ((Var) component).get() : component;
        }

        /** The value if it is of that Java kind, else null (absent value or other type). */
        static <T> T value(long variable, int logicalType, java.lang.Class<T> kind) {
            Var var = v(variable);
            var.require(logicalType);
            Object o = var.get();
            return kind.isInstance(o) ? kind.cast(o) : null;
        }

        static long ticks(long variable, int logicalType) {
            Long t = value(variable, logicalType, Long.class);
            return t == null ? -1 : t;
        }

        static long[] pair(long variable, int logicalType, int second) {
            long[] t = value(variable, logicalType, long[].class);
            return t == null ? new long[] {-1, 0} : new long[] {t[0], t[second]};
        }

        // ---- reading ----

        public static boolean isEqual(long variable, long otherVariable) {
            Var a = v(variable), b = Handles.getOrNull(otherVariable, Var.class);
            return b != null && a.logicalType() == b.logicalType() && Var.same(a, b);
        }

        /** A Reference handle is the reference variable itself, so a bound one writes through. */
        public static long referenceValue(long variable) {
            Var var = v(variable);
            var.require(Spec.REFERENCE);
            return Handles.put(var);
        }

        public static long instanceValue(long variable) {
            Var var = v(variable);
            var.require(Spec.INSTANCE, Spec.REFERENCE);
            Object o = var.get();
            if (o instanceof Long) {
                o = Reference.Binding.object((Long) o);
            } else if (o == null && var.isBound()) {
                o = new KObject(var.spec.className);
                var.set(o);
            }
            return Handles.put(o);
        }

        public static long pathStepValue(long variable) {
            return Handles.put(value(variable, Spec.PATH_STEP, KStep.class));
        }

        public static long componentValue(long variable) {
            Var var = v(variable);
            if (var.logicalType() == Spec.REFERENCE) return Handles.put(var);
            Object o = var.get();
            boolean component = o instanceof KObject || o instanceof KColl || o instanceof KSeq || o instanceof KClass
                    || o instanceof KAttr || o instanceof KStep;
            return component ? Handles.put(o) : 0;
        }

        public static long sequenceValue(long variable) {
            return Handles.put(value(variable, Spec.SEQUENCE, KSeq.class));
        }

        public static long mapValue(long variable) {
            return Handles.put(v(variable).collection(Spec.MAP));
        }

        public static long setValue(long variable) {
            return Handles.put(v(variable).collection(Spec.SET));
        }

        public static long listValue(long variable) {
            return Handles.put(v(variable).collection(Spec.LIST));
        }

        public static long classValue(long variable) {
            return Handles.put(value(variable, Spec.CLASS, KClass.class));
        }

        public static long attributeValue(long variable) {
            return Handles.put(value(variable, Spec.ATTRIBUTE, KAttr.class));
        }

        public static long intervalValue(long variable) {
            return ticks(variable, Spec.INTERVAL);
        }

        /** {ticks, offset minutes}: the value keeps {ticks, kind, offset}. */
        public static long[] dateTimeOffsetValue(long variable) {
            return pair(variable, Spec.DATE_TIME_OFFSET, 2);
        }

        public static long[] dateTimeValue(long variable) {
            return pair(variable, Spec.DATE_TIME, 1);
        }

        public static long[] timeValue(long variable) {
            return pair(variable, Spec.TIME, 1);
        }

        public static byte[] guidValue(long variable) {
            byte[] g = value(variable, Spec.GUID, byte[].class);
            return g == null ? new byte[16] : g.clone();
        }

        public static long dateValue(long variable) {
            return ticks(variable, Spec.DATE);
        }

        public static String stringValue(long variable) {
            Var var = v(variable);
            var.require(Spec.STRING);
            return (String) var.valueOrDefault();
        }

        public static char charValue(long variable) {
            Var var = v(variable);
            var.require(Spec.CHARACTER);
            return (Character) var.valueOrDefault();
        }

        public static double doubleValue(long variable) {
            Var var = v(variable);
            var.require(Spec.REAL, Spec.INTEGER);
            Object o = var.valueOrDefault();
            return o instanceof Double ? (Double) o : Var.big(o, var.spec).doubleValue();
        }

        public static float floatValue(long variable) {
            return (float) doubleValue(variable);
        }

        public static boolean booleanValue(long variable) {
            Var var = v(variable);
            var.require(Spec.BOOLEAN);
            return (Boolean) var.valueOrDefault();
        }

        public static long longValue(long variable) {
            return v(variable).integer(Long.MIN_VALUE, Long.MAX_VALUE);
        }

        /** The unsigned value as BigInteger bytes; negative values are refused. */
        public static byte[] unsignedLongValue(long variable) {
            Var var = v(variable);
            var.require(Spec.INTEGER);
            BigInteger b = Var.big(var.valueOrDefault(), var.spec);
            if (b.signum() < 0) throw new ObjectivityException("The value " + b + " is not unsigned");
            return b.toByteArray();
        }

        public static int intValue(long variable) {
            return (int) v(variable).integer(Integer.MIN_VALUE, Integer.MAX_VALUE);
        }

        public static short shortValue(long variable) {
            return (short) v(variable).integer(Short.MIN_VALUE, Short.MAX_VALUE);
        }

        public static byte byteValue(long variable) {
            return (byte) v(variable).integer(Byte.MIN_VALUE, Byte.MAX_VALUE);
        }

        // ---- creating and setting ----

        public static void setComponent(long variable, long component) {
            Object o = Handles.find(component);
            v(variable).put(Var.copy(valueOf(o)), specOf(o));
        }

        public static long createComponent(long component) {
            Object o = Handles.find(component);
            return make(specOf(o), Var.copy(valueOf(o)));
        }

        public static void setSequence(long variable, long sequence) {
            v(variable).put(Handles.get(sequence, KSeq.class), Spec.of(Spec.SEQUENCE));
        }

        public static long createSequence(long sequence) {
            return make(Spec.of(Spec.SEQUENCE), Handles.get(sequence, KSeq.class));
        }

        public static void setInstance(long variable, long instance) {
            KObject o = Handles.get(instance, KObject.class);
            v(variable).put(o, specOf(o));
        }

        public static long createInstance(long instance) {
            KObject o = Handles.get(instance, KObject.class);
            return make(specOf(o), o);
        }

        public static void setPathStep(long variable, long pathStep) {
            v(variable).put(Handles.get(pathStep, KStep.class), Spec.of(Spec.PATH_STEP));
        }

        public static long createPathStep(long pathStep) {
            return make(Spec.of(Spec.PATH_STEP), Handles.get(pathStep, KStep.class));
        }

        public static void setReference(long variable, long reference) {
            Var r = Handles.get(reference, Var.class);
            v(variable).put(r.get(), r.spec);
        }

        public static long createReference(long reference) {
            Var r = Handles.get(reference, Var.class);
            return make(r.spec, r.get());
        }

        public static void setAttribute(long variable, long attribute) {
            v(variable).put(Handles.get(attribute, KAttr.class), Spec.of(Spec.ATTRIBUTE));
        }

        public static long createAttribute(long attribute) {
            return make(Spec.of(Spec.ATTRIBUTE), Handles.get(attribute, KAttr.class));
        }

        public static void setClass(long variable, long cls) {
            v(variable).put(Handles.get(cls, KClass.class), Spec.of(Spec.CLASS));
        }

        public static long createClass(long cls) {
            return make(Spec.of(Spec.CLASS), Handles.get(cls, KClass.class));
        }

        /** The collection itself (live) becomes the value. */
        static void setCollection(long variable, long collection) {
            KColl c = Handles.get(collection, KColl.class);
            v(variable).put(c, specOf(c));
        }

        static long createCollection(long collection) {
            KColl c = Handles.get(collection, KColl.class);
            return make(specOf(c), c);
        }

        public static void setMap(long variable, long map) {
            setCollection(variable, map);
        }

        public static long createMap(long map) {
            return createCollection(map);
        }

        public static void setSet(long variable, long set) {
            setCollection(variable, set);
        }

        public static long createSet(long set) {
            return createCollection(set);
        }

        public static void setList(long variable, long list) {
            setCollection(variable, list);
        }

        public static long createList(long list) {
            return createCollection(list);
        }

        public static void setString(long variable, String value) {
            v(variable).put(value, Spec.of(Spec.STRING));
        }

        public static long createString(String value) {
            return make(Spec.of(Spec.STRING), value);
        }

        /** Ticks -1 is the null value. */
        static long[] temporal(long ticks, long... rest) {
            if (ticks == -1) return null;
            long[] t = new long[rest.length + 1];
            t[0] = ticks;
            System.arraycopy(rest, 0, t, 1, rest.length);
            return t;
        }

        static Long ticks(long ticks) {
            return ticks == -1 ? null : ticks;
        }

        public static void setTime(long variable, long ticks, int kind) {
            v(variable).put(temporal(ticks, kind), Spec.of(Spec.TIME));
        }

        public static long createTime(long ticks, int kind) {
            return make(Spec.of(Spec.TIME), temporal(ticks, kind));
        }

        public static void setInterval(long variable, long ticks) {
            v(variable).put(ticks(ticks), Spec.of(Spec.INTERVAL));
        }

        public static long createInterval(long ticks) {
            return make(Spec.of(Spec.INTERVAL), ticks(ticks));
        }

        public static void setDateTimeOffset(long variable, long ticks, int dtokind, int offsetMins) {
            v(variable).put(temporal(ticks, dtokind, offsetMins), Spec.of(Spec.DATE_TIME_OFFSET));
        }

        public static long createDateTimeOffset(long ticks, int dtokind, int offsetMins) {
            return make(Spec.of(Spec.DATE_TIME_OFFSET), temporal(ticks, dtokind, offsetMins));
        }

        public static void setDateTime(long variable, long ticks, int kind) {
            v(variable).put(temporal(ticks, kind), Spec.of(Spec.DATE_TIME));
        }

        public static long createDateTime(long ticks, int kind) {
            return make(Spec.of(Spec.DATE_TIME), temporal(ticks, kind));
        }

        public static void setDate(long variable, long ticks) {
            v(variable).put(ticks(ticks), Spec.of(Spec.DATE));
        }

        public static long createDate(long ticks) {
            return make(Spec.of(Spec.DATE), ticks(ticks));
        }

        public static void setCharacter(long variable, char value) {
            v(variable).put(value, Spec.of(Spec.CHARACTER));
        }

        public static long createCharacter(char value) {
            return make(Spec.of(Spec.CHARACTER), value);
        }

        public static void setReal(long variable, float value) {
            v(variable).put((double) value, spec(Spec.REAL, Encoding.Real.IEEE.getValue(), Storage.Real.B32.getValue()));
        }

        public static long createReal(float value) {
            return make(spec(Spec.REAL, Encoding.Real.IEEE.getValue(), Storage.Real.B32.getValue()), (double) value);
        }

        public static void setReal(long variable, double value) {
            v(variable).put(value, spec(Spec.REAL, Encoding.Real.IEEE.getValue(), Storage.Real.B64.getValue()));
        }

        public static long createReal(double value) {
            return make(spec(Spec.REAL, Encoding.Real.IEEE.getValue(), Storage.Real.B64.getValue()), value);
        }

        static Spec integer(int storage) {
            return spec(Spec.INTEGER, Spec.SIGNED, storage);
        }

        public static void setInteger(long variable, byte value) {
            v(variable).put((long) value, integer(Storage.Integer.B8.getValue()));
        }

        public static long createInteger(byte value) {
            return make(integer(Storage.Integer.B8.getValue()), (long) value);
        }

        public static void setInteger(long variable, short value) {
            v(variable).put((long) value, integer(Storage.Integer.B16.getValue()));
        }

        public static long createInteger(short value) {
            return make(integer(Storage.Integer.B16.getValue()), (long) value);
        }

        public static void setInteger(long variable, int value) {
            v(variable).put((long) value, integer(Storage.Integer.B32.getValue()));
        }

        public static long createInteger(int value) {
            return make(integer(Storage.Integer.B32.getValue()), (long) value);
        }

        public static void setInteger(long variable, long value) {
            v(variable).put(value, integer(Storage.Integer.B64.getValue()));
        }

        public static long createInteger(long value) {
            return make(integer(Storage.Integer.B64.getValue()), value);
        }

        /** BigInteger bytes of an unsigned value of at most 64 bits. */
        static Long unsigned(byte[] bytes) {
            BigInteger b = new BigInteger(bytes);
            if (b.signum() < 0 || b.bitLength() > 64) throw new ObjectivityException("The value " + b + " is not an unsigned 64-bit integer");
            return b.longValue();
        }

        public static void setInteger(long variable, byte[] bytes) {
            v(variable).put(unsigned(bytes), spec(Spec.INTEGER, Spec.UNSIGNED, Storage.Integer.B64.getValue()));
        }

        public static long createInteger(byte[] bytes) {
            return make(spec(Spec.INTEGER, Spec.UNSIGNED, Storage.Integer.B64.getValue()), unsigned(bytes));
        }

        public static void setBoolean(long variable, boolean value) {
            v(variable).put(value, Spec.of(Spec.BOOLEAN));
        }

        public static long createBoolean(boolean value) {
            return make(Spec.of(Spec.BOOLEAN), value);
        }

        public static void setGuid(long variable, byte[] bytes) {
            v(variable).put(bytes.clone(), Spec.of(Spec.GUID));
        }

        public static long createGuid(byte[] bytes) {
            return make(Spec.of(Spec.GUID), bytes.clone());
        }

        // ---- the variable itself ----

        public static long createWithSpec(long specification) {
            return Handles.put(Var.typed(Handles.get(specification, Spec.class), null));
        }

        /** An unbound copy of the other variable's value. */
        public static long createCopyVariable(long otherVariable) {
            Var o = v(otherVariable);
            Var c = new Var(o.spec, Var.copy(o.get()));
            c.typed = o.typed;
            return Handles.put(c);
        }

        public static long create() {
            return Handles.put(new Var(null, null));
        }

        public static boolean isDataBound(long variable) {
            Var var = v(variable);
            Object o = var.get();
            return var.isBound() || (o instanceof KObject && ((KObject) o).oid != 0)
                    || (var.logicalType() == Spec.REFERENCE && o != null && (Long) o != 0);
        }

        public static boolean isNull(long variable) {
            Var var = v(variable);
            Object o = var.get();
            return o == null || (var.logicalType() == Spec.REFERENCE && (Long) o == 0);
        }

        public static boolean isNullValue(long variable) {
            return isNull(variable);
        }

        public static void setToDefault(long variable) {
            Var var = v(variable);
            var.set(Var.defaultOf(var.spec));
        }

        public static void clear(long variable) {
            v(variable).set(null);
        }

        public static int compare(long variable, long otherVariable) {
            return Var.order(v(variable), v(otherVariable));
        }

        public static long getCurrentComponent(long variable) {
            return componentValue(variable);
        }

        public static long getSpecification(long variable) {
            return Handles.put(v(variable).spec);
        }

        public static String serialize(long variable) {
            return RowText.of(v(variable).get());
        }

        public static void close(long variable) {
            Handles.close(variable);
        }
    }
}
