package com.dorvevik.db;

/**
 * Thrown when a network failure occurs.
 */
public class NetworkException extends KernelException {

	private static final long serialVersionUID = 2886375572336610038L;

	/**
	 * NetworkException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public NetworkException(String msg) {
		// Kernel network failures arrive with or without extended error info; see KernelException.
		super(msg);
	}

	/**
	 * NetworkException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public NetworkException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
