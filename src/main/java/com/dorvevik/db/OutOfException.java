package com.dorvevik.db;

/**
 * A base class used to report an out of-something-error.
 */
public class OutOfException extends KernelException {

	private static final long serialVersionUID = -595751845000159083L;

	/**
	 * OutOfException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public OutOfException(String msg) {
		// Common parent for the resource-exhaustion exceptions, so they can be caught together.
		super(msg);
	}

	/**
	 * OutOfException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public OutOfException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
