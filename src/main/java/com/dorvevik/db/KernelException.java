package com.dorvevik.db;

/**
 * Exceptions reported by the kernel.
 */
public class KernelException extends ObjectivityException {
	/**
	 * Stays null when no extended kernel text was supplied; getFullMessage then falls back to the
	 * message.
	 */
	private static final long serialVersionUID = 7344993234344332541L;
	
	/**
	 * KernelException constructor.
	 *
	 * @param msg	String.
	 */
	public KernelException(String msg) {
		super(msg);
		mObjyErrorInfo = null;
	}

	/**
	 * KernelException constructor.
	 *
	 * @param msg		String.
	 *
	 * @param errorInfo	String.
	 */
	public KernelException(String msg, String errorInfo) {
		super(msg);
		mObjyErrorInfo = errorInfo;
	}

	/**
	 * Returns the extended error information if present, otherwise the message.
	 *
	 * @return String.
	 */
	public String getFullMessage() {
		// When extended information is present it replaces the message instead of being appended
		// to it.
		if (mObjyErrorInfo == null) {
			return getMessage();
		}
		return mObjyErrorInfo;
	}

	private String mObjyErrorInfo; // the extended error messages from the kernel
}
