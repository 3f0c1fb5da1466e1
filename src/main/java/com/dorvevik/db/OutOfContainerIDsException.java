package com.dorvevik.db;

/**
 * Thrown when an out of container ID error occurs.
 */
public class OutOfContainerIDsException extends OutOfException {

	private static final long serialVersionUID = -8525842247701361437L;

	/**
	 * OutOfContainerIDsException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public OutOfContainerIDsException(String msg) {
		// Specialized OutOfException; catch OutOfException to handle every resource-exhaustion
		// case.
		super(msg);
	}

	/**
	 * OutOfContainerIDsException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public OutOfContainerIDsException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
