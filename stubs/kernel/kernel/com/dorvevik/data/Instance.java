// Stand-in for the native kernel library: Instance, objects of schema classes. Persistent objects
// live in the federation by packed object id; attribute values are read and written through
// variables bound to the object's attributes.
package kernel.com.dorvevik.data;

import java.util.ArrayList;
import java.util.List;

import com.dorvevik.db.ObjectivityException;

import kernel.Fed;
import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.KObject;
import kernel.KSeq;
import kernel.ObjectEvents;
import kernel.Schema;
import kernel.Spec;
import kernel.Store;
import kernel.Tx;
import kernel.Var;
import kernel.com.dorvevik.db.PlacementConditions;

public class Instance {
    static KObject object(long handle) {
        return Handles.get(handle, KObject.class);
    }

    /** The schema class of the object; throws when the class is gone. */
    static KClass classOf(KObject o) {
        KClass c = Schema.classOf(o);
        if (c == null) throw new ObjectivityException("No class " + o.className + " in the schema");
        return c;
    }

    /** A variable bound to that attribute of the object; null for no attribute. */
    static Var bound(KObject o, KAttr attr) {
        if (attr == null) return null;
        Var v = new Var(attr.spec, null);
        v.bind(o, attr);
        return v;
    }

    /** A new persistent object of the class (which must be in the federation's schema), placed per the conditions (0: none); needs a transaction. */
    static long createPersistent(KClass c, long conditions) {
        Fed fed = Tx.requireFed();
        KObject o;
        synchronized (Store.LOCK) {
            if (c == null || c.transientProvider || Schema.persistent().get(c.name) != c) return 0;
            o = new KObject(c.name);
            Tx.created(o);
            o.oid = PlacementConditions.newObjectId(fed, conditions);
            fed.objects.put(o.oid, o);
        }
        ObjectEvents.objectCreated(o);
        return Handles.put(o);
    }

    public static class Binding {
        /** A sequence of variables bound to each attribute of the object, in attribute order. */
        public static long values(long inst) {
            KObject o = object(inst);
            List<Var> items = new ArrayList<>();
            for (KAttr a : Schema.allAttributes(classOf(o))) items.add(bound(o, a));
            return Handles.put(new KSeq(items));
        }

        public static long getClassNumber(long inst) {
            return classOf(object(inst)).number;
        }

        public static long getValue(long inst, String neededName) {
            return getAttributeValue(inst, neededName);
        }

        /** A variable bound to the named attribute; 0 when the class has no such attribute. */
        public static long getAttributeValue(long inst, String attributeName) {
            KObject o = object(inst);
            return Handles.put(bound(o, Schema.attribute(classOf(o), attributeName)));
        }

        public static long getAttributeValue(long inst, long attribute) {
            KObject o = object(inst);
            return Handles.put(bound(o, Schema.attribute(classOf(o), Handles.get(attribute, KAttr.class).name)));
        }

        /** Binds the caller's variable to the attribute of the object. */
        public static void getAttributeValue(long inst, long attribute, long variable) {
            KObject o = object(inst);
            KAttr given = Handles.get(attribute, KAttr.class);
            KAttr attr = Schema.attribute(classOf(o), given.name);
            if (attr == null) throw new ObjectivityException("Class " + o.className + " has no attribute " + given.name);
            Handles.get(variable, Var.class).bind(o, attr);
        }

        /** A reference to the object, for a persistent object; 0 for a transient one. */
        public static long getIdentifier(long inst) {
            KObject o = object(inst);
            return o.oid == 0 ? 0 : Handles.put(new Var(Spec.ofClass(Spec.REFERENCE, o.className), o.oid));
        }

        public static long getClass(long inst, boolean acquireWriteAccess) {
            return Handles.put(Schema.classOf(object(inst)));
        }

        public static long createTransient(long clazz) {
            return Handles.put(new KObject(Handles.get(clazz, KClass.class).name));
        }

        public static long createPersistent(long clazz) {
            return createPersistent(clazz, 0L);
        }

        public static long createPersistent(long clazz, long conditions) {
            return Instance.createPersistent(Handles.get(clazz, KClass.class), conditions);
        }

        public static long createPersistent(long classNumber, boolean pool) {
            return createPersistent(classNumber, 0L, pool);
        }

        public static long createPersistent(long classNumber, long conditions, boolean pool) {
            return Instance.createPersistent(Schema.findByNumber(classNumber), conditions);
        }

        public static long getObjectId(long inst) {
            return object(inst).oid;
        }

        /** The object with that packed id; 0 when there is none. */
        public static long lookup(long oid, boolean persistentOnly) {
            Fed fed = Store.fed();
            synchronized (Store.LOCK) {
                KObject o = fed.objects.get(oid);
                return o == null || o.deleted ? 0 : Handles.put(o);
            }
        }

        /** Removes a persistent object from the federation; needs a transaction. */
        public static void deleteInstance(long inst) {
            KObject o = object(inst);
            if (o.deleted) throw new ObjectivityException("The object was already deleted");
            Fed fed = o.oid == 0 ? null : Tx.requireFed();
            Tx.writing(o);
            ObjectEvents.objectDeleted(o);
            synchronized (Store.LOCK) {
                if (fed != null) fed.objects.remove(o.oid);
                o.deleted = true;
            }
        }

        public static void enableEventBroadcasting(boolean enable) {
            ObjectEvents.enabled = enable;
        }

        public static void close(long inst) {
            Handles.close(inst);
        }
    }
}
