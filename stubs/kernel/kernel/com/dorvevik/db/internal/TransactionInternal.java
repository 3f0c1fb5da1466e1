// Stand-in for the native kernel library: transactions.
package kernel.com.dorvevik.db.internal;

import kernel.Handles;
import kernel.Tx;

public class TransactionInternal {
    public static class Binding {
        public static long transaction(int mode, String purpose) {
            return new Tx(mode, purpose).handle;
        }

        public static long getId(long ptr) {
            return Handles.get(ptr, Tx.class).id;
        }

        public static long getCurrent() {
            Tx tx = Tx.active();
            return tx == null ? 0 : tx.handle;
        }

        public static String getPurpose(long ptr) {
            return Handles.get(ptr, Tx.class).purpose;
        }

        public static int getState(long ptr) {
            return Handles.get(ptr, Tx.class).state;
        }

        public static int getMode(long ptr) {
            return Handles.get(ptr, Tx.class).mode;
        }

        public static int getUseCount(long ptr) {
            return Handles.get(ptr, Tx.class).useCount;
        }

        /** Aborts a transaction that is still active with no scope over it; its handle then goes. */
        public static void close(long ptr) {
            Tx tx = Handles.getOrNull(ptr, Tx.class);
            if (tx == null) return;
            if (tx.state == Tx.ACTIVE) {
                if (tx.scopes() > 0 || tx.thread != Thread.currentThread()) return;
                tx.abort();
            }
            Handles.close(ptr);
        }
    }
}
