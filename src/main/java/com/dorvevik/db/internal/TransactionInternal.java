package com.dorvevik.db.internal;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.TransactionMode;
import com.dorvevik.db.TransactionState;

import java.io.Closeable;
import java.util.LinkedList;

/**
 * The {@code TransactionInternal} wraps a native transaction handle.
 */
public class TransactionInternal implements Closeable {

  // Exception messages
  private static final String TRANSACTION_IS_CLOSED         = "Transaction is closed.";
  private static final String ERROR_CONSTRUCTING_TRANSACTION = "Error constructing transaction";


	 /**
	  * Every accessor except getId and close calls validate first, because a zero handle means the
	  * transaction is closed.
	  */
	 private long mTransactionPtr; // native transaction handle, 0 when closed

  public TransactionInternal(final int transactionModeValue, final String purpose) {
    
    mTransactionPtr = Binding.transaction(transactionModeValue, purpose);
    if (mTransactionPtr == 0) {
      throw new ObjectivityException(ERROR_CONSTRUCTING_TRANSACTION);
    }
    // Each new transaction becomes current for this thread and remembers the one it replaces.
    setAsCurrent();
  }

  public TransactionInternal(final TransactionMode transactionMode){
    mTransactionPtr = Binding.transaction(transactionMode.getValue(), null);
    if (mTransactionPtr == 0) {
      throw new ObjectivityException(ERROR_CONSTRUCTING_TRANSACTION);
    }
    setAsCurrent();
  }
  
  public TransactionInternal(final long transactionPtr) {
	if (transactionPtr == 0) {
	     // A zero handle is rejected here, so the later zero check in this constructor can never
	     // fire.
	     throw new ObjectivityException(Long.toString(transactionPtr));
	}
	mTransactionPtr = transactionPtr;

    if (mTransactionPtr == 0) {
      throw new ObjectivityException(ERROR_CONSTRUCTING_TRANSACTION);
    }
    setAsCurrent();
  }

  
  public long getId() {
    if(mTransactionPtr == 0) {
      // Returns 0 instead of throwing, so callers can ask for an id after close.
      return 0;
    }
    return Binding.getId(mTransactionPtr);
  }

  public String getPurpose() {
    validate();
    return Binding.getPurpose(mTransactionPtr);
  }

  public TransactionState getState() {
    validate();
    return TransactionState.getTransactionState(Binding.getState(mTransactionPtr));
  }
  
  public TransactionMode getMode() {
    validate();
    return TransactionMode.getTransactionMode(Binding.getMode(mTransactionPtr));
  }

  public int getUseCount() {
    validate();
    return Binding.getUseCount(mTransactionPtr);
  }
  
  
  /**
   * Throws if this transaction has been closed.
   */
  public void validate() {
    if (mTransactionPtr == 0) {
      throw new ObjectivityException(TRANSACTION_IS_CLOSED);
    }
  }

  public long getTransactionPtr() {
	  return mTransactionPtr;
  }


  @Override
  public void close() {
    if (mTransactionPtr != 0) {
      Binding.close(mTransactionPtr);
      // Zeroing the handle makes close idempotent and makes validate fail from then on.
      mTransactionPtr = 0;
    }
  }

  @Override
  public void finalize() throws Exception {
    close();
    // Passes false, false because a finalized transaction may already be closed and must not reset
    // the current transaction of whichever thread runs finalizers.
    cleanUpCurrent(false, false);
  }

  // The Java transaction object keeps a static reference of the current active transaction
  // We also allow for the nest cases, i.e., a stack of transaction where only the top one can be active
  // 
  private static ThreadLocal<TransactionInternal> currentTransaction = new ThreadLocal<TransactionInternal>();
  private TransactionInternal previousCurrent = null;

  protected void setAsCurrent() {
    // Forms a per-thread stack: cleanUpCurrent(..., true) pops back to this saved transaction.
    previousCurrent = currentTransaction.get();
    currentTransaction.set(this);
  }
  
  /**
   * Tear down the current transaction and setup the original ones (transaction stack).
   * @param validateIfClosed
   * @param linkToPrevious
   */

  public void cleanUpCurrent(boolean validateIfClosed, boolean linkToPrevious) {
	// not all cases validate first.  cleanUpCurrent is also called by finalize, which is called 
	// sometimes when the transaction has already been closed.
	  if (validateIfClosed) {
		  validate();
	  }
	  closeAllOpenIterators();
	  closeAllOpenObjects();
	  if (linkToPrevious) {
		  currentTransaction.set(previousCurrent);
	  }
  }
    
