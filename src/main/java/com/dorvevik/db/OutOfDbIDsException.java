package com.dorvevik.db;

/**
 * Thrown when an out of database ID error occurs.
 */
public class OutOfDbIDsException extends OutOfException {

	private static final long serialVersionUID = 1675813296268139320L;
	
	/**
	 * OutOfDbIDsException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public OutOfDbIDsException(String msg) {
		// Extended kernel info, if given, is returned by getFullMessage.
		super(msg);
	}

	/**
	 * OutOfDbIDsException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public OutOfDbIDsException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
