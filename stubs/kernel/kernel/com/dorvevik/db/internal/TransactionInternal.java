// Stand-in for the native kernel library: transactions.
package kernel.com.dorvevik.db.internal;

import kernel.Handles;
import kernel.Tx;

public class TransactionInternal {
    public static class Binding {
        public static long transaction(int mode, String purpose) {
            Tx tx = new Tx(mode, purpose);
            tx.wrappers = 1;
            return tx.handle;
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

        /**
         * Closes one wrapper: a transaction still active with no scope over it is aborted (not from
         * another thread, such as the finalizer's); the handle goes with the last wrapper.
         */
        public static void close(long ptr) {
            Tx tx = Handles.getOrNull(ptr, Tx.class);
            if (tx == null) return;
            if (tx.state == Tx.ACTIVE && tx.scopes() == 0 && tx.thread == Thread.currentThread()) tx.abort();
            synchronized (tx) {
                if (--tx.wrappers <= 0 && tx.state != Tx.ACTIVE) Handles.close(ptr);
            }
        }
    }
}
