package com.dorvevik.db;

/**
 * ObjectivityException subclass for exceptions that pertain to transactions.
 */
public class TransactionException extends ObjectivityException {
	/**
	 * This is the serialization id for transaction exceptions.
	 */
	private static final long serialVersionUID = -6700168560163541664L;
    public TransactionException(String message) {
        super(message);
    }
}
