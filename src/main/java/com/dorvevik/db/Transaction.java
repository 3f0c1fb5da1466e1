package com.dorvevik.db;

import com.dorvevik.db.internal.TransactionInternal;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>This class represents an internal ooTransaction.
 */
public class Transaction implements AutoCloseable {

	/**
	 * Every public method delegates to this wrapped object, so it must be non-null. The
	 * package-private constructor accepts whatever it is given.
	 */
	private TransactionInternal internalTransaction = null;

	/**
	 * Each thread gets its own set, so a listener is recorded only in the set of the thread that
	 * added it. Purpose listeners are recorded here too, even though they apply to all threads.
	 */
	private static final ThreadLocal<Set<TransactionListener>> transactionListenersForThread = new ThreadLocal<Set<TransactionListener>>() {
		@Override
		protected Set<TransactionListener> initialValue() {
			// A HashSet ignores duplicates, so adding one listener twice keeps a single entry. One
			// successful remove then drops it from the set.
			return new HashSet<TransactionListener>();
		}
	};

	/**
	 * Creates a new internal transaction with the given mode and purpose.
	 * 
	 * @param transactionMode - the mode to start the internal transaction in
	 * @param purpose - the purpose to start the transaction for.
	 */
	public Transaction(TransactionMode transactionMode, String purpose) {
		// The purpose is bound at construction. start() later takes only a mode, so the purpose
		// cannot be changed afterwards.
		internalTransaction = new TransactionInternal(transactionMode.getValue(), purpose);
	}

	/**
	 * Creates a new internal transaction with the given transaction mode and no purpose.
	 * @param transactionMode - the mode to start the transaction in.
	 */
	public Transaction(TransactionMode transactionMode) {
		internalTransaction = new TransactionInternal(transactionMode.getValue(), null);
	}

	/**
	 * This constructor should be used only to create a wrapper for the thread-specific transaction.
	 * @param internalTrans - the internal transaction to wrap
	 */
	Transaction(TransactionInternal internalTrans) {
		// No new native transaction is created here. The wrapper shares the given internal object,
		// which matters for equals().
		internalTransaction = internalTrans;
	}

	/**
	 * Starts the internal transaction with the given transaction mode.  The purpose is already
	 * bound to the internal transaction.
	 * 
	 * @param transactionMode - the TransactionMode to start the internal transaction in.
	 */
	public void start(TransactionMode transactionMode) {
		// validate() runs before the native pointer is read, so that a stale or closed transaction
		// is rejected before native code sees it.
		internalTransaction.validate();
		Binding.start(internalTransaction.getTransactionPtr(), transactionMode.getValue());
	}

	/**
	 * Commits the current internal transaction.
	 */
	public void commit() {
		internalTransaction.validate();
		// Cleanup runs only after the native commit returns. If commit throws, the thread-specific
		// state is left in place.
		Binding.commit(internalTransaction.getTransactionPtr());
		// Need to clean-up thread-specific input stream, internal transaction etc
		internalTransaction.cleanUpCurrent(true, false);
	}

	/**
	 * Aborts the current internal transaction.
	 */
	public void abort() {
		internalTransaction.validate();
		// This follows the same order as commit(): the native abort runs first, then the
		// thread-specific cleanup.
		Binding.abort(internalTransaction.getTransactionPtr());
		// Need to clean-up thread-specific input stream, internal transaction etc
		internalTransaction.cleanUpCurrent(true, false);
	}

	/**
	 * Checkpoints the current internal transaction using the given downgrade mode.
	 *
	 * @param mode - the DowngradeMode to apply to the internal transaction.
	 */
	public void checkpoint(DowngradeMode mode) {
		internalTransaction.validate();
		Binding.checkpoint(internalTransaction.getTransactionPtr(), mode.getValue());
	}

	/**
	 * Same as checkpoint(DowngradeMode) except that the default
	 * DowngradeMode is used.
	 */
	public void checkpoint() {
		internalTransaction.validate();
		Binding.checkpoint(internalTransaction.getTransactionPtr());
	}

	/**
	 * Register transaction listener for the given transaction purpose applicable to
	 * all threads and sessions.
	 *
	 * @param purpose             - the purpose to associate with the transaction
	 * 
	 * @param transactionListener - an instance object derived from the TransactionListener
	 *                            class that will be associated with ooTransaction listener thread
	 * 
	 * @return true if the listener is added successfully, otherwise false
	 */
	public static boolean addPurposeListener(String purpose, TransactionListener transactionListener) {
		// The purpose is checked before the listener, so a call with both arguments invalid
		// reports the purpose first.
		if (purpose == null || purpose.equals(""))
			throw new IllegalArgumentException("purpose argument can't be null or an empty String.");

		if (transactionListener != null) {
			// The local set is updated only when the native side reports success. A false return
			// leaves the set unchanged.
			boolean returnVal = Binding.addPurposeListener(purpose, transactionListener.getTransactionListenerPtr());
			if (returnVal == true)
				transactionListenersForThread.get().add(transactionListener);
			return returnVal;
		} else
			throw new IllegalArgumentException("transactionListener argument can't be null.");
	}

