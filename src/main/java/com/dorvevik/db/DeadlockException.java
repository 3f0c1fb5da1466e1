package com.dorvevik.db;

/**
 * Thrown when Objectivity/DB detects a deadlock.
 * In a database application, a deadlock occurs when there are two or more transactions waiting for a 
 * transactional resource to become available so that it gain that resource it needs in order to complete 
 * its job. For example, Transaction 1 holds a lock on container A and both it and Transaction 2 waits
 * on a lock for container B to become available.
 */
public class DeadlockException extends LockConflictException {
	private static final long serialVersionUID = 4874001839329349918L;

	public DeadlockException(String message) {
		super(message);
	}

  /**
   * DeadlockException constructor
   * @param message The exception message.
   * @param errors The cause of the error.
   */
  public DeadlockException(String message, String errors) {
      super(message, errors);
  }
	
	/**
	 * Carries details of the conflicting lock for callers who want to report or retry.
	 */
	public DeadlockException(String message, ConflictInformation conflictInformation) {
		super(message, conflictInformation);
	}

  public DeadlockException(String message, String errors, ConflictInformation conflictInformation) {
      super(message, errors, conflictInformation);
  }
	
}
