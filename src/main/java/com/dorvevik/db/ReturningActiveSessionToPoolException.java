package com.dorvevik.db;

/**
 * Exception indicating that a session that is open and active was
 * about to be returned to a pool.
 * 
 */
public class ReturningActiveSessionToPoolException extends SessionException {
	/**
	 * Fixed so serialized instances stay compatible as long as the class shape is unchanged.
	 */
	private static final long serialVersionUID = 2177918554320371935L;

	/**
	 * Carries only a message; there is no cause argument.
	 */
	public ReturningActiveSessionToPoolException(String message) {
		super(message);
	}


}
