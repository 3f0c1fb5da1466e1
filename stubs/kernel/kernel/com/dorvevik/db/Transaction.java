// Stand-in for the native kernel library: starting, checkpointing and ending transactions, and the
// transaction listeners registered by purpose and by thread.
package kernel.com.dorvevik.db;

import com.dorvevik.db.DowngradeMode;

import kernel.Events;
import kernel.Handles;
import kernel.Tx;

public class Transaction {
    public static class Binding {
        public static void start(long ptr, int mode) {
            Handles.get(ptr, Tx.class).start(mode);
        }

        public static void commit(long ptr) {
            Handles.get(ptr, Tx.class).commit();
        }

        public static void abort(long ptr) {
            Handles.get(ptr, Tx.class).abort();
        }

        public static void checkpoint(long ptr, int downgradeMode) {
            Handles.get(ptr, Tx.class).checkpoint(downgradeMode);
        }

        /** The default downgrade mode, DowngradeMode.USE_DEFAULT. */
        public static void checkpoint(long ptr) {
            Handles.get(ptr, Tx.class).checkpoint(DowngradeMode.USE_DEFAULT.getValue());
        }

        public static boolean addPurposeListener(String purpose, long listenerPtr) {
            return Events.add(Events.ofPurpose(purpose), listenerPtr);
        }

        public static boolean removePurposeListener(String purpose, long listenerPtr) {
            return Events.remove(Events.ofPurpose(purpose), listenerPtr);
        }

        public static boolean addThreadListener(long listenerPtr) {
            return Events.add(Events.ofThread(), listenerPtr);
        }

        public static boolean removeThreadListener(long listenerPtr) {
            return Events.remove(Events.ofThread(), listenerPtr);
        }
    }
}
