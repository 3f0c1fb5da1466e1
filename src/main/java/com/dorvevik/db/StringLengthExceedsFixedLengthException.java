package com.dorvevik.db;

/**
 * Exception thrown if a string is longer than the fixed length
 * allowed for it.
 * 
 */
public class StringLengthExceedsFixedLengthException extends ObjectivityException {

	/**
	 * Fixed serialization id for this exception type.
	 */
	private static final long serialVersionUID = 6640230679333078245L;

	/**
	 * The message should describe which string was too long; no length values are stored.
	 */
	public StringLengthExceedsFixedLengthException(String message) {
		super(message);
	}

}
