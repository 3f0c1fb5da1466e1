// Stand-in for the native kernel library: a transaction, per thread, and the scopes over it.
package kernel;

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

    /** The active transaction of this thread; throws when there is none. */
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
        active.add(this);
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
            if (onlyActiveOn(fed)) fed.restore();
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
        }
        Events.fire(this, Events.CHECKPOINTED, downgradeMode);
    }

    private void requireActive() {
        if (state != ACTIVE) throw new com.dorvevik.db.TransactionException("Transaction is not active");
    }

    private void end(int newState) {
        state = newState;
        active.remove(this);
        if (current.get() == this) current.set(previous);
        previous = null;
    }

    private static final java.util.Set<Tx> active = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<Tx, Boolean>());

    private boolean onlyActiveOn(Fed f) {
        for (Tx other : active)
            if (other != this && other.fed == f) return false;
        return true;
    }

    /** A scope over the thread's active transaction (REQUIRED) or a new one; returns the scope. */
    public static Scope openScope(int mode, String purpose, int option) {
        Tx tx = active();
        if (option != 0 || tx == null) {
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
