// Stand-in for the native kernel library: SchemaProvider. Two providers are built in: the
// persistent one (the schema of the current federation, saved with it) and the transient one
// (classes kept in this JVM). represent adds a class at once; renames and deletes are queued
// and take effect when activateEdits is called.
package kernel.com.dorvevik.data.schemaProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dorvevik.db.ObjectivityException;

import kernel.Fed;
import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.KObject;
import kernel.KSeq;
import kernel.Schema;
import kernel.Spec;
import kernel.Store;
import kernel.Tx;
import kernel.Var;

public class SchemaProvider {
    /** A schema provider. */
    public static final class Provider {
        public final String name;
        public final boolean transientProvider;
        public final int schemaNumber;
        /** Edits waiting for activateEdits. */
        final List<Runnable> pending = new ArrayList<>();

        Provider(String name, boolean transientProvider, int schemaNumber) {
            this.name = name;
            this.transientProvider = transientProvider;
            this.schemaNumber = schemaNumber;
        }

        /** The classes of this provider; persistent schema changes need a transaction. */
        LinkedHashMap<String, KClass> classes(boolean change) {
            if (change && !transientProvider) Tx.writingFed();
            return Schema.classes(transientProvider);
        }

        KClass require(String className) {
            KClass c = classes(true).get(className);
            if (c == null) throw new ObjectivityException("No class " + className + " in schema provider " + name);
            return c;
        }
    }

    public static final Provider PERSISTENT = new Provider("Persistent", false, 1);
    public static final Provider TRANSIENT = new Provider("Transient", true, 2);
    static final List<Provider> registered = new ArrayList<>();
    static {
        registered.add(PERSISTENT);
        registered.add(TRANSIENT);
    }

    /** The provider whose schema holds that class. */
    public static Provider of(KClass c) {
        return c.transientProvider ? TRANSIENT : PERSISTENT;
    }

    static Provider provider(long handle) {
        return Handles.get(handle, Provider.class);
    }

    static final String SEPARATOR = "::";

    static String namespaceOf(String className) {
        int i = className.lastIndexOf(SEPARATOR);
        return i < 0 ? null : className.substring(0, i);
    }

    // ---- edits, applied under the store lock by activateEdits ----

