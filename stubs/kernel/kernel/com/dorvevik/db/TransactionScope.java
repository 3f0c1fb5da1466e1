// Stand-in for the native kernel library: transaction scopes. REQUIRED joins the thread's active
// transaction, REQUIRES_NEW starts its own; the outermost close commits or aborts.
package kernel.com.dorvevik.db;

import kernel.Handles;
import kernel.Tx;

public class TransactionScope {
    public static class Binding {
        public static long transactionScope(int mode, String purpose, int option, long[] transactionPtrArray) {
            Tx.Scope scope = Tx.openScope(mode, purpose, option);
            transactionPtrArray[0] = scope.tx.handle;
            return Handles.put(scope);
        }

        /** Closes the scope (its handle goes); returns the scopes still open over its transaction. */
        public static int close(long ptr) {
            try {
                return Handles.get(ptr, Tx.Scope.class).close();
            } finally {
                Handles.close(ptr);
            }
        }

        public static void complete(long ptr) {
            Handles.get(ptr, Tx.Scope.class).completed = true;
        }

        public static boolean isCompleted(long ptr) {
            return Handles.get(ptr, Tx.Scope.class).completed;
        }

        public static long getTransaction(long ptr) {
            return Handles.get(ptr, Tx.Scope.class).tx.handle;
        }

        public static int getScopeOption(long ptr) {
            return Handles.get(ptr, Tx.Scope.class).option;
        }

        public static boolean equals(long ptr, long otherPtr) {
            return Handles.find(ptr) == Handles.find(otherPtr);
        }
    }
}
