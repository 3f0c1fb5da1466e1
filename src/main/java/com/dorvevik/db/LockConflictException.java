package com.dorvevik.db;

/**
 * Thrown when a lock conflict occurs.
 */
public class LockConflictException extends KernelException {

	private static final long serialVersionUID = -1313951413943861200L;
	
	/**
	 * LockConflictException constructor.
	 *
	 * @param msg
	 *            String
	 */
	public LockConflictException(String msg) {
		super(msg);
	}

	/**
	 * LockConflictException constructor.
	 *
	 * @param msg
	 *            String
	 * 
	 * @param errorInfo
	 * 			  String      
	 */
	public LockConflictException(String msg, String errorInfo) {
		super(msg, errorInfo);
	}

	/**
	 * LockConflictException constructor.
	 *
	 * @param msg
	 *            String
	 * @param conflictInformation
	 *            information about the lock conflict.
	 */
	public LockConflictException(String msg, ConflictInformation conflictInformation) {
		// Constructors that take only a message or error info leave the conflict information null.
		super(msg);
		mConflictInformation = conflictInformation;
	}

	/**
	 * LockConflictException constructor.
	 *
	 * @param msg
	 *            String
	 * @param errorInfo
	 * 			  String
	 * @param conflictInformation
	 *            information about the lock conflict.
	 */
	public LockConflictException(String msg, String errorInfo, ConflictInformation conflictInformation) {
		super(msg, errorInfo);
		mConflictInformation = conflictInformation;
	}

	/**
	 * Returns the current lock conflict information.
	 * 
	 * @return the current lock conflict information
	 */
	public ConflictInformation getLockConflictInformation() {
		// Returns null unless one of the constructors that take a ConflictInformation was used.
		return mConflictInformation;
	}

	private ConflictInformation mConflictInformation;
}
