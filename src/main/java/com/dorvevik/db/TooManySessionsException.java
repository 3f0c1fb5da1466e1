package com.dorvevik.db;

/**
 * Exception indicating that there are too many open sessions to be able 
 * open a new one.
 * 
 */
public class TooManySessionsException extends SessionException {

	/**
	 * Fixed serialization id for this exception type.
	 */
	private static final long serialVersionUID = -1347085104417870301L;

	/**
	 * Message-only constructor, matching the other session exceptions.
	 */
	public TooManySessionsException(String message) {
		super(message);
	}

}
