/*
 * Exception for a lock conflict in which a held lock cannot be upgraded; each constructor forwards
 * its message, optional debug text and optional ConflictInformation unchanged to
 * LockConflictException.
 */
package com.dorvevik.db;

public class CannotUpgradeLockException extends LockConflictException {

	private static final long serialVersionUID = -7710455279752381783L;

	public CannotUpgradeLockException(String msg) {
		super(msg);
	}

	public CannotUpgradeLockException(String msg, String debugInfo) {
		super(msg, debugInfo);
	}

	public CannotUpgradeLockException(String msg, ConflictInformation lockExceptionInformation) {
		super(msg, lockExceptionInformation);
	}

	public CannotUpgradeLockException(String msg, String debugInfo,	ConflictInformation lockExceptionInformation) {
		super(msg, debugInfo, lockExceptionInformation);

	}
}
