// Stand-in for the native kernel library: the content of a persistent collection (TreeSet,
// HashSet, TreeList, TreeMap, HashMap, NamedMap). The collection is itself a persistent KObject in
// fed.objects; its content is held in its values under CONTENT, so a transaction's abort undoes it.
// It keeps element ids, never handles: tree sets and maps sorted by id or by their Compare, hash
// collections and named maps in the order of adding (a Compare's hash is kept with each entry),
// lists in place (id 0 for a null element).
package kernel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongFunction;
import java.util.function.ToIntFunction;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.collections.specialized.Compare;
import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.com.dorvevik.db.PlacementConditions;
import kernel.com.dorvevik.db.internal.ObjectManager;
import kernel.com.dorvevik.db.internal.SchemaClass;

public class KStoredColl implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String CONTENT = "$collection";
    public static final String PACKAGE = "com.dorvevik.db.collections.specialized.";
    /** NamedMap's hash table parameters when none are given. */
    public static final int BINS = 23, DENSITY = 5, GROWTH = 50;

    /** One entry: an element (or a map's key) and a map's value. */
    public static final class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Element or key id (Long), or a NamedMap's name (String). */
        public final Object key;
        public long value;
        /** The Compare's hash of a hash collection's element; 0 without a Compare. */
        public final int hash;

        public Entry(Object key, long value, int hash) {
            this.key = key;
            this.value = value;
            this.hash = hash;
        }
    }

    /** An iteration over a collection: the position of its current entry, -1 before the first. */
    public static final class Cursor {
        public final KObject coll;
        public int pos = -1;

        Cursor(KObject coll) {
            this.coll = coll;
        }

        public KStoredColl content() {
            return KStoredColl.content(coll);
        }

        /** Moves to the next entry and returns it; null at the end. */
        public Entry advance() {
            if (pos < content().entries.size()) pos++;
            return entry();
        }

        /** The current entry, or null when the cursor is off the collection. */
        public Entry entry() {
            List<Entry> es = content().entries;
            return pos >= 0 && pos < es.size() ? es.get(pos) : null;
        }
    }

    /** The collection's class, by simple name. */
    public final String kind;
    /** Id of the collection's Compare; 0 for none. */
    public long comparator;
    public final ArrayList<Entry> entries = new ArrayList<>();
    public int bins = BINS, density = DENSITY, growth = GROWTH;
    public boolean referentialIntegrity;

    KStoredColl(String kind) {
        this.kind = kind;
    }

    /**
     * The type number of a class of the package, by simple name: the one SchemaClass.typeId gives
     * for its Java name (never in the schema), so that ObjectManager's details of a collection
     * give the number its class is mapped by in ObjectManager.smClassMap.
     */
    public static long typeNumber(String kind) {
        return SchemaClass.def(PACKAGE + kind).shape;
    }

    public boolean sorted() {
        return kind.equals("TreeSet") || kind.equals("TreeMap");
    }

    /**
     * Makes a new collection of that kind, placed per the conditions handle, with the Compare
     * behind a handle (0: none); returns its handle, its id in ret[0].
     */
    public static long create(String kind, long conditions, long comparatorHandle, long[] ret) {
        Fed fed = Tx.requireFed();
        KObject o = new KObject(PACKAGE + kind);
        KStoredColl c = new KStoredColl(kind);
        c.comparator = idOf(comparatorHandle);
        o.values.put(CONTENT, c);
        synchronized (Store.LOCK) {
            Tx.created(o);
            o.oid = PlacementConditions.newObjectId(fed, conditions);
            fed.objects.put(o.oid, o);
        }
        ret[0] = o.oid;
        return Handles.put(o);
    }

    public static KObject object(long handle) {
        KObject o = Handles.get(handle, KObject.class);
        content(o);
        return o;
    }

    static KStoredColl content(KObject o) {
        Object c = o.values.get(CONTENT);
        if (!(c instanceof KStoredColl)) throw new ObjectivityException("Not a persistent collection: " + o.className);
        return (KStoredColl) c;
    }

    /** The content of the collection behind the handle, for reading. */
    public static KStoredColl of(long handle) {
        return content(object(handle));
    }

    /** The content of the collection behind the handle, before a change (Tx.writing). */
    public static KStoredColl changing(long handle) {
        KObject o = object(handle);
        Tx.writing(o);
        return content(o);
    }

    /** Id of the persistent object behind a handle; 0 for handle 0. */
    public static long idOf(long handle) {
        if (handle == 0) return 0;
        KObject o = Handles.get(handle, KObject.class);
        if (o.oid == 0) throw new ObjectivityException("Only persistent objects can be held by a persistent collection");
        return o.oid;
    }

    /** The live persistent object of an id, or null (id 0, deleted or missing). */
    public static KObject live(Object id) {
        return id instanceof Long ? ObjectManager.lookup((Long) id) : null;
    }

    /** A fresh handle to the object of an id; 0 when there is none. */
    public static long handle(Object id) {
        return Handles.put(live(id));
    }

    /** Details of the object of an id (objptr 0 when there is none), as ObjectManager reads them. */
    public static ObjectDetailsWrapper details(Object id) {
        return ObjectManager.details(live(id));
    }

    // Probes: the sign of a stored key against the one sought.

    public static ToIntFunction<Object> byId(long id) {
        return k -> Long.compare((Long) k, id);
    }

    public static ToIntFunction<Object> byName(String name) {
        return k -> k.equals(name) ? 0 : 1;
    }

    /** By the Compare: an element (compareObjects) or a lookup value (compareByKey); by id without one. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ToIntFunction<Object> by(Compare compare, Object sought, long soughtHandle, boolean lookup) {
        if (compare == null) return byId(idOf(soughtHandle));
        return callback(h -> lookup ? compare.compareByKey(h, sought) : compare.compareObjects(h, sought));
    }

    /** A probe calling Java with a handle to the stored object, closed after the call. */
    private static ToIntFunction<Object> callback(LongFunction<Integer> call) {
        return k -> {
            long h = handle(k);
            try {
                return call.apply(h);
            } finally {
                Handles.close(h);
            }
        };
    }

    /** Position of the entry the probe finds (with that hash in a hash collection), else -(insertion point) - 1. */
    public int find(ToIntFunction<Object> probe, int hash) {
        if (!sorted()) {
            boolean hashed = kind.startsWith("Hash");
            for (int i = 0; i < entries.size(); i++)
                if ((!hashed || entries.get(i).hash == hash) && probe.applyAsInt(entries.get(i).key) == 0) return i;
            return -entries.size() - 1;
        }
        int low = 0, high = entries.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int sign = probe.applyAsInt(entries.get(mid).key);
            if (sign == 0) return mid;
            if (sign < 0) low = mid + 1;
            else high = mid - 1;
        }
        return -low - 1;
    }

    /** Finds the probe's entry: an element is refused (false) when found, a map's value replaced. */
    public static boolean add(long handle, ToIntFunction<Object> probe, int hash, Object key, long value, long[] replaced) {
        int pos = of(handle).find(probe, hash);
        if (pos >= 0 && replaced == null) return false;
        KStoredColl c = changing(handle);
        if (pos < 0) {
            c.entries.add(-pos - 1, new Entry(key, value, hash));
            return true;
        }
        replaced[0] = c.entries.get(pos).value;
        c.entries.get(pos).value = value;
        return false;
    }

    /** Set add: true when the element was not there. */
    @SuppressWarnings("rawtypes")
    public static boolean addElement(long handle, Object element, long elementHandle, Compare compare, int hash) {
        return add(handle, by(compare, element, elementHandle, false), hash, idOf(elementHandle), 0, null);
    }

    /** Map put: details of the value replaced (objptr 0 when the key is new). */
    @SuppressWarnings("rawtypes")
    public static ObjectDetailsWrapper put(long handle, Object key, long keyHandle, long valueHandle, Compare compare, int hash) {
        long[] replaced = {0};
        add(handle, by(compare, key, keyHandle, false), hash, idOf(keyHandle), idOf(valueHandle), replaced);
        return details(replaced[0]);
    }

    /** The entry the probe finds, or null. */
    public static Entry get(long handle, ToIntFunction<Object> probe, int hash) {
        KStoredColl c = of(handle);
        int pos = c.find(probe, hash);
        return pos < 0 ? null : c.entries.get(pos);
    }

    /** The entry of an element (by its handle) or of a lookup value, found by the Compare (by id without one); or null. */
    @SuppressWarnings("rawtypes")
    public static Entry find(long handle, Compare compare, Object sought, long soughtHandle, boolean lookup, int hash) {
        return get(handle, by(compare, sought, soughtHandle, lookup), hash);
    }

    /** Removes the entry of an element or of a lookup value as find finds it; returns it, or null. */
    @SuppressWarnings("rawtypes")
    public static Entry take(long handle, Compare compare, Object sought, long soughtHandle, boolean lookup, int hash) {
        return remove(handle, by(compare, sought, soughtHandle, lookup), hash);
    }

    /** Removes the entry the probe finds; returns it, or null. */
    public static Entry remove(long handle, ToIntFunction<Object> probe, int hash) {
        int pos = of(handle).find(probe, hash);
        return pos < 0 ? null : changing(handle).entries.remove(pos);
    }

    /** What a map holds for a found key, or a set's element; objptr 0 for none. */
    public static ObjectDetailsWrapper element(Entry e, boolean value) {
        return details(e == null ? null : value ? e.value : e.key);
    }

    public static boolean containsValue(long handle, long valueHandle) {
        long id = idOf(valueHandle);
        for (Entry e : of(handle).entries)
            if (e.value == id) return true;
        return false;
    }

    /** Fresh handles to the elements (or keys), 0 for a null or deleted one. */
    public static long[] toArray(long handle) {
        List<Entry> es = of(handle).entries;
        long[] out = new long[es.size()];
        for (int i = 0; i < out.length; i++) out[i] = handle(es.get(i).key);
        return out;
    }

    public static boolean clear(long handle) {
        if (of(handle).entries.isEmpty()) return false;
        changing(handle).entries.clear();
        return true;
    }

    /** Drops the entries whose element, key or value object was deleted; true when one was. */
    public static boolean removeDeleted(long handle) {
        KStoredColl c = of(handle);
        boolean named = c.kind.equals("NamedMap"), map = named || c.kind.endsWith("Map");
        List<Integer> gone = new ArrayList<>();
        for (int i = 0; i < c.entries.size(); i++) {
            Entry e = c.entries.get(i);
            if ((!named && (Long) e.key != 0 && live(e.key) == null) || (map && live(e.value) == null)) gone.add(i);
        }
        if (gone.isEmpty()) return false;
        c = changing(handle);
        for (int i = gone.size() - 1; i >= 0; i--) c.entries.remove((int) gone.get(i));
        return true;
    }

    /** A new iteration over the collection behind the handle. */
    public static long iterator(long handle) {
        return Handles.put(new Cursor(object(handle)));
    }

    public static Cursor cursor(long handle) {
        return Handles.get(handle, Cursor.class);
    }
}
