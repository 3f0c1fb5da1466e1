package com.dorvevik.db;

import com.dorvevik.db.internal.TransactionInternal;

/**
 * <p>This class represents transaction scope, which is used to start/join
 * an internal transaction and automatically close the internal transaction when
 * the scope is closed.
 * A TransactionScope should be closed within a finally block: <br>
 * <br>
 * For example: <br>
 * <br>
 * TransactionScope scope = new TransactionScope(TransactionMode.READ_UPDATE); <br>
 * try { <br>
 *  ...<br>
 *   scope.complete(); <br>
 * } <br>
 * finally { <br>
 *   scope.close(); <br>
 * } <br>
 * <br>
 * The scope's getTransaction() method can be used to get the current internal transaction.
 */
public class TransactionScope implements AutoCloseable {

    /**
     * A value of 0 marks the scope as closed. isClosed() and throwIfClosed() depend on this.
     */
    private long mTransactionScopePtr = 0;

    private transient Transaction current = null;

    static {
    	// The runtime is started when the class loads, before any native scope can be created.
    	Objy.startup();
    }

    /**
     * 
     * @param transactionMode - the TransactionMode to start an internal transaction in.
     * @param purpose - the purpose the internal transaction is being started/joined for.
     * @param scopeOption - the scope option to use.
     * @see TransactionScopeOption
     */
    public TransactionScope(TransactionMode transactionMode, String purpose, TransactionScopeOption scopeOption) {
        // The native call writes the transaction pointer into slot 0 of this array.
        long[] transactionPtrArray = new long[1];
        mTransactionScopePtr = Binding.transactionScope(transactionMode.getValue(), purpose, scopeOption.getValue(),
                transactionPtrArray);
        // The current transaction is attached right after the native scope exists, so
        // getTransaction() normally needs no lazy lookup.
        setAsCurrentTransaction(transactionPtrArray[0]);
    }

    /**
     * Constructor for using no purpose.
     * 
     * @param transactionMode - the TransactionMode to start an internal transaction in.
     * @param scopeOption - the scope option to use.
     * @see Transaction
     */
    public TransactionScope(TransactionMode transactionMode, TransactionScopeOption scopeOption) {
        long[] transactionPtrArray = new long[1];
        mTransactionScopePtr = Binding.transactionScope(transactionMode.getValue(), null, scopeOption.getValue(),
                transactionPtrArray);
        setAsCurrentTransaction(transactionPtrArray[0]);
    }

    /**
     * Constructor for using no purpose and using the TransactionScopeOption REQUIRED.
     * 
     * @param transactionMode - the TransactionMode to start an internal transaction in.
     * @see Transaction 
     */
    public TransactionScope(TransactionMode transactionMode) {
        long[] transactionPtrArray = new long[1];
        mTransactionScopePtr = Binding.transactionScope(transactionMode.getValue(), null,
				TransactionScopeOption.REQUIRED.getValue(), transactionPtrArray);
        setAsCurrentTransaction(transactionPtrArray[0]);
    }

    // Wraps the thread's current internal transaction, or a new one if it doesn't match the given pointer.
    private void setAsCurrentTransaction(long transactionPtr) {
        // The thread's internal object is reused only when its pointer matches the scope's
        // pointer. Otherwise a new wrapper object is built for that pointer.
        TransactionInternal currentTransactionInternal = TransactionInternal.getCurrent();
        if (currentTransactionInternal == null || currentTransactionInternal.getTransactionPtr() != transactionPtr)
            currentTransactionInternal = new TransactionInternal(transactionPtr);
        current = new Transaction(currentTransactionInternal);
    }

    /**
     * Completes the protected scope.
     */
    public void complete() {
        throwIfClosed();
        Binding.complete(mTransactionScopePtr);
    }

    /**
     * Verifies whether this scope has been completed.
     * 
     * @return true if this scope has been completed, false otherwise
     */
    public boolean isCompleted() {
        throwIfClosed();
        return Binding.isCompleted(mTransactionScopePtr);
    }

    /** 
     * Returns the internal transaction associated with this scope.
     *  
     * @return the {@link Transaction} associated with this scope.
     */
    public Transaction getTransaction() {
        throwIfClosed();
        // current is filled lazily only if it is still null, and it stays null when the thread has
        // no internal transaction.
        if (current == null) {
            TransactionInternal transactionInternal = TransactionInternal.getCurrent();
            if (transactionInternal != null)
                current = new Transaction(transactionInternal);
        }
        return current;
    }

    /**
     * Returns transaction / scope option that this instance was constructed with.
     * @return the {@link TransactionScopeOption}
	 */
    public TransactionScopeOption getScopeOption() {
        throwIfClosed();
        // The native int is used as an ordinal, which assumes it matches declaration order: 0 is
        // REQUIRED and 1 is REQUIRES_NEW.
        return TransactionScopeOption.values()[Binding.getScopeOption(mTransactionScopePtr)];
    }

    /**
     * Close the {@link TransactionScope} and clean up resources as necessary.
     * <p>
     * The TransactionScope should be enclosed in a finally block: <br>
     * <br>
     * For example: <br>
     * TransactionScope ts = new TransactionScope(TransactionMode.READ_ONLY); <br>
     * try { <br>
     *     ... <br>
     * } <br>
     * finally { <br>
     *     ts.close(); <br>
     * }
     */
    @Override
    public synchronized void close() {
        // Closing twice does nothing, because the pointer is already 0.
        if (!isClosed()) {
            synchronized (this) {
                try {
                	int nestCount = Binding.close(mTransactionScopePtr);
                	// A nesting count of 0 means the outermost scope has closed. Only then is the
                	// thread-specific transaction cleaned up.
                	if( nestCount == 0 ) {
                		TransactionInternal.getCurrent().cleanUpCurrent(false, true);
                	}
                    mTransactionScopePtr = 0;
                } catch (TransactionAbortedException tae) {
                	// On abort the thread state is cleaned up, but the pointer is not reset, so
                	// the scope still reports that it is open.
                	TransactionInternal.getCurrent().cleanUpCurrent(false, true);
                	throw tae;
                }
            }
        }
    }

	/**
	 * Ensures the object has not been closed. If the object has been closed this method will throw
	 * an ObjectivityException.
	 * 
	 * @throws ObjectivityException if the object has been closed
	 */
	protected void throwIfClosed() throws ObjectivityException {
		if (isClosed()) {
			throw new ObjectivityException("The object is already closed");
		}
	}

    /**
     * Returns a boolean indicating whether this object has been closed.  A closed object can not
     * be used further.
     *
     * @return returns true if the {@link TransactionScope} was already closed, returns false otherwise.
     */
    public boolean isClosed() {
        // A scope counts as closed exactly when its native pointer is 0.
        return (mTransactionScopePtr == 0);
    }

	private static class Binding {
		private static native long transactionScope(int mode, String purpose, int option, long[] transactionPtrArray);

		public static native int close(long transactionScopePtr);

		private static native void complete(long transactionScopePtr);

		private static native boolean isCompleted(long transactionScopePtr);

		private static native long getTransaction(long transactionScopePtr);

		private static native int getScopeOption(long transactionScopePtr);

		private static native boolean equals(long transactionScopePtr, long otherTransactionScopePtr);
	}

}
