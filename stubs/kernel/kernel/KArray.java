// Stand-in for the native kernel library: the array value of an attribute of a persistent Java
// object (StorableArray and the arrayImpl kinds), kept in its holder's values under the attribute's
// name. Elements: boxed primitives and strings; Date and Interval ticks as Long; Time and DateTime
// {ticks, kind} and DateTimeOffset {ticks, offset minutes} as long[]; references as the packed id
// of the referenced object (0 for none); embedded objects as KObjects; nested arrays as KArrays.
// A fixed array has the size of its field's @FixedSize; an attribute with both array flags is a
// variable array of variable arrays of its scalar kind. A handle names an At: the array and the
// persistent object that holds it, which every change passes to Tx.writing.
package kernel;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.annotation.FixedSize;
import com.dorvevik.db.internal.SchemaField;
import com.dorvevik.db.internal.StorableArrayInitializer;

public class KArray implements Serializable {
    private static final long serialVersionUID = 1L;
    public final ArrayList<Object> items = new ArrayList<>();
    public final boolean variable;
    /** SchemaField scalar kind code of the elements (of the inner arrays when nested). */
    public final int kind;
    public final boolean nested;
    /** Class of embedded elements. */
    public final String otherClass;

    KArray(int kind, boolean variable, boolean nested, String otherClass, long size) {
        this.kind = kind;
        this.variable = variable;
        this.nested = nested;
        this.otherClass = otherClass;
        while (items.size() < size) items.add(zero());
    }

    /** What an array handle names: the array and the persistent object holding it (null: none). */
    static final class At {
        final KObject owner;
        final KArray array;

        At(KObject owner, KArray array) {
            this.owner = owner;
            this.array = array;
        }
    }

    /** The element a new slot holds. */
    private Object zero() {
        if (nested) return new KArray(kind, true, false, otherClass, 0);
        switch (kind) {
            case SchemaField.Int8: case SchemaField.UInt8: return (byte) 0;
            case SchemaField.Int16: case SchemaField.UInt16: return (short) 0;
            case SchemaField.Int32: case SchemaField.UInt32: return 0;
            case SchemaField.Float32: return 0f;
            case SchemaField.Float64: return 0d;
            case SchemaField.Boolean: return false;
            case SchemaField.String: return "";
            case SchemaField.Embedded: return kernel.com.dorvevik.db.internal.EmbeddableObject.make(otherClass);
            case SchemaField.DateTime: case SchemaField.NullableDateTime: case SchemaField.DateTimeOffset:
            case SchemaField.Time: case SchemaField.NullableTime: return new long[2];
            default: return 0L;  // 64-bit integers, references (none), intervals, dates
        }
    }

    // ---- natives shared by StorableArray and the arrayImpl kinds ----

    /** The array in an attribute of an object, made (fixed arrays at their size) on first use. */
    public static StorableArrayInitializer init(long objectHandle, long attributeHandle) {
        KAttr attr = Handles.get(attributeHandle, KAttr.class);
        KObject[] held = holder(objectHandle);
        StorableArrayInitializer init = new StorableArrayInitializer();
        synchronized (Store.LOCK) {
            Object value = held[0].values.get(attr.name);
            KArray array;
            if (value instanceof KArray) {
                array = (KArray) value;
            } else {
                // Absent reads as the empty (or default-filled fixed) array, so making it is no change.
                boolean variable = (attr.kind & SchemaField.VariableArray) != 0;
                array = new KArray(attr.kind & 0x1F, variable, (attr.kind & 0x60) == 0x60, attr.otherClass,
                        variable ? 0 : fixedSize(held[0].className, attr));
                held[0].values.put(attr.name, array);
            }
            init.mArrayPtr = Handles.put(new At(held[1], array));
            init.isVariableArray = array.variable;
        }
        return init;
    }

    /** SIZE of the @FixedSize on the Java field of the attribute; 0 without one. */
    private static long fixedSize(String className, KAttr attr) {
        for (String name : new String[] {attr.owner, className}) {
            try {
                Class<?> c = Class.forName(name, false, Thread.currentThread().getContextClassLoader());
                for (; c != null; c = c.getSuperclass()) {
                    try {
                        FixedSize size = c.getDeclaredField(attr.name).getAnnotation(FixedSize.class);
                        return size == null ? 0 : size.SIZE();
                    } catch (NoSuchFieldException e) {
                        // declared further up
                    }
                }
            } catch (ClassNotFoundException | NullPointerException e) {
                // not a Java class
            }
        }
        return 0;
    }

    static At at(long handle) {
        return Handles.get(handle, At.class);
    }

    /** The array an array handle names (an element of an array of arrays, or one to copy in). */
    public static KArray arrayOf(long handle) {
        return at(handle).array;
    }

    /** The persistent object holding the array an array handle names (null: none). */
    public static KObject ownerOf(long handle) {
        return at(handle).owner;
    }

    public static boolean isVariable(long handle) {
        return at(handle).array.variable;
    }

    public static int count(long handle) {
        synchronized (Store.LOCK) {
            return at(handle).array.items.size();
        }
    }

