// Stand-in for the native kernel library: ObjectManager, the details from which Java proxies of
// stored objects are made (class name, object id, type number, object handle), the superclass
// walk over type numbers and allocation without a constructor. A type number is what
// SchemaClass.typeId gives for the object's class name: 1001 for ooObj, else the class's shape in
// the schema (a persistent collection's class is found the same way, by its KObject.className).
package kernel.com.dorvevik.db.internal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.dorvevik.db.NotFoundException;
import com.dorvevik.db.ObjectId;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.Handles;
import kernel.KClass;
import kernel.KObject;
import kernel.Schema;
import kernel.Store;

public class ObjectManager {
    private static Object unsafe;

    /** The live persistent object with that id, or null. */
    public static KObject lookup(long oid) {
        kernel.Fed fed = Store.fed();
        synchronized (Store.LOCK) {
            KObject o = fed.objects.get(oid);
            return o == null || o.deleted ? null : o;
        }
    }

    /** Details of an object with the given handle to it; all empty (objptr 0) for none or a deleted one. */
    static ObjectDetailsWrapper details(KObject o, long handle) {
        ObjectDetailsWrapper w = new ObjectDetailsWrapper();
        if (o == null || o.deleted) return w;
        w.className = o.className;
        w.objectIdAsLong = o.oid;
        w.typeId = SchemaClass.typeId(o.className);
        w.objptr = handle;
        return w;
    }

    /** Details of the object with that id (null: none), with a new handle to it. */
    public static ObjectDetailsWrapper details(Long oid) {
        KObject o = oid == null ? null : lookup(oid);
        return details(o, Handles.put(o));
    }

    /** Details (a new handle) of an object: a native's result becomes a proxy through getProxyObject. */
    public static ObjectDetailsWrapper details(KObject o) {
        return details(o, o == null || o.deleted ? 0 : Handles.put(o));
    }

    /** The class of that type number: in the schema, else among the classes defined from Java. */
    static KClass classOfType(long typeId) {
        List<KClass> all = new ArrayList<>();
        synchronized (Store.LOCK) {
            all.addAll(Schema.persistent().values());
        }
        synchronized (SchemaClass.DEFS) {
            all.addAll(SchemaClass.DEFS.values());
        }
        for (KClass c : all)
            if (SchemaClass.typeId(c.name) == typeId) return c;
        return null;
    }

    public static class Binding {
        /** Throws NotFoundException when there is no object of that id (or it was deleted). */
        public static ObjectDetailsWrapper getObjectDetailsFromOid(long oid) {
            KObject o = lookup(oid);
            if (o == null) throw new NotFoundException("No object " + new ObjectId(oid) + " in the federation");
            return details(o);
        }

        /** The proxy takes over the given handle. */
        public static ObjectDetailsWrapper getObjectDetailsFromPtr(long objectPtr) {
            return details(Handles.get(objectPtr, KObject.class), objectPtr);
        }

        /** The class of the embedded object an attribute holds. */
        public static ObjectDetailsWrapper getObjectDetailsFromSchemaField(long attribute) {
            ObjectDetailsWrapper w = new ObjectDetailsWrapper();
            w.className = Handles.get(attribute, kernel.KAttr.class).otherClass;
            w.typeId = SchemaClass.typeId(w.className);
            return w;
        }

        /** The superclass's name and type number; type number 0 when there is none. */
        public static ObjectDetailsWrapper getSuperClass(long typeId) {
            KClass c = typeId == SchemaClass.ROOT_TYPE ? null : classOfType(typeId);
            ObjectDetailsWrapper w = new ObjectDetailsWrapper();
            if (c != null && c.superclass != null) {
                w.className = c.superclass;
                w.typeId = SchemaClass.typeId(c.superclass);
            }
            return w;
        }

        public static Object allocObject(Class<?> applicationClass) {
            try {
                synchronized (ObjectManager.class) {
                    if (unsafe == null) {
                        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                        f.setAccessible(true);
                        unsafe = f.get(null);
                    }
                }
                return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, applicationClass);
            } catch (ReflectiveOperationException e) {
                throw new ObjectivityException("Cannot allocate an object of " + applicationClass.getName() + ": " + e);
            }
        }
    }
}
