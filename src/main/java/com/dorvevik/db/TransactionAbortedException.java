package com.dorvevik.db;

/**
 * Thrown when an aborted transaction is detected.
 */

public class TransactionAbortedException extends TransactionException {
    /**
     * This is the serialization id for this exception type.
     */
    private static final long serialVersionUID = 353122104949233645L;

    public TransactionAbortedException(String message) {
        super(message);
    }
}
