// Stand-in for the native kernel library: the schema as seen through the two schema providers, the
// persistent one (classes of the current federation) and the transient one (classes kept in this
// JVM only). The root persistent class "ooObj" is built in.
package kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Schema {
    public static final String ROOT = "ooObj";
    /** Classes of the transient provider. */
    private static final LinkedHashMap<String, KClass> transientClasses = new LinkedHashMap<>();
    private static long nextTransientNumber = 1_000_000;

    private Schema() {}

    /** Class, shape and attribute numbers of the transient provider. */
    public static synchronized long nextTransientNumber() {
        return nextTransientNumber++;
    }

    /** The classes of the persistent provider: those of the federation work goes to. */
    public static LinkedHashMap<String, KClass> persistent() {
        Fed fed = Store.fed();
        synchronized (Store.LOCK) {
            if (!fed.classes.containsKey(ROOT)) {
                KClass root = new KClass(ROOT);
                root.number = root.shape = 1;
                fed.classes.put(ROOT, root);
            }
        }
        return fed.classes;
    }

    public static LinkedHashMap<String, KClass> classes(boolean transientProvider) {
        return transientProvider ? transientClasses : persistent();
    }

    /** The class of that name, persistent first. */
    public static KClass find(String name) {
        if (name == null) return null;
        synchronized (Store.LOCK) {
            KClass c = persistent().get(name);
            return c != null ? c : transientClasses.get(name);
        }
    }

    /** The class of that class number or shape number. */
    public static KClass findByNumber(long number) {
        synchronized (Store.LOCK) {
            for (Map<String, KClass> classes : Arrays.asList(persistent(), transientClasses))
                for (KClass c : classes.values())
                    if (c.number == number || c.shape == number) return c;
            return null;
        }
    }

    /** The superclass of c, looked up in c's provider. */
    public static KClass superclass(KClass c) {
        synchronized (Store.LOCK) {
            return c.superclass == null ? null : classes(c.transientProvider).get(c.superclass);
        }
    }

    /** The attributes of c, inherited ones first. */
    public static List<KAttr> allAttributes(KClass c) {
        List<KClass> chain = new ArrayList<>();
        List<KAttr> all = new ArrayList<>();
        synchronized (Store.LOCK) {
            for (KClass k = c; k != null && !chain.contains(k); k = superclass(k)) chain.add(0, k);
            for (KClass k : chain) all.addAll(k.attributes);
        }
        return all;
    }

    public static KAttr attribute(KClass c, String name) {
        for (KAttr a : allAttributes(c))
            if (a.name.equals(name)) return a;
        return null;
    }

    /** True when c is the class named ancestor or one of its subclasses. */
    public static boolean isKindOf(KClass c, String ancestor) {
        synchronized (Store.LOCK) {
            for (KClass k = c; k != null; k = superclass(k))
                if (k.name.equals(ancestor)) return true;
            return false;
        }
    }

    /** The schema class of an object, or null. */
    public static KClass classOf(KObject o) {
        return find(o.className);
    }
}
