package com.dorvevik.db.internal;

import com.dorvevik.db.TransactionListener;

import java.util.HashSet;
import java.util.Set;

/**
 * A class for managing Transactions' add and remove listeners
 */
public class TransactionListenerManager {
  
  /**
   * A set, so adding the same listener twice keeps one entry, decided by the listener's equals and
   * hashCode.
   */
  private final Set<TransactionListener> mJavaTransactionListeners = new HashSet<TransactionListener>();
  
  
  
  /**
   * This method removes the specified {@link TransactionListener} from the
   * set of listeners.
   * 
   * If this {@code listener} has not been previously added to the set of
   * listeners, this method has no effect.
   *   
   * @param listener the {@code TransactionListener} to be removed as a listner
   */
  public void removeListener(TransactionListener listener) {
    mJavaTransactionListeners.remove(listener);
  }
  
  
  /**
   * This methods add a {@link TransactionListener listener} to the set of listeners.
   *  
   * @param listener the {@code TransactionListener} to be added
   */
  public void addListener(TransactionListener listener) {
    mJavaTransactionListeners.add(listener);
  }
}
