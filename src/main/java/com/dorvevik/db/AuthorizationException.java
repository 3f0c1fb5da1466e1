package com.dorvevik.db;

/**
 * Thrown when a user does not have authorization to perform a requested task. More information is available
 * by the exception's message.
 * 
 * 
 */
public class AuthorizationException extends KernelException {

	/**
	 * Fixed so that serialized instances of this exception stay compatible.
	 */
	private static final long serialVersionUID = 6538318473760577151L;

	public AuthorizationException(String msg) {
		super(msg);
	}

	/**
	 * debugInfo carries extra detail apart from the main message.
	 */
	public AuthorizationException(String msg, String debugInfo) {
		super(msg, debugInfo);
	}
}
