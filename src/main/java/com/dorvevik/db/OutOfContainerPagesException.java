package com.dorvevik.db;

/**
 * Thrown when there are not enough free container pages available.
 */
public class OutOfContainerPagesException extends OutOfException {

	private static final long serialVersionUID = -2667518611865913111L;
	
	/**
	 * OutOfContainerPagesException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public OutOfContainerPagesException(String msg) {
		// Same two-constructor form as the other OutOfException subclasses.
		super(msg);
	}

	/**
	 * OutOfContainerPagesException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public OutOfContainerPagesException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
