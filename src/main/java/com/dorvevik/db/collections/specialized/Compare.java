package com.dorvevik.db.collections.specialized;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.PlacementConditions;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;
import com.dorvevik.db.internal.ReferenceableObject;
import com.dorvevik.db.internal.SchemaClass;

import java.util.Comparator;

/**
 * Persistent comparator for specialized collections. It compares and hashes stored objects
 * natively, and subclasses override the transient-lookup methods.
 */
public abstract class Compare<T> extends ReferenceableObject implements Comparator<T> {

	public Compare() {
		super();
	}
	
	protected Compare(ObjectId oid) {
		super(oid);
	}
	
    /**
     * Places the comparator near the owning object via PlacementConditions.
     */
    protected Compare(Object owningObject, SchemaClass schemaClass) {
    	super(new PlacementConditions(owningObject), schemaClass);
    }

	
	/**
	* compares two Referenceable passed in as arguments, and returns an integer value
	* that is less than, equal to, or greater than 0 if the first argument is considered 
	* as less than, equal to, or greater than the second argument respectively.
	* @param referenceable1 the first Referenceable argument to compare.
	* @param referenceable2 the second Referenceable argument to compare.
	* @return an integer value that is less than, equal to, or greater than 0 if the first argument is 
	* considered as less than, equal to, or greater than the second argument respectively.
	*/
	public int compareReferenceable(T referenceable1, T referenceable2) {
		// Both arguments must be non-null Referenceables, because comparison uses their native
		// handles.
		if( referenceable1 == null || referenceable2 == null ) throw new IllegalArgumentException ("Object referenceable argument can't be null");
		if(referenceable1 instanceof Referenceable && referenceable2 instanceof Referenceable)
			return Binding.compare(((Referenceable)referenceable1)._$OBJY_getPersistor().getInternalHandle(), ((Referenceable)referenceable2)._$OBJY_getPersistor().getInternalHandle());
		else 
			throw new ClassCastException("arguments must be of type Referenceable");
	}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object obj1, Object obj2) {
			// The default always throws, so any lookup by transient value needs a subclass that
			// overrides this method.
			throw new ObjectivityException("You must override \"int Compare<T>/compare(T obj1, Object obj2)\" in your Compare subclass if querying with transient objects");
	}

	/**
	* Compares the object given by its internal handle with a lookup value, using
	* <code>compare(Object, Object)</code>.
	* @param handle the internal handle of the first object.
	* @param lookupVal the lookup value to compare with.
	* @return a value less than, equal to, or greater than zero.
	*/	
	public int compareByKey(long handle, Object lookupVal) {
		// Turns the handle into a proxy, then delegates to compare(Object, Object), which
		// subclasses must override.
		return compare(ObjectManager.getProxyObject(handle), lookupVal);
	}
	
	/**
	* Override to fill the comparison array from the fields of an object.
	* @param obj the object to take the key values from.
	* @return the comparison array.
	*/
	public int[] setComparisonArrayFromObject(T obj) {
		throw new ObjectivityException("You must override \"int[] Compare<T>.setComparisonArrayFromObject(Referenceable^ az)\" in your compare subclass if querying with transient objects");
	}
	
	/**
	* Override to fill the comparison array from a lookup value.
	* @param lookupVal the key or lookup value.
	* @return the comparison array.
	*/
	public int[] setComparisonArrayFromKey(Object lookupVal) {
		throw new ObjectivityException("You must override \" int[] Compare<T>.setComparisonArrayFromKey(Object lookupVal)\" in your compare subclass if querying with transient objects");
	}
	
	/**
	 * Same as compareByKey but with a typed second argument; it also depends on an overridden
	 * compare.
	 */
	public int compareObjects(long handle, T obj) {
		return compare(ObjectManager.getProxyObject(handle), obj);		
	}

	/**
	* Computes the hash value of a Referenceable.
	*
	* @param referenceable the object to hash.
	* @return the hash value of the object.
	*/
	public int hashReferenceable(T referenceable) {
		// Hashing uses the object's native handle, so null and non-Referenceable arguments are
		// rejected.
		if( referenceable == null ) throw new IllegalArgumentException ("Object referenceable argument can't be null");
		if(referenceable instanceof Referenceable)
			return Binding.hash(((Referenceable) referenceable)._$OBJY_getPersistor().getInternalHandle());
		else 
			throw new ClassCastException("object must be of type Referenceable");
	}
	
	/**
	* Override to compute the hash value of a lookup value. It should equal the hash value
	* computed by <code>hashReferenceable()</code> for an object with the same key data.
	* 
	* @param lookupVal a value that identifies an object.
	* @return the hash value of the lookup value.
	*/
	public int hash(Object lookupVal) {
			// Throws by default; HashSet calls it whenever a comparator is set, so a subclass used
			// with HashSet must override it.
			throw new ObjectivityException("You must override \"int Comparator<T>.Hash(Object lookupVal)\" in your Compare subclass if querying with transient objects");
	}

	
	/**
	* Returns the size of the comparison array used by this comparator.
	* @return the size of the comparison array.
	*/
	public int getComparisonArraySize() {
			// Zero by default; subclasses that fill comparison arrays report their size here.
			return 0;
	}

    /** 
     * Returns the class type number used to identify this class in the database.
    */
    public static long getClassTypeNumber(){
    	return Binding.getShapeNumber();
    }
    
	static class Binding {
		private static native long getShapeNumber();
		private static native int compare(long handle1, long handle2);
		private static native int hash(long handle);
	}
}
