package com.dorvevik.db;

import com.dorvevik.db.internal.Referenceable;

/**
 * Describes the conditions for where in the database a new persistent object is to be created.
 * <p>
 * A {@link PlacementConditions} object may be related to a specific object, or it may be
 * empty (see {@link #none()}), in which case no placement information is provided.
 */
public class PlacementConditions {

	/**
	 * Constructs an empty {@link PlacementConditions} object.
	 * 
	 * @see #none()
	 */
	public PlacementConditions() {
		// Allocates a native condition that carries no related object; the returned handle is
		// owned by this instance and released in finalize().
		mCondition = Binding.create();
	}
	/**
	 * Constructs a new {@link PlacementConditions} object related to the object
	 * with the specified id.
	 * 
	 * @param relatedObject		The id of the object upon which the {@link PlacementConditions} is to be based
	 */
	public PlacementConditions(ObjectId relatedObject) {
		// Passes the raw id value with the just-related flag set, unlike the Referenceable
		// constructors, which pass a native persistor handle instead.
		mCondition = Binding.create(relatedObject.asLong(), true);
	}
	/**
	 * Constructs a new {@link PlacementConditions} object related to the object
	 * with the specified id and the specified related object type number.
	 * 
	 * @param relatedObject				The id of the object upon which the {@link PlacementConditions} is to be based
	 * @param relatedObjectTypeNumber	The type number of the related object
	 * 
	 * @see #PlacementConditions(ObjectId)
	 */
	public PlacementConditions(ObjectId relatedObject, int relatedObjectTypeNumber) {
		// Same as the id-only form but also hands the related object's type number to the native
		// side.
		mCondition = Binding.create(relatedObject.asLong(), relatedObjectTypeNumber, true);
	}
	/**
	 * Constructs a new {@link PlacementConditions} object related to the specified
	 * persistent object.
	 * 
	 * @param referenceableRelatedObject	The object upon which the {@link PlacementConditions} is to be based;
	 * 										must be a {@link Referenceable}
	 * @throws IllegalArgumentException if the object is null
	 * @throws ClassCastException if the object is not a {@link Referenceable}
	 */
	public PlacementConditions(Object referenceableRelatedObject) {
			// Null and non-Referenceable arguments are rejected before any native call, so no
			// native condition is allocated for a bad argument.
			if (referenceableRelatedObject == null){
					throw new IllegalArgumentException("referenceable Related Object can't be null");
			}else if (referenceableRelatedObject instanceof Referenceable == false){
					throw new ClassCastException("object must be of type Referenceable");
			}

			Referenceable relatedObject = (Referenceable) referenceableRelatedObject;
			
		// The persistor's internal handle, not an object id, is what the native side receives
		// here.
		mCondition = Binding.create(relatedObject._$OBJY_getPersistor().getInternalHandle());
	}
	/**
	 * Constructs a new {@link PlacementConditions} object related to the specified
	 * persistent object and the specified related object type number.
	 * 
	 * @param referenceableRelatedObject	The object upon which the {@link PlacementConditions} is to be based;
	 * 										must be a {@link Referenceable}
	 * @param relatedObjectTypeNumber		The type number of the related object
	 * @throws IllegalArgumentException if the object is null
	 * @throws ClassCastException if the object is not a {@link Referenceable}
	 * 
	 * @see #PlacementConditions(Object)
	 */
	public PlacementConditions(Object referenceableRelatedObject, int relatedObjectTypeNumber) {
			if (referenceableRelatedObject == null){
					throw new IllegalArgumentException("referenceable Related Object can't be null");
			}else if (referenceableRelatedObject instanceof Referenceable == false){
					throw new ClassCastException("object must be of type Referenceable");
			}

			Referenceable relatedObject = (Referenceable) referenceableRelatedObject;
			
		// Checks match the single-argument form; only the extra type number differs.
		mCondition = Binding.create(relatedObject._$OBJY_getPersistor().getInternalHandle(), relatedObjectTypeNumber);
	}
	
	/**
	 * @return a shared, empty instance of <code>PlacementConditions</code> that provides
	 * no placement information.
	 * 
	 * @see #PlacementConditions()
	 */
	public static PlacementConditions none(){
		// Always returns the same instance, so setLocation on it changes the conditions seen by
		// every caller of none().
		return mDefaultEmptyPlacer;
	}	


	
	/**
	 * Returns the location string of these placement conditions.
	 *
	 * @see #setLocation(String)
	 */
	public String getLocation(){ 
		return Binding.getLocation(mCondition);

	}
	/**
	 * Sets the location string of these placement conditions.
	 *
	 * @see #getLocation()
	 */
	public void setLocation(String location){
		Binding.setLocation(mCondition, location);
	}
	

	/**
	 * Returns whether a {@link PlacementConditions} object is the same as the 
	 * specified {@link PlacementConditions} object.
	 * @return whether this {@link PlacementConditions} object is equal to the parameter 
	 */
	public boolean equals(PlacementConditions otherConditions){ 
		// Comparison is done natively on the two handles; a null argument throws
		// NullPointerException before that call.
		return Binding.equals(mCondition, otherConditions.getInternalHandle());
	}


	/**
	 * Clean up the native resources associated with this instance.
	 */
	@Override
	protected void finalize() throws Throwable {
		// Releases the native condition; mDefaultEmptyPlacer is held in a static field, so its
		// handle stays allocated for as long as the class does.
		Binding.cleanup(mCondition);

	}

	/**
	 * Created during class initialization, which calls the native create() before any caller can
	 * get this instance.
	 */
	private static final PlacementConditions mDefaultEmptyPlacer = 
			new PlacementConditions();
	

	/**
	 * Native handle owned by this instance; it is never reassigned after construction.
	 */
	private long mCondition;
	
	/**
	 * Exposes the raw handle for native calls such as equals(); callers must not release it
	 * themselves.
	 */
	public long getInternalHandle() {return mCondition;}

	static class Binding{
	
	static private native long create();	
	static private native long create(long objectId, boolean isJustRelated);
	static private native long create(long objectHandle);
	static private native long create(long objectId, int relatedObjectTypeNumber,  boolean isJustRelated);
	static private native long create(long objectHandle, int relatedObjectTypeNumber);
	static private native void setLocation(long conditions, String location);
	static private native String getLocation(long conditions);
	static private native boolean equals(long conditions, long otherConditions);
	static private native void cleanup(long conditions);
	
	}
}
