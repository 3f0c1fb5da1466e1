package com.dorvevik.db;

/**
 * Thrown when an out of memory error occurs.
 */
public class OutOfMemoryException extends OutOfException {

	private static final long serialVersionUID = 8970093593528206136L;

	/**
	 * OutOfMemoryException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public OutOfMemoryException(String msg) {
		// This is a kernel exception, separate from the JVM's OutOfMemoryError.
		super(msg);
	}

	/**
	 * OutOfMemoryException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public OutOfMemoryException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
