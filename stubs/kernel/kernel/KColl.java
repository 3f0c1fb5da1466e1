// Stand-in for the native kernel library: a list, set or map value, live and mutable (an
// object's collection attribute holds the collection itself). Elements are variables of the
// element specification; a set refuses a value it holds already; a map keys by value.
package kernel;

import java.io.Serializable;
import java.util.ArrayList;

public class KColl implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Spec.LIST, Spec.SET or Spec.MAP. */
    public final int kind;
    /** The collection's specification (spec.element, spec.key); null for an untyped collection. */
    public Spec spec;
    /** The elements; the values of a map. */
    public final ArrayList<Var> items = new ArrayList<>();
    /** The keys of a map, in step with items. */
    public final ArrayList<Var> keys = new ArrayList<>();
    public boolean exists = true;
    public int reserved;
    /** The object whose attribute holds this collection, as last read through it; null for a value of its own. */
    public transient KObject owner;

    public KColl(int kind, Spec spec) {
        this.kind = kind;
        this.spec = spec;
    }

    /** A new empty collection of that kind: given is its specification, or else its element specification. */
    public static KColl of(int kind, Spec given) {
        if (given.logicalType == kind) return new KColl(kind, given);
        Spec s = Spec.of(kind);
        s.element = given;
        return new KColl(kind, s);
    }

    /** Before a change: the owner's transaction must allow it, and keeps the owner's state. */
    public KColl changing() {
        Tx.writing(owner);
        return this;
    }

    public Spec elementSpec() {
        return spec == null ? null : spec.element;
    }

    Spec keySpec() {
        return spec == null ? null : spec.key;
    }

    /** A new element holding a copy of the variable's value, stored per the given specification. */
    static Var element(Spec elementSpec, Var from) {
        return Var.typed(elementSpec, null).with(Var.copy(from.get()), from.spec);
    }

    static int indexOf(ArrayList<Var> in, Var value) {
        for (int i = 0; i < in.size(); i++)
            if (Var.same(in.get(i), value)) return i;
        return -1;
    }

    /** Appends (index -1) or inserts the value; a set refuses a value already there. */
    public boolean add(int index, Var value) {
        changing();
        Var e = element(elementSpec(), value);
        synchronized (Store.LOCK) {
            if (kind == Spec.SET && indexOf(items, e) >= 0) return false;
            if (index < 0) items.add(e);
            else items.add(index, e);
            return true;
        }
    }

    public boolean contains(Var value) {
        Var e = element(elementSpec(), value);
        synchronized (Store.LOCK) {
            return indexOf(items, e) >= 0;
        }
    }

    public boolean removeValue(Var value) {
        changing();
        Var e = element(elementSpec(), value);
        synchronized (Store.LOCK) {
            int i = indexOf(items, e);
            if (i < 0) return false;
            items.remove(i);
            return true;
        }
    }

    /** The map's own value variable for the key (compared by value), or null. */
    public Var get(Var key) {
        Var k = element(keySpec(), key);
        synchronized (Store.LOCK) {
            int i = indexOf(keys, k);
            return i < 0 ? null : items.get(i);
        }
    }

    /** Puts or replaces the key's value. */
    public boolean put(Var key, Var value) {
        changing();
        Var k = element(keySpec(), key);
        Var v = element(elementSpec(), value);
        synchronized (Store.LOCK) {
            int i = indexOf(keys, k);
            if (i >= 0) {
                items.set(i, v);
            } else {
                keys.add(k);
                items.add(v);
            }
            return true;
        }
    }

    public boolean removeKey(Var key) {
        changing();
        Var k = element(keySpec(), key);
        synchronized (Store.LOCK) {
            int i = indexOf(keys, k);
            if (i < 0) return false;
            keys.remove(i);
            items.remove(i);
            return true;
        }
    }

    public void clear() {
        changing();
        synchronized (Store.LOCK) {
            items.clear();
            keys.clear();
        }
    }

    /** A copy with copies of the elements. */
    public KColl copy() {
        KColl c = new KColl(kind, spec);
        synchronized (Store.LOCK) {
            for (Var k : keys) c.keys.add(element(k.spec, k));
            for (Var e : items) c.items.add(element(e.spec, e));
        }
        return c;
    }
}
