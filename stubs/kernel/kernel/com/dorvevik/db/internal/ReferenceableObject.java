// Stand-in for the native kernel library: ReferenceableObject, a persistent object of a Java
// class. Its handle is the KObject the data API sees (same federation objects, ids and class).
package kernel.com.dorvevik.db.internal;

import com.dorvevik.db.CannotUpgradeLockException;
import com.dorvevik.db.NotFoundException;
import com.dorvevik.db.ObjectId;
import com.dorvevik.db.TransactionException;
import com.dorvevik.db.TransactionMode;
import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.Fed;
import kernel.Handles;
import kernel.KClass;
import kernel.KObject;
import kernel.ObjectEvents;
import kernel.Store;
import kernel.Tx;
import kernel.com.dorvevik.data.Instance;

public class ReferenceableObject {
    /** A new persistent object of the class (added to the schema if need be), placed per the conditions handle. */
    static KObject create(String className, long conditions) {
        SchemaClass.ensure(className);
        Fed fed = Tx.requireFed();
        KObject o = EmbeddableObject.make(className);
        Tx.created(o);
        synchronized (Store.LOCK) {
            o.oid = kernel.com.dorvevik.db.PlacementConditions.newObjectId(fed, conditions);
            fed.objects.put(o.oid, o);
        }
        ObjectEvents.objectCreated(o);
        return o;
    }

    /** The name the object is named by in the federation, or null. */
    static String nameOf(Fed fed, KObject o) {
        synchronized (Store.LOCK) {
            for (java.util.Map.Entry<String, Long> e : fed.namedObjects.entrySet())
                if (e.getValue() == o.oid) return e.getKey();
            return null;
        }
    }

    public static class Binding {
        public static long createInternal(long schemaClass, long conditions, long[] retParams) {
            KObject o = create(Handles.get(schemaClass, KClass.class).name, conditions);
            retParams[0] = o.oid;
            return Handles.put(o);
        }

        public static long setWrapHan(long oid) {
            KObject o = ObjectManager.lookup(oid);
            if (o == null) throw new NotFoundException("No object " + new ObjectId(oid) + " in the federation");
            return Handles.put(o);
        }

        public static long getObjectId(long object) {
            return Handles.get(object, KObject.class).oid;
        }

        /** A new object of the same class and values, placed near the target object. */
        public static ObjectDetailsWrapper copy(long object, long target) {
            KObject from = AbstractStorableObject.object(object);
            long near = kernel.com.dorvevik.db.PlacementConditions.Binding.create(target);
            try {
                KObject o = create(from.className, near);
                KObject values = AbstractStorableObject.copyOf(from);
                synchronized (Store.LOCK) {
                    o.values.putAll(values.values);
                }
                return ObjectManager.details(o);
            } finally {
                Handles.close(near);
            }
        }

        /** A handle to the object with that id; 0 when there is none. */
        public static long openObject(long oid) {
            return Handles.put(ObjectManager.lookup(oid));
        }

        /** Deletes the object and the name it had. */
        public static void delete(long object) {
            KObject o = AbstractStorableObject.object(object);
            Fed fed = Tx.requireFed();
            if (nameOf(fed, o) != null) {
                Tx.writingFed();
                synchronized (Store.LOCK) {
                    fed.namedObjects.values().removeIf(id -> id == o.oid);
                }
            }
            Instance.Binding.deleteInstance(object);
        }

        public static String getScopeName(long object) {
            return nameOf(Store.fed(), AbstractStorableObject.object(object));
        }

        public static boolean isValid(long object) {
            KObject o = Handles.getOrNull(object, KObject.class);
            return o != null && !o.deleted;
        }

        /** The stand-in keeps no locks: it checks that the thread's transaction allows the mode. */
        public static void lock(long object, int lockMode) {
            AbstractStorableObject.object(object);
            Tx tx = Tx.active();
            if (tx == null) throw new TransactionException("No active transaction");
            if (lockMode != com.dorvevik.db.LockMode.READ.getValue() && tx.mode != TransactionMode.READ_UPDATE.getValue())
                throw new CannotUpgradeLockException("Cannot lock an object for update in a read-only transaction");
        }

        public static void lockNoPropagate(long object, int lockMode) {
            lock(object, lockMode);
        }

        public static boolean equals(long object, long other) {
            KObject a = Handles.getOrNull(object, KObject.class), b = Handles.getOrNull(other, KObject.class);
            return a != null && b != null && (a == b || a.oid != 0 && a.oid == b.oid);
        }

        /** There are no indexes to update. */
        public static void updateIndexes(long object) {
            AbstractStorableObject.object(object);
        }

        /** Objects are read from the one store in memory: there is nothing to refresh. */
        public static void refreshOpenContainer(long object, int lockMode) {
            lock(object, lockMode);
        }

        public static boolean isContainerUpdated(long object) {
            AbstractStorableObject.object(object);
            return false;
        }
    }
}