    /** A handle of the array that is element index of an array of arrays. */
    public static long element(long handle, long index) {
        At at = at(handle);
        synchronized (Store.LOCK) {
            Object e = at.array.item((int) index);
            if (!(e instanceof KArray)) throw new ObjectivityException("Not an array of arrays");
            return Handles.put(new At(at.owner, (KArray) e));
        }
    }

    private Object item(int index) {
        check(index, items.size());
        return items.get(index);
    }

    private static void check(int index, int size) {
        if (index < 0 || index >= size) throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    }

    /** A change of the array: its holder is kept by the transaction first. */
    private static <R> R write(long handle, Function<KArray, R> change) {
        At at = at(handle);
        synchronized (Store.LOCK) {
            Tx.writing(at.owner);
            return change.apply(at.array);
        }
    }

    public static Object get(long handle, int index) {
        synchronized (Store.LOCK) {
            return at(handle).array.item(index);
        }
    }

    /** Stores value at index; returns the element it replaced. */
    public static Object set(long handle, int index, Object value) {
        return write(handle, a -> {
            a.item(index);
            return a.items.set(index, own(value));
        });
    }

    /** Inserts value at index; -1 appends. */
    public static void add(long handle, int index, Object value) {
        addAll(handle, new Object[] {value}, index);
    }

    public static boolean addAll(long handle, Object values, int index) {
        List<Object> added = new ArrayList<>();
        for (Object v : list(values)) added.add(own(v));
        return write(handle, a -> {
            if (index != -1) check(index, a.items.size() + 1);
            a.items.addAll(index == -1 ? a.items.size() : index, added);
            return !added.isEmpty();
        });
    }

    public static Object remove(long handle, int index) {
        return write(handle, a -> {
            a.item(index);
            return a.items.remove(index);
        });
    }

    /** Pads with new elements or truncates. */
    public static void setSize(long handle, int size) {
        write(handle, a -> {
            while (a.items.size() > size) a.items.remove(a.items.size() - 1);
            while (a.items.size() < size) a.items.add(a.zero());
            return null;
        });
    }

    public static int indexOf(long handle, Object value, boolean last) {
        synchronized (Store.LOCK) {
            List<Object> items = at(handle).array.items;
            for (int n = items.size(), k = 0; k < n; k++) {
                int i = last ? n - 1 - k : k;
                if (same(items.get(i), value)) return i;
            }
            return -1;
        }
    }

    public static boolean containsAll(long handle, Object values) {
        for (Object v : list(values))
            if (indexOf(handle, v, false) < 0) return false;
        return true;
    }

    /** Removes every element that is (keep false) or is not (keep true) among the values. */
    public static boolean removeAll(long handle, Object values, boolean keep) {
        List<Object> vs = list(values);
        return write(handle, a -> a.items.removeIf(e -> vs.stream().anyMatch(v -> same(e, v)) != keep));
    }

    /** The elements in an array of the component type (primitive or not). */
    public static Object toArray(long handle, Class<?> type) {
        synchronized (Store.LOCK) {
            List<Object> items = at(handle).array.items;
            Object result = Array.newInstance(type, items.size());
            for (int i = 0; i < items.size(); i++) Array.set(result, i, items.get(i));
            return result;
        }
    }

    /** The elements per the List.toArray(T[]) contract. */
    public static <T> T[] toArray(long handle, T[] into) {
        synchronized (Store.LOCK) {
            return at(handle).array.items.toArray(into);
        }
    }

    // ---- element conversions ----

    /** Embedded objects and arrays are matched by identity (their handles name the same element). */
    private static boolean same(Object a, Object b) {
        return a instanceof KObject || a instanceof KArray ? a == b : Var.same(a, b);
    }

    /** The value as an element of its own: embedded objects and arrays are copied in. */
    private static Object own(Object v) {
        if (v instanceof KObject || v instanceof KArray) return Fed.read(Fed.image(v));
        return v instanceof long[] ? ((long[]) v).clone() : v;
    }

    /** The elements of a Java array (primitive or not), boxed. */
    private static List<Object> list(Object values) {
        List<Object> list = new ArrayList<>();
        for (int i = 0, n = Array.getLength(values); i < n; i++) list.add(Array.get(values, i));
        return list;
    }

    /** Time kinds' elements from {ticks, second, ticks, second, ...}. */
    public static long[][] pairs(long[] flat) {
        long[][] pairs = new long[flat.length / 2][];
        for (int i = 0; i < pairs.length; i++) pairs[i] = Arrays.copyOfRange(flat, 2 * i, 2 * i + 2);
        return pairs;
    }

    /** A time kind's element: returns its ticks and writes its second part into out[0]. */
    public static long pair(Object element, int[] out) {
        long[] p = (long[]) element;
        out[0] = (int) p[1];
        return p[0];
    }

    public static long[] flat(long handle) {
        long[][] pairs = (long[][]) toArray(handle, long[].class);
        long[] flat = new long[2 * pairs.length];
        for (int i = 0; i < pairs.length; i++) System.arraycopy(pairs[i], 0, flat, 2 * i, 2);
        return flat;
    }

    /** The object behind an object handle and the persistent object holding it. */
    static KObject[] holder(long objectHandle) {
        KObject o = kernel.com.dorvevik.db.internal.AbstractStorableObject.object(objectHandle);
        return new KObject[] {o, kernel.com.dorvevik.db.internal.StorableArray.owner(o)};
    }
}
