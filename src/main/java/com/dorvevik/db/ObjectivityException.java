package com.dorvevik.db;

/**
 * The base class for exceptions thrown by the Objectivity system.
 */
public class ObjectivityException extends RuntimeException {

	/**
	 * Unchecked, so callers are not forced to catch database errors.
	 */
	private static final long serialVersionUID = -2242486077931760055L;
	
	/**
	 * ObjectivityException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public ObjectivityException(String msg) {
		super(msg);
	}

	/**
	 * ObjectivityException constructor
	 *
	 */
	public ObjectivityException() {
		super();
	}

	/**
	 * ObjectivityException constructor
	 *
	 * @param cause
	 *            Throwable
	 */
	public ObjectivityException(Throwable cause) {
		super(cause);
	}

	/**
	 * ObjectivityException constructor.
	 *
	 * @param msg
	 *            String
	 * @param cause
	 *            Throwable
	 */
	public ObjectivityException(String msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * Returns the full exception message.
	 * 
	 * @return the full exception message
	 */
	public String getFullMessage() {
		// Subclasses such as KernelException override this to return extended kernel information
		// instead.
		return getMessage();
	}
}
