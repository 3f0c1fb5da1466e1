package com.dorvevik.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Help provide information regarding a lock conflict due to another process 
 * using the requested object Object or a deadlock scenario.
 * 
 */
public class ConflictInformation {
	private int 		mFederationId;
	private ObjectId 	mObjectId;
	/**
	 * Held as the raw int and turned into a LockMode on each read.
	 */
	private int			mLockMode;
	/**
	 * Starts empty, so a conflict without entries still gives an empty list, never null.
	 */
	private List<LockStatusEntry> mLockStatEntries = new ArrayList<>();
	
	/**
	 * Get the FederationId where the ObjectId (in getObjectId() method) resides.
	 * @return FederationId 
	 */
	public int getFederationId() {
		return mFederationId;
	}
	
	/**
	 * Get the ObjectId that is requested
	 * @return ObjectId
	 */
	public ObjectId getObjectId() {
		return mObjectId;
	}
	
	/**
	 * LockMode being requested
	 */
	public LockMode getLockMode() {
		// An int that LockMode.getLockMode cannot map is handled by that method, not here.
		return LockMode.getLockMode(mLockMode);
	}
	
	/**
	 * A list of LockStatusEntry objects providing information regarding other
	 * users using the resource (currently).
	 */
	public List<LockStatusEntry> getLockStatusEntries() {
		// Returns the internal list itself, so changes made by callers are seen by this object.
		return mLockStatEntries;
	}
	
	/**
	 * Constructor with federation id, object id, locking mode, and information on users using the resource (currently).
	 * @param fedId The federation id where the object under contention exists
	 * @param objId The object that is under contention
	 * @param mode  LockMode requested
	 * @param lse  Information about other users using the resource (currently).
	 */
	public ConflictInformation(int fedId, ObjectId objId, int mode, LockStatusEntry[] lse)
	{
		mFederationId = fedId;
		mObjectId = objId;
		mLockMode = mode;
		// The array must not be null, or the loop throws NullPointerException; an empty array
		// leaves the list empty.
		for(LockStatusEntry l:lse)
		{
			mLockStatEntries.add(l);
		}
	}

}
