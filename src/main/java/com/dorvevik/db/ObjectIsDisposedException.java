package com.dorvevik.db;

/**
 * Thrown when an object is disposed.
 */
public class ObjectIsDisposedException extends KernelException {

	private static final long serialVersionUID = -4651053899673296666L;
	
	/**
	 * ObjectIsDisposedException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public ObjectIsDisposedException(String msg) {
		super(msg);
	}

	/**
	 * ObjectIsDisposedException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public ObjectIsDisposedException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