	/**
	 * Unregister transaction listener for the given transaction purpose applicable to
	 * all threads and sessions.
	 *
	 * @param purpose             - the purpose to disassociate from the transaction
	 * @param transactionListener - an instance object derived from the TransactionListener
	 *                            class that will be disassociated from transaction listener thread
	 * 
	 * @return true if the listener is removed successfully, otherwise false
	 */
	public static boolean removePurposeListener(String purpose, TransactionListener transactionListener) {
		if (purpose == null || purpose.equals(""))
			throw new IllegalArgumentException("purpose argument can't be null or an empty String.");

		if (transactionListener != null) {
			// Removal from the local set also depends on native success. If the native side fails,
			// the listener stays recorded here.
			boolean returnVal = Binding.removePurposeListener(purpose, transactionListener.getTransactionListenerPtr());
			if (returnVal == true)
				transactionListenersForThread.get().remove(transactionListener);
			return returnVal;
		} else
			throw new IllegalArgumentException("transactionListener argument can't be null.");
	}

	/**
	 * Register thread-specific transaction listener applicable to the calling thread.
	 *
	 * @param transactionListener - an instance object derived from the TransactionListener
	 *                            class that will be associated with the current transaction
	 *                            listener thread
	 * 
	 * @return true if the listener is added successfully, otherwise false
	 */
	public static boolean addThreadListener(TransactionListener transactionListener) {
		if (transactionListener == null)
			throw new IllegalArgumentException("transactionListener argument can't be null");
		// The null check must come first, because getTransactionListenerPtr() would otherwise
		// throw NullPointerException.
		boolean returnVal = Binding.addThreadListener(transactionListener.getTransactionListenerPtr());
		if (returnVal == true)
			transactionListenersForThread.get().add(transactionListener);
		return returnVal;
	}

	/**
	 * Unregister thread-specific transaction listener applicable to the calling thread.
	 *
	 * @param transactionListener - an instance object derived from the TransactionListener
	 *                            class that will be disassociated from the current transaction
	 *                            listener thread
	 * 
	 * @return true if the listener is removed successfully, otherwise false
	 */
	public static boolean removeThreadListener(TransactionListener transactionListener) {
		if (transactionListener == null)
			throw new IllegalArgumentException("transactionListener argument can't be null");
		boolean returnVal = Binding.removeThreadListener(transactionListener.getTransactionListenerPtr());
		if (returnVal == true)
			transactionListenersForThread.get().remove(transactionListener);
		return returnVal;
	}

	/**
	 * Returns the transaction ID of the current internal transaction.
	 *
	 * @return the transaction ID
	 */
	public long getId() {
		return internalTransaction.getId();
	}

	/**
	 * Returns the purpose of the current internal transaction.
	 *
	 * @return the transaction purpose
	 */
	public java.lang.String getPurpose() {
		return internalTransaction.getPurpose();
	}

	/**
	 * Returns the state of the current internal transaction.
	 *
	 * @return the state of the current internal transaction
	 */
	public com.dorvevik.db.TransactionState getState() {
		return internalTransaction.getState();
	}

	/**
	 * Returns the mode of the current internal transaction.
	 *
	 * @return the mode of the current internal transaction
	 */
	public com.dorvevik.db.TransactionMode getMode() {
		return internalTransaction.getMode();
	}

	/**
	 * Returns the number of references to the current internal transaction.
	 *
	 * @return the number of transaction references
	 */
	public int getUseCount() {
		return internalTransaction.getUseCount();
	}

	/**
	 * Closing delegates to the shared internal transaction, so it affects every wrapper around the
	 * same internal object.
	 */
	@Override
	public void close() {
		internalTransaction.close();
	}

	/**
	 * Returns the current transaction of the calling thread.
	 * 
	 * @return the current internal transaction or null if no internal transaction has started.
	 */
	public static Transaction getCurrent() {
		// No current internal transaction, or a native pointer of 0, means no transaction has
		// started, and the method then returns null.
		TransactionInternal internalTrans = TransactionInternal.getCurrent();
		if (internalTrans == null || internalTrans.getTransactionPtr() == 0)
			return null;
		else
			return new Transaction(internalTrans);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Transaction)) {
			return false;
		}
		Transaction that = (Transaction) obj;
		if (this == that) {
			return true;
		}
		// Equality means identity of the wrapped internal object. Two wrappers of one internal
		// transaction are equal, while separate internal objects with the same pointer are not.
		return this.internalTransaction == that.internalTransaction;
	}

	@Override
	public int hashCode() {
		// Identity of the wrapped internal object, as equals compares it.
		return System.identityHashCode(internalTransaction);
	}

	/**
	 * The format is "ID: n\tmode: M\tstate: S". getMode() and getState() both query the internal
	 * transaction.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ID: ");
		sb.append(getId());
		sb.append("\t");
		sb.append("mode: ");
		sb.append(getMode());
		sb.append("\t");
		sb.append("state: ");
		sb.append(getState());
		return sb.toString();
	}

	private static class Binding {
		private static native void start(long transactionPtr, int mode);

		private static native void commit(long transactionPtr);

		private static native void abort(long transactionPtr);

		private static native void checkpoint(long transactionPtr, int downgradeMode);

		private static native void checkpoint(long transactionPtr);

		public static native boolean addPurposeListener(String purpose, long transactionListenerPtr);

		public static native boolean removePurposeListener(String purpose, long transactionListenerPtr);

		private static native boolean addThreadListener(long transactionListenerPtr);

		private static native boolean removeThreadListener(long transactionListenerPtr);
	}
}
