package com.dorvevik.db;

/**
 * Thrown when an out of disk space error occurs.
 */
public class OutOfDiskSpaceException extends OutOfException {

	private static final long serialVersionUID = -7823943921525612611L;

	/**
	 * OutOfDiskSpaceException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public OutOfDiskSpaceException(String msg) {
		// Specialized OutOfException for disk exhaustion reported by the kernel.
		super(msg);
	}

	/**
	 * OutOfDiskSpaceException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public OutOfDiskSpaceException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
