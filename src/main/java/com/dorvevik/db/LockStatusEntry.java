package com.dorvevik.db;

/**
 * Contains information about a single entry in the lock table.
 */
public class LockStatusEntry {
	
	/**
	 * Constructor
	 * 
	 * @param hostName      Host name
	 * @param userId        User id
	 * @param processId     Process id
	 * @param transactionId Transaction id
	 * @param resourceType  Resource type
	 * @param objectId      the object id
	 * @param mode          the lock mode
	 */
	public LockStatusEntry(String hostName, int userId, int processId, long transactionId, int resourceType, ObjectId objectId,
			int mode) {
		// Mode and resource type are kept as raw ints and only converted when read, so an unknown
		// code fails only when its getter is called.
		this.mHostName = hostName;
		this.mUserID = userId;
		this.mProcessId = processId;
		this.mTransactionId = transactionId;
		this.mResourceType = resourceType;
		this.mObjectId = objectId;
		this.mMode = mode;
	}
	
	/**
	 * Return the name of the host of the lock entry.
	 * 
	 * @return the name of the host for the lock entry.
	 */
	public String getHostName() {
		return this.mHostName;
	}
	
	/**
	 * Return the user id for the lock entry.
	 * 
	 * @return the user id for the lock entry.
	 */
	public int getUserId() {
		return this.mUserID;
	}
	
	/**
	 * Return the process id for the lock entry.
	 * 
	 * @return the process id for the lock entry.
	 */
	public int getProcessId() {
		return this.mProcessId;
	}
	
	/**
	 * Return the transaction id for the lock entry.
	 * 
	 * @return the transaction id for the lock entry.
	 */
	public long getTransactionId() {
		return this.mTransactionId;
	}
	
	/**
	 * Return the resource type of the lock.
	 * 
	 * @return the resource type of the lock.
	 */
	public ResourceType getLockResourceType() {
		// Conversion happens on every call and may throw if the kernel reported a code this enum
		// does not know.
		return ResourceType.getResourceType(this.mResourceType);
	}
	
	/**
	 * Return the object id that the lock is on.
	 * 
	 * @return the object id that the lock is on.
	 */
	public ObjectId getObjectId() {
		return this.mObjectId;
	}
	
	/**
	 * Return the lock mode.
	 * 
	 * @return the lock mode.
	 */
	public LockMode getMode() {
		// Throws ObjectivityException when the raw mode is not a known LockMode value.
		return LockMode.getLockMode(this.mMode);
	}
	
	// raw values of the lock entry
	private String mHostName;
	private int mUserID;
	private int mProcessId;
	private long mTransactionId;
	private int mResourceType;
	private ObjectId mObjectId;
	private int mMode;
}
