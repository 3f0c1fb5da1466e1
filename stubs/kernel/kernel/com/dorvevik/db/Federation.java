// Stand-in for the native kernel library: a federation handle (name, lock server, lock, equality,
// host of an object).
package kernel.com.dorvevik.db;

import com.dorvevik.db.CannotUpgradeLockException;
import com.dorvevik.db.TransactionMode;

import kernel.Fed;
import kernel.Handles;
import kernel.Store;
import kernel.Tx;

public class Federation {
    public static class Binding {
        /** The stand-in keeps no locks: it checks that the thread's transaction allows the mode. */
        public static void lock(long federationPtr, int mode) {
            Fed fed = Handles.get(federationPtr, Fed.class);
            Tx tx = Tx.active();
            if (tx == null || tx.fed != fed)
                throw new com.dorvevik.db.TransactionException("No active transaction on federation " + fed.name);
            if (mode != com.dorvevik.db.LockMode.READ.getValue() && tx.mode != TransactionMode.READ_UPDATE.getValue())
                throw new CannotUpgradeLockException("Cannot lock federation " + fed.name + " for update in a read-only transaction");
        }

        public static String getLockServerName(long federationPtr) {
            return Handles.get(federationPtr, Fed.class).lockServerHost;
        }

        public static String getName(long federationPtr) {
            return Handles.get(federationPtr, Fed.class).name;
        }

        /** Every database of the stand-in is on the local host. */
        public static String getHostName(long objectId) {
            return Store.localHost();
        }

        public static boolean equals(long federationPtr, long otherFederationPtr) {
            return Handles.get(federationPtr, Fed.class) == Handles.find(otherFederationPtr);
        }

        /** The object of that name; objptr 0 when no object has the name. */
        public static com.dorvevik.db.internal.ObjectDetailsWrapper getNamedObject(long federationPtr, String name, int lockMode) {
            Fed fed = Handles.get(federationPtr, Fed.class);
            synchronized (kernel.Store.LOCK) {
                Long oid = fed.namedObjects.get(name);
                return kernel.com.dorvevik.db.internal.ObjectManager.details(oid == null ? null : fed.objects.get(oid));
            }
        }

        /** Names a persistent object; a name names one object (ObjectNameNotUniqueException). */
        public static void nameObject(long federationPtr, long object, String name) {
            kernel.KObject o = kernel.com.dorvevik.db.internal.AbstractStorableObject.object(object);
            if (name == null || name.isEmpty()) throw new com.dorvevik.db.ObjectivityException("An object name cannot be empty");
            Fed fed = named(federationPtr);
            synchronized (kernel.Store.LOCK) {
                Long had = fed.namedObjects.get(name);
                if (had != null && had != o.oid)
                    throw new com.dorvevik.db.ObjectNameNotUniqueException("The name " + name + " already names an object in federation " + fed.name);
                fed.namedObjects.put(name, o.oid);
            }
        }

        /** Removes the names of the object; NotFoundException when it has none. */
        public static void unnameObject(long federationPtr, long object) {
            kernel.KObject o = kernel.com.dorvevik.db.internal.AbstractStorableObject.object(object);
            Fed fed = named(federationPtr);
            synchronized (kernel.Store.LOCK) {
                if (!fed.namedObjects.values().removeIf(id -> id == o.oid))
                    throw new com.dorvevik.db.NotFoundException("The object " + new com.dorvevik.db.ObjectId(o.oid) + " has no name");
            }
        }

        /** The federation, whose names the thread's update transaction is to change. */
        static Fed named(long federationPtr) {
            Fed fed = Handles.get(federationPtr, Fed.class);
            if (Tx.writingFed() != fed)
                throw new com.dorvevik.db.TransactionException("No active transaction on federation " + fed.name);
            return fed;
        }

        public static void cleanupFederationHandle(long handle) {
            Handles.close(handle);
        }
    }
}
