package com.dorvevik.db;

/**
 * Thrown when an object is not found.
 */
public class NotFoundException extends KernelException {

	private static final long serialVersionUID = 4091747871517745046L;
	
	/**
	 * NotFoundException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public NotFoundException(String msg) {
		// Like the other kernel exceptions, extended info replaces the message in getFullMessage.
		super(msg);
	}

	/**
	 * NotFoundException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public NotFoundException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