    static void rename(Provider p, String oldName, String newName) {
        LinkedHashMap<String, KClass> classes = p.classes(true);
        LinkedHashMap<String, KClass> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, KClass> e : classes.entrySet()) {
            KClass c = e.getValue();
            if (oldName.equals(c.superclass)) c.superclass = newName;
            for (KAttr a : c.attributes) {
                if (oldName.equals(a.owner)) a.owner = newName;
                if (oldName.equals(a.spec.className)) {
                    a.spec = a.spec.copy();     // the specification may be shared with other classes and handles
                    a.spec.className = newName;
                }
            }
            if (c.name.equals(oldName)) c.name = newName;
            renamed.put(c.name, c);
        }
        classes.clear();
        classes.putAll(renamed);
        if (!p.transientProvider) {
            for (KObject o : Store.fed().objects.values())
                if (oldName.equals(o.className)) {
                    Tx.writing(o);
                    o.className = newName;
                }
            addNamespace(newName);
        }
    }

    static void delete(Provider p, String className) {
        KClass c = p.classes(true).remove(className);
        if (c == null) return;
        c.deleted = true;
        if (!p.transientProvider) {
            Fed fed = Store.fed();
            fed.objects.values().removeIf(o -> {
                if (className.equals(o.className)) {
                    Tx.writing(o);
                    o.deleted = true;
                }
                return o.deleted;
            });
        }
    }

    /** The objects of class c and its subclasses. */
    static List<KObject> objectsOf(Provider p, KClass c) {
        List<KObject> objects = new ArrayList<>();
        if (p.transientProvider) return objects;
        for (KObject o : Store.fed().objects.values()) {
            KClass k = p.classes(false).get(o.className);
            if (k != null && Schema.isKindOf(k, c.name)) objects.add(o);
        }
        return objects;
    }

    static void addNamespace(String className) {
        String namespace = namespaceOf(className);
        if (namespace != null) Store.fed().namespaces.add(namespace);
    }

    static boolean hasNamespace(Provider p, String namespace) {
        if (!p.transientProvider && Store.fed().namespaces.contains(namespace)) return true;
        for (String name : p.classes(false).keySet())
            if (namespace.equals(namespaceOf(name))) return true;
        return false;
    }

    static List<String> classesIn(Provider p, String namespace) {
        List<String> names = new ArrayList<>();
        for (String name : p.classes(false).keySet())
            if (namespace.equals(namespaceOf(name))) names.add(name);
        return names;
    }

    static void queue(Provider p, Runnable edit) {
        synchronized (Store.LOCK) {
            p.pending.add(edit);
        }
    }

    public static class Binding {
        public static long getDefaultPersistentProvider() {
            return Handles.put(PERSISTENT);
        }

        public static long getTransientProvider() {
            return Handles.put(TRANSIENT);
        }

        public static long lookupProvider(String name) {
            synchronized (Store.LOCK) {
                for (Provider p : registered)
                    if (p.name.equals(name)) return Handles.put(p);
            }
            return 0;
        }

        /** The provider with that schema number, or else the one holding the class of that number. */
        public static long lookupProvider(long number) {
            synchronized (Store.LOCK) {
                for (Provider p : registered)
                    if (p.schemaNumber == number) return Handles.put(p);
            }
            KClass c = Schema.findByNumber(number);
            return c == null ? 0 : Handles.put(of(c));
        }

        public static void registerProvider(long schemaProvider) {
            Provider p = provider(schemaProvider);
            synchronized (Store.LOCK) {
                if (!registered.contains(p)) registered.add(p);
            }
        }

        public static int getSchemaNumber(long schemaProvider) {
            return provider(schemaProvider).schemaNumber;
        }

        public static String getName(long schemaProvider) {
            return provider(schemaProvider).name;
        }

        /** A sequence of CLASS variables, one per class of the provider. */
        public static long getClasses(long schemaProvider) {
            Provider p = provider(schemaProvider);
            List<Var> items = new ArrayList<>();
            synchronized (Store.LOCK) {
                for (KClass c : p.classes(false).values()) items.add(new Var(Spec.of(Spec.CLASS), c));
            }
            return Handles.put(new KSeq(items));
        }

        public static void refresh(long schemaProvider, boolean lockOut) {
            provider(schemaProvider);
        }

        /** Adds a class that ClassBuilder built: class number, shape number and attribute ids are assigned. */
        public static void represent(long schemaProvider, long clazz) {
            Provider p = provider(schemaProvider);
            KClass c = Handles.get(clazz, KClass.class);
            synchronized (Store.LOCK) {
                LinkedHashMap<String, KClass> classes = p.classes(true);
                if (classes.get(c.name) == c) return;
                if (c.number != 0 || c.deleted) throw new ObjectivityException("Class " + c.name + " is already represented");
                if (classes.containsKey(c.name)) throw new ObjectivityException("Class " + c.name + " already exists");
                if (!p.transientProvider && c.superclass != null && !classes.containsKey(c.superclass))
                    throw new ObjectivityException("Unknown superclass " + c.superclass + " of class " + c.name);
                c.transientProvider = p.transientProvider;
                if (p.transientProvider) {
                    c.number = c.shape = Schema.nextTransientNumber();
                    for (KAttr a : c.attributes) a.id = Schema.nextTransientNumber();
                } else {
                    Fed fed = Store.fed();
                    c.number = fed.nextClassNumber++;
                    c.shape = fed.nextShapeNumber++;
                    for (KAttr a : c.attributes) a.id = fed.nextAttributeId++;
                    addNamespace(c.name);
                }
                classes.put(c.name, c);
            }
        }

        public static void renameClass(long schemaProvider, String oldName, String newName) {
            Provider p = provider(schemaProvider);
            synchronized (Store.LOCK) {
                p.require(oldName);
                if (p.classes(true).containsKey(newName)) throw new ObjectivityException("Class " + newName + " already exists");
            }
            queue(p, () -> rename(p, oldName, newName));
        }

        public static void deleteClass(long schemaProvider, String name) {
            Provider p = provider(schemaProvider);
            synchronized (Store.LOCK) {
                if (Schema.ROOT.equals(p.require(name).name)) throw new ObjectivityException("The root class cannot be deleted");
                for (KClass c : p.classes(true).values())
                    if (name.equals(c.superclass)) throw new ObjectivityException("Class " + name + " has subclass " + c.name);
            }
            queue(p, () -> delete(p, name));
        }

        public static void renameAttribute(long schemaProvider, String className, String oldName, String newName) {
            Provider p = provider(schemaProvider);
            synchronized (Store.LOCK) {
                KClass c = p.require(className);
                if (c.attribute(oldName) == null) throw new ObjectivityException("Class " + className + " has no attribute " + oldName);
                if (Schema.attribute(c, newName) != null) throw new ObjectivityException("Class " + className + " already has attribute " + newName);
            }
            queue(p, () -> {
                KClass c = p.classes(true).get(className);
                KAttr a = c == null ? null : c.attribute(oldName);
                if (a == null) return;
                a.name = newName;
                for (KObject o : objectsOf(p, c)) {
                    Tx.writing(o);
                    LinkedHashMap<String, Object> values = new LinkedHashMap<>();
                    for (Map.Entry<String, Object> e : o.values.entrySet())
                        values.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
                    o.values.clear();
                    o.values.putAll(values);
                }
            });
        }

        public static void deleteAttribute(long schemaProvider, String className, String attribute) {
            Provider p = provider(schemaProvider);
            synchronized (Store.LOCK) {
                if (p.require(className).attribute(attribute) == null)
                    throw new ObjectivityException("Class " + className + " has no attribute " + attribute);
            }
            queue(p, () -> {
                KClass c = p.classes(true).get(className);
                if (c == null || !c.attributes.remove(c.attribute(attribute))) return;
                for (KObject o : objectsOf(p, c)) {
                    Tx.writing(o);
                    o.values.remove(attribute);
                }
            });
        }

        public static boolean namespaceExists(long schemaProvider, String name) {
            Provider p = provider(schemaProvider);
            synchronized (Store.LOCK) {
                return hasNamespace(p, name);
            }
        }

        /** Renames every class of the namespace ("namespace::Class"). */
        public static void renameNamespace(long schemaProvider, String oldName, String newName) {
            Provider p = provider(schemaProvider);
            synchronized (Store.LOCK) {
                if (!hasNamespace(p, oldName)) throw new ObjectivityException("No namespace " + oldName);
                if (hasNamespace(p, newName)) throw new ObjectivityException("Namespace " + newName + " already exists");
            }
            queue(p, () -> {
                for (String name : classesIn(p, oldName))
                    rename(p, name, newName + name.substring(oldName.length()));
                if (!p.transientProvider && Store.fed().namespaces.remove(oldName)) Store.fed().namespaces.add(newName);
            });
        }

        /** Deletes the namespace and its classes. */
        public static void deleteNamespace(long schemaProvider, String name) {
            Provider p = provider(schemaProvider);
            synchronized (Store.LOCK) {
                if (!hasNamespace(p, name)) throw new ObjectivityException("No namespace " + name);
            }
            queue(p, () -> {
                for (String className : classesIn(p, name)) delete(p, className);
                if (!p.transientProvider) Store.fed().namespaces.remove(name);
            });
        }

        /** Applies the queued edits, in the order they were made. */
        public static void activateEdits(long schemaProvider) {
            Provider p = provider(schemaProvider);
            synchronized (Store.LOCK) {
                p.classes(true);
                List<Runnable> edits = new ArrayList<>(p.pending);
                p.pending.clear();
                for (Runnable edit : edits) edit.run();
            }
        }
    }
}
