package com.dorvevik.db;

/**
 * Thrown when placing an object fails.
 */
public class ObjectPlacementFailedException extends KernelException {

	private static final long serialVersionUID = 3763455333934315117L;

	/**
	 * ObjectPlacementFailedException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public ObjectPlacementFailedException(String msg) {
		super(msg);
	}

	/**
	 * ObjectPlacementFailedException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 */
	public ObjectPlacementFailedException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}
}
