// Stand-in for the native kernel library: starting and ending transactions.
package kernel.com.dorvevik.db;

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
            Handles.get(ptr, Tx.class).checkpoint();
        }

        public static void checkpoint(long ptr) {
            Handles.get(ptr, Tx.class).checkpoint();
        }
    }
}
