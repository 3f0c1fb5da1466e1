package com.dorvevik.db;

/**
 * Thrown when a request to open a transaction log failed.
 */
public class LogOpenFailedException extends SessionException {

	private static final long serialVersionUID = -707449197809517351L;

	/**
	 * Default LogOpenFailedException constructor.
	 * 
	 * @param msg
	 *            String
	 */
	public LogOpenFailedException(String msg) {
		// Carries only a message; this exception has no error-info constructor.
		super(msg);

	}
}
