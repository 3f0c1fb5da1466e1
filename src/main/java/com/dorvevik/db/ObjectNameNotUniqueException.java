package com.dorvevik.db;

/**
 * Thrown when a name is not unique.
 */
public class ObjectNameNotUniqueException extends KernelException {

	private static final long serialVersionUID = -4651053899673296666L;

	/**
	 * ObjectNameNotUniqueException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public ObjectNameNotUniqueException(String msg) {
		super(msg);
	}

	/**
	 * ObjectNameNotUniqueException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public ObjectNameNotUniqueException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
