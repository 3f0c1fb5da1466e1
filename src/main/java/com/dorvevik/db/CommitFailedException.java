/*
 * Exception for a failed commit; both constructors pass the message and optional debug text
 * straight to KernelException.
 */
package com.dorvevik.db;

/**
 * Thrown when a transaction commit failed.
 * 
 * 
 */
public class CommitFailedException extends KernelException {

	private static final long serialVersionUID = 3372300259879936507L;

	public CommitFailedException(String msg) {
		super(msg);
	}

	public CommitFailedException(String msg, String debugInfo) {
		super(msg, debugInfo);
	}
}
