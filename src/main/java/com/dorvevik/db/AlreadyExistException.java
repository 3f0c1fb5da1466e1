package com.dorvevik.db;

/**
 * Thrown when user tries to create something (e.g. class, object, etc) that already exists.
 * 
 */
public class AlreadyExistException extends KernelException {

	/**
	 * Fixed so that serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -210332018792689548L;

	public AlreadyExistException(String msg) {
		super(msg);
	}

	/**
	 * debugInfo is passed on to KernelException beside the user-facing message.
	 */
	public AlreadyExistException(String msg, String debugInfo) {
		super(msg, debugInfo);
	}
}
