package com.dorvevik.db;

/**
 * Exception indicating that a session was requested from a pool, but
 * the indicated pool does not exist
 * 
 */

public class SessionPoolNotFoundException extends SessionException {

	/**
	 * Fixed serialization id for this exception type.
	 */
	private static final long serialVersionUID = 6421033561921401311L;

	/**
	 * Message-only constructor, matching the other session exceptions.
	 */
	public SessionPoolNotFoundException(String message) {
		super(message);
	}

}
