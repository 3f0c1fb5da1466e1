/*
 * Turns native object pointers, object ids and embedded schema fields into Java proxy objects.
 * Each path gets an ObjectDetailsWrapper from native code, resolves its type id to a Java class
 * through the shared smClassMap cache, and instantiates that class. Resolution tries the stored
 * class name, then the nearest loadable schema superclass, and falls back to ReferenceableObject
 * or EmbeddableObject. Referenceable proxies are then bound to their native object, which also
 * registers them with the current transaction.
 */
package com.dorvevik.db.internal;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.collections.specialized.HashSet;
import com.dorvevik.db.collections.specialized.NamedMap;
import com.dorvevik.db.collections.specialized.TreeList;
import com.dorvevik.db.collections.specialized.TreeMap;
import com.dorvevik.db.collections.specialized.TreeSet;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectManager {
    /**
     * Cache mapping type id to proxy class. Threads making proxies share it, so it is a
     * ConcurrentHashMap; two threads that miss the same type id both resolve it to the same class.
     */
    static ConcurrentHashMap<Long, Class> smClassMap = new ConcurrentHashMap<>();

    static {
        // Seeds the cache so the specialized collection type ids map straight to these classes
        // with no name lookup.
        smClassMap.put(NamedMap.getClassTypeNumber(), NamedMap.class);
        smClassMap.put(TreeList.getClassTypeNumber(), TreeList.class);
        smClassMap.put(TreeSet.getClassTypeNumber(), TreeSet.class);
        smClassMap.put(TreeMap.getClassTypeNumber(), TreeMap.class);
        smClassMap.put(HashSet.getClassTypeNumber(), HashSet.class);
        smClassMap.put(com.dorvevik.db.collections.specialized.HashMap.getClassTypeNumber(),
                com.dorvevik.db.collections.specialized.HashMap.class);
    }

    public static Referenceable getProxyObject(ObjectId id) {
        // After the native lookup the wrapper's id is overwritten with the caller's ObjectId, so
        // the proxy carries exactly that id.
        ObjectDetailsWrapper wrap = ObjectManager.Binding.getObjectDetailsFromOid(id.asLong());
        wrap.objectIdAsLong = id.asLong();
        return createProxyObject(wrap);
    }

    public static Referenceable getProxyObject(long object) {
        // A zero pointer yields null instead of a proxy.
        if (object != 0) {
            ObjectDetailsWrapper wrap = ObjectManager.Binding.getObjectDetailsFromPtr(object);
            return createProxyObject(wrap);
        } else {
            return null;
        }
    }

    public static Referenceable getProxyObject(ObjectDetailsWrapper wrap) {
        if (wrap.objptr != 0)
            return createProxyObject(wrap);
        else
            return null;
    }

    // Walks up the schema superclass chain until a loadable Java class is found.
    private static Class trySuperClass(long startingTypeId) {
        ObjectDetailsWrapper classDetails = new ObjectDetailsWrapper();
        classDetails.typeId = startingTypeId;

        while (classDetails.typeId != 0) {
            classDetails = ObjectManager.Binding.getSuperClass(classDetails.typeId);
            if (classDetails.typeId != 0) {
                try {
                    // Type id 1001 maps directly to ReferenceableObject without consulting the
                    // class name. Example: type A with superclass B, neither loadable, then 1001,
                    // returns ReferenceableObject.
                    if (classDetails.typeId == ReferenceableObject.getClassTypeNumber()) {
                        return ReferenceableObject.class;
                    }
                    return Class.forName(classDetails.className);
                } catch (ClassNotFoundException e) {
                }
            }
        }
        // Reached when the chain hits type id zero with no loadable class.
        return null;
    }

    private static Referenceable createProxyObject(ObjectDetailsWrapper wrap) {
        // Misses are cached, fallbacks included, so a type id once mapped to ReferenceableObject
        // keeps that mapping even if its class later becomes loadable.
        Class applicationClass = smClassMap.get(wrap.typeId);
        if (applicationClass == null) {
            try {
                applicationClass = Class.forName(wrap.className);
            } catch (ClassNotFoundException e) {
                applicationClass = trySuperClass(wrap.typeId);
            }

            if (applicationClass == null) {
                applicationClass = ReferenceableObject.class;
            }
            smClassMap.put(wrap.typeId, applicationClass);
        }

        // The instance comes from native allocObject, not from a constructor called here.
        Referenceable referenceable = (Referenceable) ObjectManager.Binding.allocObject(applicationClass);
        // A placeholder persistor from the do-nothing internalUse constructor is installed and
        // then bound. When the class is ReferenceableObject itself, its setter ignores the
        // placeholder and getPersistor returns the proxy, so the binding lands on the proxy.
        referenceable._$OBJY_setPersistor(new ReferenceableObject(1));
        referenceable._$OBJY_getPersistor().setObject(wrap.objptr, wrap.objectIdAsLong);

        return referenceable;
    }

    public static Embeddable createEmbeddedProxyObject(Storable parent, SchemaField field) {
        // Same cache and class-name lookup as createProxyObject, but with no superclass walk and
        // EmbeddableObject as the fallback.
        ObjectDetailsWrapper wrap = ObjectManager.Binding.getObjectDetailsFromSchemaField(field.getAttributeWithPathWrapper());
        Class applicationClass = smClassMap.get(wrap.typeId);
        if (applicationClass == null) {
            try {
                applicationClass = Class.forName(wrap.className);
            } catch (ClassNotFoundException e) {
            }

            if (applicationClass == null) {
                applicationClass = EmbeddableObject.class;
            }
            smClassMap.put(wrap.typeId, applicationClass);
        }

        EmbeddableObject embeddable = null;
        // Needs a public (Storable, SchemaField) constructor; any reflective failure is printed
        // and the method returns null.
        try {
            Constructor constructor = applicationClass.getConstructor(Storable.class, SchemaField.class);
            embeddable = (EmbeddableObject) constructor.newInstance(parent, field);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return embeddable;
    }

    static class Binding {
        private static native ObjectDetailsWrapper getObjectDetailsFromOid(long objectIdAsLong);
        private static native ObjectDetailsWrapper getObjectDetailsFromPtr(long objectPtr);
        private static native ObjectDetailsWrapper getObjectDetailsFromSchemaField(long attributeWithPathWrapper);
        private static native ObjectDetailsWrapper getSuperClass(long typeId);
        private static native Object allocObject(Class applicationClass);
    }
}
