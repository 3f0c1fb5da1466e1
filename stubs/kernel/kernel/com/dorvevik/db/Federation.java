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

        public static void cleanupFederationHandle(long handle) {
            Handles.close(handle);
        }
    }
}
