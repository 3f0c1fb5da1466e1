package com.dorvevik.db;

/**<p>
 * An internal transaction listener has methods that are called whenever
 * an internal transaction starts, checkpoints, commits, or aborts.
 * </p>
 */
public abstract class TransactionListener {

    /**
     * A value of 0 means there is no native peer, which is the state after finalize().
     */
    private long mTransactionListenerPtr = 0;

    public TransactionListener() {
        // The native peer is created at construction, so even an unregistered listener owns native
        // state until it is finalized.
        mTransactionListenerPtr = Binding.transactionListener(this);
    }

    /**
     * The native peer is released during garbage collection. A listener still registered natively
     * should stay reachable, for example through the per-thread set.
     */
    public void finalize() {
        Binding.close(mTransactionListenerPtr);
        mTransactionListenerPtr = 0;
    }

    /**
     * Called just before an internal transaction is started.
     * 
     * @param useCount - the transaction use count
     * @param transactionMode - the transaction mode the internal transaction is about to start in
     * @param mrowMode - the MROW mode
     */
    public void onTransactionStart(int useCount, int transactionMode, int mrowMode) {
    }

    /**
     * Called just after an internal transaction has been started.
     * 
     * @param transactionId - the ID of the started transaction
     */
    public void onTransactionStarted(int transactionId) {
    }

    /**
     * Called just before an internal transaction is checkpointed.
     * 
     * @param useCount - the transaction use count
     * @param transactionState - the transaction state before the checkpoint
     * @param downgradeMode - the DowngradeMode the transaction will be checkpointed with
     */
    public void onTransactionCheckpoint(int useCount, int transactionState, int downgradeMode) {
    }

    /**
     * Called just after an internal transaction has been checkpointed.
     */
    public void onTransactionCheckpointed() {
    }

    /**
     * Called just before an internal transaction is committed.
     * 
     * @param useCount - the transaction use count
     * @param transactionState - the transaction state when listener is called 
     */
    public void onTransactionCommit(int useCount, int transactionState) {
    }

    /**
     * Called just after an internal transaction has been committed.
     */
    public void onTransactionCommitted() {
    }

    /**
     * Called just before an internal transaction is aborted.
     * 
     * @param useCount - the transaction use count
     * @param transactionState - the transaction state before the abort
     */
    public void onTransactionAbort(int useCount, int transactionState) {
    }

    /**
     * Called just after an internal transaction has been aborted.
     */
    public void onTransactionAborted() {
    }
    
    /**
     * Transaction passes this pointer to register and unregister the listener. It is 0 after
     * finalize.
     */
    long getTransactionListenerPtr() {
        return mTransactionListenerPtr;
    }

    private static class Binding {
        private static native long transactionListener(TransactionListener transactionListener);
        public static native void close(long transactionListenerPtr);
    }
}
