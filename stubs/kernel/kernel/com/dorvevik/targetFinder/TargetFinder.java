// Stand-in for the native kernel library: TargetFinder, a cache of object targets by key (at most
// its size, least recently used first out) and their resolution against the persistent objects of
// the federation. Also the model of keys and targets the other targetFinder natives share.
package kernel.com.dorvevik.targetFinder;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.dorvevik.db.ObjectivityException;

import kernel.Eval;
import kernel.Fed;
import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.KObject;
import kernel.Schema;
import kernel.Store;
import kernel.Var;

public class TargetFinder {
    /** A key: a class and copies of values of its attributes, by attribute name. */
    static final class Key {
        final String className;
        final TreeMap<String, Var> values = new TreeMap<>();

        Key(String className) {
            this.className = className;
        }

        static Key of(long handle) {
            return Handles.get(handle, Key.class);
        }

        Key copy() {
            Key k = new Key(className);
            k.values.putAll(values);
            return k;
        }

        /** Keeps a copy of the variable's value for the class's attribute of that name. */
        void set(String attribute, long variable) {
            if (Schema.attribute(Schema.find(className), attribute) == null)
                throw new ObjectivityException("Class " + className + " has no attribute " + attribute);
            Var v = Handles.get(variable, Var.class);
            values.put(attribute, new Var(v.spec, Var.copy(v.get())));
        }

        /** True when each key attribute of the object holds the key's value (a missing value reads as the default). */
        boolean matches(KObject o) {
            KClass c = Schema.classOf(o);
            for (Map.Entry<String, Var> e : values.entrySet()) {
                KAttr a = c == null ? null : Schema.attribute(c, e.getKey());
                Object value = o.values.get(e.getKey());
                if (a == null || !Var.same(e.getValue(), new Var(a.spec, value != null ? value : Var.defaultOf(a.spec)))) return false;
            }
            return true;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Key)) return false;
            Key k = (Key) other;
            if (!className.equals(k.className) || !values.keySet().equals(k.values.keySet())) return false;
            for (Map.Entry<String, Var> e : values.entrySet())
                if (!Var.same(e.getValue(), k.values.get(e.getKey()))) return false;
            return true;
        }

        /** Consistent with equals: numbers compare by value across widths. */
        @Override
        public int hashCode() {
            int h = className.hashCode();
            for (Map.Entry<String, Var> e : values.entrySet()) {
                Object v = e.getValue().get();
                h += e.getKey().hashCode() ^ (v instanceof Number ? Double.hashCode(((Number) v).doubleValue())
                        : v instanceof String || v instanceof Boolean || v instanceof Character ? v.hashCode() : 0);
            }
            return h;
        }
    }

    /** A target: the object its key found or it was given; null while unresolved. */
    static final class Target {
        final Key key;
        volatile KObject object;

        Target(Key key) {
            this.key = key;
        }

        boolean resolved() {
            KObject o = object;
            return o != null && !o.deleted;
        }
    }

    static final class Finder {
        final LinkedHashMap<Key, Target> cache;

        Finder(long size) {
            cache = new LinkedHashMap<Key, Target>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Key, Target> eldest) {
                    return size() > size;
                }
            };
        }
    }

    public static class Binding {
        /** A cache size below 1 fails (0). */
        public static long init(long cacheSize) {
            return cacheSize < 1 ? 0 : Handles.put(new Finder(cacheSize));
        }

        /** Each unresolved target gets the first object (in id order) of its key's class or a subclass that matches the key. */
        public static void resolveTargets(long finder) {
            Finder f = Handles.get(finder, Finder.class);
            Fed fed = Store.fed();
            Map<String, List<KObject>> byClass = new HashMap<>();
            synchronized (f) {
                synchronized (Store.LOCK) {
                    for (Target t : f.cache.values()) {
                        if (t.resolved()) continue;
                        t.object = null;
                        for (KObject o : byClass.computeIfAbsent(t.key.className,
                                c -> Eval.select(fed, c, null, Collections.<String, Object>emptyMap(), 0)))
                            if (t.key.matches(o)) {
                                t.object = o;
                                break;
                            }
                    }
                }
            }
        }

        public static void clearCache(long finder) {
            Finder f = Handles.get(finder, Finder.class);
            synchronized (f) {
                f.cache.clear();
            }
        }

        /** The cached target of an equal key, else a new unresolved one, cached under a copy of the key. */
        public static long getObjectTarget(long finder, long key) {
            Finder f = Handles.get(finder, Finder.class);
            Key k = Key.of(key);
            synchronized (f) {
                Target t = f.cache.get(k);
                if (t == null) {
                    t = new Target(k.copy());
                    f.cache.put(t.key, t);
                }
                return Handles.put(t);
            }
        }

        public static void close(long finder) {
            Handles.close(finder);
        }
    }
}
