// Stand-in for the native kernel library: SchemaClass, the schema class of a persistent Java class,
// named by its Java binary name. A SchemaClass handle is the class's definition, a KClass kept in
// this JVM by name and built by the SchemaClass and SchemaField setups (which may run before any
// connection); making an object of the class puts the class, its superclasses and its attributes
// into the federation's schema. Class and shape numbers of such a class come from its name, so one
// Java class has one type number in every federation (ObjectManager caches proxy classes by it).
package kernel.com.dorvevik.db.internal;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kernel.Fed;
import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.Schema;
import kernel.Store;
import kernel.Tx;

public class SchemaClass {
    /** The type number of the root class ooObj (ReferenceableObject.getClassTypeNumber). */
    public static final long ROOT_TYPE = 1001;
    /** Class definitions by name. */
    static final HashMap<String, KClass> DEFS = new HashMap<>();

    /** The definition of the named class; an empty one when the name is new. */
    public static KClass def(String name) {
        synchronized (DEFS) {
            return DEFS.computeIfAbsent(name, n -> {
                KClass c = new KClass(n);
                c.number = c.shape = Schema.ROOT.equals(n) ? 1 : 0x40000000L | (n.hashCode() & 0x3FFFFFFFL);
                return c;
            });
        }
    }

    /** The type number of a class: ROOT_TYPE for ooObj, else its shape in the schema, else its definition's. */
    public static long typeId(String name) {
        if (name == null) return 0;
        if (Schema.ROOT.equals(name)) return ROOT_TYPE;
        KClass c = Schema.find(name);
        return c != null && c.shape != 0 ? c.shape : def(name).shape;
    }

    /**
     * The federation's class of that name. A class defined from Java is added first, with its
     * superclasses, the classes it embeds and any attribute the federation's class lacks; that
     * needs an update transaction.
     */
    public static KClass ensure(String name) {
        KClass def;
        synchronized (DEFS) {
            def = DEFS.get(name);
        }
        KClass found = Schema.find(name);
        if (def == null || found != null && def.attributes.stream().allMatch(a -> found.attribute(a.name) != null)) return found;
        if (def.superclass != null) ensure(def.superclass);
        for (KAttr a : def.attributes)
            if (a.kind == com.dorvevik.db.internal.SchemaField.Embedded && a.otherClass != null) ensure(a.otherClass);
        Fed fed = Tx.writingFed();
        synchronized (Store.LOCK) {
            KClass c = fed.classes.get(name);
            if (c == null) {
                c = new KClass(name);
                c.superclass = def.superclass;
                c.number = def.number;
                c.shape = def.shape;
                fed.classes.put(name, c);
            }
            for (KAttr a : def.attributes) {
                if (c.attribute(a.name) != null) continue;
                KAttr copy = new KAttr(a.name, a.spec);
                copy.owner = name;
                copy.kind = a.kind;
                copy.otherClass = a.otherClass;
                copy.id = fed.nextAttributeId++;
                c.attributes.add(copy);
            }
            return c;
        }
    }

    /** The attributes of a class defined from Java, inherited ones first, as defined. */
    static List<KAttr> attributes(String name) {
        LinkedList<KAttr> all = new LinkedList<>();
        synchronized (DEFS) {
            for (KClass k = DEFS.get(name); k != null; k = k.superclass == null ? null : DEFS.get(k.superclass))
                all.addAll(0, k.attributes);
        }
        return all;
    }

    public static class Binding {
        public static long setup(String name, String superclassName) {
            KClass c = def(name);
            c.superclass = superclassName;
            return Handles.put(c);
        }

        public static int getShapeNumber(long classWrapper) {
            return (int) Handles.get(classWrapper, KClass.class).shape;
        }

        public static long getClassNumber(long classWrapper) {
            return Handles.get(classWrapper, KClass.class).number;
        }

        public static long getShapeInt(long classWrapper) {
            return Handles.get(classWrapper, KClass.class).shape;
        }
    }
}
