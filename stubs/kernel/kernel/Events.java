// Stand-in for the native kernel library: transaction listeners (registered by purpose, by thread
// and on a connection) and the calls of their callbacks around start, checkpoint, commit and abort.
package kernel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dorvevik.db.TransactionListener;

public final class Events {
    /** Before and after each transaction step. */
    public static final String START = "start", STARTED = "started", COMMIT = "commit", COMMITTED = "committed",
            ABORT = "abort", ABORTED = "aborted", CHECKPOINT = "checkpoint", CHECKPOINTED = "checkpointed";

    private static final ConcurrentHashMap<String, CopyOnWriteArrayList<Peer>> byPurpose = new ConcurrentHashMap<>();
    private static final ThreadLocal<CopyOnWriteArrayList<Peer>> byThread = ThreadLocal.withInitial(CopyOnWriteArrayList::new);

    private Events() {}

    /**
     * The peer behind a listener handle. It does not keep the Java listener alive: the listener's
     * finalize closes the handle once nothing else refers to it.
     */
    public static final class Peer {
        final WeakReference<TransactionListener> listener;

        public Peer(TransactionListener listener) {
            this.listener = new WeakReference<>(listener);
        }
    }

    public static CopyOnWriteArrayList<Peer> ofPurpose(String purpose) {
        return byPurpose.computeIfAbsent(purpose, p -> new CopyOnWriteArrayList<>());
    }

    public static CopyOnWriteArrayList<Peer> ofThread() {
        return byThread.get();
    }

    /** Registers the listener behind the handle; false when it is gone or already registered. */
    public static boolean add(CopyOnWriteArrayList<Peer> listeners, long listenerHandle) {
        Peer peer = Handles.getOrNull(listenerHandle, Peer.class);
        listeners.removeIf(p -> p.listener.get() == null);
        return peer != null && listeners.addIfAbsent(peer);
    }

    public static boolean remove(CopyOnWriteArrayList<Peer> listeners, long listenerHandle) {
        Peer peer = Handles.getOrNull(listenerHandle, Peer.class);
        return peer != null && listeners.remove(peer);
    }

    /**
     * Calls the listeners registered for this transaction's purpose, then those of the calling
     * thread, then those on its connection, each in the order they were added.
     */
    static void fire(Tx tx, String event, int downgradeMode) {
        List<Peer> peers = new ArrayList<>();
        if (tx.purpose != null && byPurpose.containsKey(tx.purpose)) peers.addAll(byPurpose.get(tx.purpose));
        peers.addAll(byThread.get());
        if (tx.conn != null) peers.addAll(tx.conn.listeners);
        for (Peer peer : peers) {
            TransactionListener l = peer.listener.get();
            if (l == null) continue;
            switch (event) {
                case START: l.onTransactionStart(tx.useCount, tx.mode, 0); break;
                case STARTED: l.onTransactionStarted((int) tx.id); break;
                case CHECKPOINT: l.onTransactionCheckpoint(tx.useCount, tx.state, downgradeMode); break;
                case CHECKPOINTED: l.onTransactionCheckpointed(); break;
                case COMMIT: l.onTransactionCommit(tx.useCount, tx.state); break;
                case COMMITTED: l.onTransactionCommitted(); break;
                case ABORT: l.onTransactionAbort(tx.useCount, tx.state); break;
                default: l.onTransactionAborted(); break;
            }
        }
    }
}
