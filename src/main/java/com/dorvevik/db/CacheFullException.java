package com.dorvevik.db;

/**
 * Thrown when the cache is full.
 * 
 */
public class CacheFullException extends OutOfException {
	
	
	private static final long serialVersionUID = 86727784184670844L;
	/*
	 * Could contain information if due to lock conflict
	 */
	private ConflictInformation mConflictInformation;
	
	public CacheFullException(String msg) {
		super(msg);
	}

	public CacheFullException(String msg, String debugInfo) {
		super(msg, debugInfo);
	}
	
	/**
	 * Used when the cache filled because of a lock conflict, so the caller can inspect what
	 * conflicted.
	 */
	public CacheFullException(String msg, ConflictInformation lockExceptionInformation) {
		super(msg);
		mConflictInformation = lockExceptionInformation;
	}

	public CacheFullException(String msg, String debugInfo, ConflictInformation lockExceptionInformation) {
		super(msg, debugInfo);
		mConflictInformation = lockExceptionInformation;
	}
	
	/**
	 * Gets a ConflictInformation object providing information on the conflicting ObjectId, LockMode, and possible other users(s).
	 * @return ConflictInformation
	 */
	public ConflictInformation getLockConflictInformation() {
		// May be null when the exception was built without conflict details.
		return mConflictInformation;
	}
}
