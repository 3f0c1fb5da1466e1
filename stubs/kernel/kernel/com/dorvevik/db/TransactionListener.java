// Stand-in for the native kernel library: the peer of a Java transaction listener.
package kernel.com.dorvevik.db;

import kernel.Events;
import kernel.Handles;

public class TransactionListener {
    public static class Binding {
        public static long transactionListener(com.dorvevik.db.TransactionListener listener) {
            return Handles.put(new Events.Peer(listener));
        }

        /** Called from the listener's finalize, once nothing refers to the listener; its registrations are then skipped. */
        public static void close(long ptr) {
            Handles.close(ptr);
        }
    }
}
