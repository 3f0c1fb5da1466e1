// Stand-in for the native kernel library: a transaction, per thread, and the scopes over it. A
// transaction keeps the state of what it changes, so that its abort undoes its own changes alone.
package kernel;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.dorvevik.db.ObjectivityException;

public class Tx {
    public static final int ACTIVE = 0, COMMITTED = 1, ABORTED = 2;
    private static final AtomicLong ids = new AtomicLong(1);
    private static final ThreadLocal<Tx> current = new ThreadLocal<>();

    public final long id = ids.getAndIncrement();
    public final long handle = Handles.put(this);
    public final String purpose;
    public final Thread thread = Thread.currentThread();
    public Fed fed;
    /** The connection the transaction was started on. */
    public Store.Conn conn;
    public int mode;
    public int state = COMMITTED;
    public int useCount;
    /** Number of scopes open over this transaction. */
    int nest;
    /** Set when a scope over this transaction closed without being completed. */
    boolean doomed;
    /** Wrappers given this handle and not yet closed. */
    public int wrappers;
    private Tx previous;
    /** Objects this transaction changed, with their values before its first change; null for one it made. */
    private final Map<KObject, byte[]> before = new IdentityHashMap<>();
    /** The federation's image before this transaction's first change of its schema or names. */
    private byte[] fedBefore;

    public Tx(int mode, String purpose) {
        this.mode = mode;
        this.purpose = purpose;
    }

    /** The transaction active on this thread, or null. */
    public static Tx active() {
        Tx tx = current.get();
        return tx != null && tx.state == ACTIVE ? tx : null;
    }

    /** Number of scopes open over this transaction. */
    public int scopes() {
        return nest;
    }

    /** The active transaction of this thread, which must allow updates. */
    static Tx updating() {
        Tx tx = active();
        if (tx == null) throw new com.dorvevik.db.TransactionException("No active transaction");
        if (tx.mode == com.dorvevik.db.TransactionMode.READ_ONLY.getValue())
            throw new com.dorvevik.db.TransactionException("The transaction is read only");
        return tx;
    }

    /** Before a change of a persistent object (its values or its deletion): needs an update transaction, which keeps the object's state. */
    public static void writing(KObject o) {
        if (o == null || o.oid == 0) return;
        Tx tx = updating();
        synchronized (Store.LOCK) {
            if (!tx.before.containsKey(o)) tx.before.put(o, Fed.image(new Object[] {o.values, o.deleted, o.className}));
        }
    }

    /** After a new persistent object was put into the federation (within writing's conditions). */
    public static void created(KObject o) {
        Tx tx = updating();
        synchronized (Store.LOCK) {
            tx.before.put(o, null);
        }
    }

    /** Before a change of the federation's schema or names: needs an update transaction, which keeps the federation's image. */
    public static Fed writingFed() {
        Tx tx = updating();
        synchronized (Store.LOCK) {
            if (tx.fedBefore == null) tx.fedBefore = tx.fed.image();
        }
        return tx.fed;
    }

    /** Undoes this transaction's own changes; called holding Store.LOCK. */
    @SuppressWarnings("unchecked")
    private void undo() {
        if (fedBefore != null) fed.restore(fedBefore);
        for (Map.Entry<KObject, byte[]> e : before.entrySet()) {
            KObject o = e.getKey();
            if (e.getValue() == null) {
                fed.objects.remove(o.oid);
                o.deleted = true;
                continue;
            }
            Object[] state = (Object[]) Fed.read(e.getValue());
            KObject live = fed.objects.get(o.oid);
            if (live == null) live = o;
            live.values.clear();
            live.values.putAll((LinkedHashMap<String, Object>) state[0]);
            live.deleted = (Boolean) state[1];
            live.className = (String) state[2];
            if (live.deleted) fed.objects.remove(o.oid);
            else fed.objects.put(o.oid, live);
        }
    }

    /** The federation of this thread's active transaction; throws when there is none. */
    public static Fed requireFed() {
        Tx tx = active();
        if (tx == null) throw new com.dorvevik.db.TransactionException("No active transaction");
        return tx.fed;
    }

    public void start(int newMode) {
        if (state == ACTIVE) throw new com.dorvevik.db.TransactionException("Transaction already started");
        Store.Conn conn = Store.current();
        if (conn == null) throw new ObjectivityException("No connection is current");
        this.conn = conn;
        mode = newMode;
        Events.fire(this, Events.START, 0);
        fed = conn.fed;
        state = ACTIVE;
        useCount++;
        previous = current.get();
        current.set(this);
        Events.fire(this, Events.STARTED, 0);
    }

    public void commit() {
        requireActive();
        Events.fire(this, Events.COMMIT, 0);
        synchronized (Store.LOCK) {
            fed.save();
        }
        end(COMMITTED);
        Events.fire(this, Events.COMMITTED, 0);
    }

    public void abort() {
        requireActive();
        Events.fire(this, Events.ABORT, 0);
        synchronized (Store.LOCK) {
            if (fedBefore != null || !before.isEmpty()) {
                undo();
                fed.save();
            }
        }
        end(ABORTED);
        Events.fire(this, Events.ABORTED, 0);
    }

    /** Saves the work so far; the transaction stays active (the stand-in holds no locks to downgrade). */
    public void checkpoint(int downgradeMode) {
        requireActive();
        Events.fire(this, Events.CHECKPOINT, downgradeMode);
        synchronized (Store.LOCK) {
            fed.save();
            before.clear();
            fedBefore = null;
        }
        Events.fire(this, Events.CHECKPOINTED, downgradeMode);
    }

    private void requireActive() {
        if (state != ACTIVE) throw new com.dorvevik.db.TransactionException("Transaction is not active");
    }

    private void end(int newState) {
        state = newState;
        before.clear();
        fedBefore = null;
        if (current.get() == this) current.set(previous);
        previous = null;
    }

    /** A scope over the thread's active transaction (REQUIRED) or a new one; returns the scope. */
    public static Scope openScope(int mode, String purpose, int option) {
        Tx tx = active();
        if (option != com.dorvevik.db.TransactionScopeOption.REQUIRED.getValue() || tx == null) {
            tx = new Tx(mode, purpose);
            tx.start(mode);
        }
        tx.nest++;
        synchronized (tx) {
            tx.wrappers++;
        }
        return new Scope(tx, option);
    }

    /** A transaction scope. */
    public static final class Scope {
        public final Tx tx;
        public final int option;
        public boolean completed;

        Scope(Tx tx, int option) {
            this.tx = tx;
            this.option = option;
        }

        /** Closes the scope (once: its handle goes with it); returns the scopes still open over its transaction. */
        public int close() {
            if (!completed) tx.doomed = true;
            int left = --tx.nest;
            if (left == 0 && tx.state == ACTIVE) {
                if (!tx.doomed) {
                    tx.commit();
                } else {
                    tx.abort();
                    if (completed)
                        throw new com.dorvevik.db.TransactionAbortedException("The transaction was aborted: an inner scope was not completed");
                }
            }
            return left;
        }
    }
}