  public static TransactionInternal getCurrent() {
	  return currentTransaction.get();
  }
  
  // Keep a refernce of all objects which have been opened in this transaction
  private LinkedList<ReferenceableObject> openObjects = new LinkedList<ReferenceableObject>();
  private static final int MAX_OPEN_CACHE_CAPACITY = 200;
  
  public void addObject(ReferenceableObject referenceableObj) {
	  int numberOfOpenObjects = openObjects.size();
	  // The size test runs before adding, so the list settles at MAX_OPEN_CACHE_CAPACITY + 2
	  // entries, for example 202 with a limit of 200.
	  if (numberOfOpenObjects > MAX_OPEN_CACHE_CAPACITY) {
		  // We close the oldest added item
		  ReferenceableObject oldestAdded = openObjects.removeLast();
		  oldestAdded.close();
	  }
	  openObjects.addFirst(referenceableObj);
  }
  
  /**
   * Closes all objects opened in this transaction and empties the list.
   */
  void closeAllOpenObjects() {
	java.util.Iterator<ReferenceableObject> objectsIter = openObjects.iterator();
    while (objectsIter.hasNext()) {
      ReferenceableObject openObject = objectsIter.next();
      openObject.close();
      // Removing through the iterator lets the list be emptied while looping over it without a
      // ConcurrentModificationException.
      objectsIter.remove();
    }
  }
  
  /**
   * Checks whether the given object is in the list of open objects held in the transaction.
   * @param oRef
   * @return true if the object is in the list
   */
  public boolean objectInOpenCache(ReferenceableObject oRef) {
	  java.util.Iterator<ReferenceableObject> objectsIter = openObjects.iterator();
	  while (objectsIter.hasNext()) {
		  ReferenceableObject openObject = objectsIter.next();
		  // Identity, not equals, decides membership.
		  if (openObject == oRef) {
			  return true;
		  }
	  }
	  return false;
  }
  
  // Keep a refernce of all iterators which have been opened in this transaction
  private LinkedList<Iterator> openIterators = new LinkedList<Iterator>();

  
  /**
   * Add a given iterator to the open list of the current transaction
   * @param iterator
   */
  public static void addOpenIterator(Iterator iterator) {
	TransactionInternal current = currentTransaction.get();
	if (current == null) {
	      // An iterator opened with no current transaction would have nothing to close it, so this
	      // throws instead.
	      throw new ObjectivityException("No current transaction is available.");
	}	
    current.openIterators.add(iterator);
  }
  
  protected void closeAllOpenIterators() {
	    java.util.Iterator<Iterator> itr = openIterators.iterator();
	    while (itr.hasNext()) {
	      // Each iterator is closed and leaves the list, so a later cleanup does not close it again.
	      itr.next().close();
	      itr.remove();
	    }
  }
  
  public boolean iteratorInOpenCache(Iterator iRef) {
	  java.util.Iterator<Iterator> iteratorIter = openIterators.iterator();
	  while (iteratorIter.hasNext()) {
		  Iterator openIterator = iteratorIter.next();
		  if (openIterator == iRef) {
			  return true;
		  }
	  }
	  return false;
  }
  
  /**
   * Compare two transactions
   * @param o
   * @return true if both wrap the same native transaction
   */
  @Override
  public boolean equals(Object o) {
	  if( !(o instanceof TransactionInternal) ) {
		  return false;
	  }
	  TransactionInternal that = (TransactionInternal) o;
	  if( this == that ) {
		  return true;
	  }
	  // Distinct wrappers around one native handle count as equal; hashCode hashes that handle to
	  // match.
	  return (this.getTransactionPtr() == that.getTransactionPtr());
  }

  @Override
  public int hashCode() {
	  return (int) getTransactionPtr();
  }
  
  public static class Binding {

    private static native long transaction(final int transactionModeValue, final String purpose);

    private static native long getId(final long transactionPtr);
    private static native long getCurrent();    
    private static native String getPurpose(final long transactionPtr);

    private static native int getState(final long transactionPtr);

    private static native int getMode(final long transactionPtr);

    private static native int getUseCount(final long transactionPtr);

    private static native void close(final long transactionPtr);
  }

}
