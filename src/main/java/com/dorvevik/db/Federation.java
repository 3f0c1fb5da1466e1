package com.dorvevik.db;

import com.dorvevik.db.internal.Embeddable;
import com.dorvevik.db.internal.EmbeddableObject;
import com.dorvevik.db.internal.ObjectDetailsWrapper;
import com.dorvevik.db.internal.ObjectManager;
import com.dorvevik.db.internal.Referenceable;
import com.dorvevik.db.internal.ReferenceableObject;
import com.dorvevik.db.internal.SchemaClass;

/**
 * Handle to a federated database, backed by a native federation pointer.
 */
public class Federation {

	/**
	 * Native handle passed to every Binding call; it is released in finalize.
	 */
	long mFederationPtr;

	static {
		Objy.startup();
	}

	/**
	 * The object takes over the pointer; finalize releases it, so the same pointer must not be
	 * wrapped twice.
	 */
	public Federation(long ptr) {
		mFederationPtr = ptr;
	}

	public long getInternalHandle() {
		return mFederationPtr;
	}

	/**
	 * Acquires a lock on the Federation in the given lock mode.
	 * 
	 * @param mode
	 *            the desired mode
	 * @see LockMode
	 */
	public void lock(LockMode mode) {
		Binding.lock(mFederationPtr, mode.getValue());
	}

	public String getLockServerName() {
		return Binding.getLockServerName(mFederationPtr);
	}

	/**
	 * Returns the name of this Federation.
	 */
	public String getName() {
		return Binding.getName(mFederationPtr);
	}

	/**
	 * Locates and returns an object in this Federation that was tagged by a
	 * given name. The object will be accessed in the given lock mode.
	 * 
	 * @param name
	 *            the tag associated with the object to be returned
	 * @param lockMode
	 *            the lock mode in which the returned object will be accessed
	 * @return the object found in the Federation for the specific tag
	 * @see LockMode
	 */
	public Object getNamedObject(String name, LockMode lockMode) {
		return ObjectManager.getProxyObject(Binding.getNamedObject(mFederationPtr, name, lockMode.getValue()));
	}

	/**
	 * Locates and returns an object in this Federation that was tagged by a
	 * given name. The object will be accessed in the LockMode.READ lock mode.
	 * 
	 * @param name
	 *            the tag associated with the object to be returned
	 * @return the object found in the Federation for the specific tag
	 * @see LockMode
	 */
	public Object getNamedObject(String name) {
		// Defaults to a read lock.
		return getNamedObject(name, LockMode.READ);
	}

	/**
	 * Tags an object with a given name.
	 * 
	 * @param referenceable
	 *            the object that needs to be tagged
	 * @param name
	 *            a name that can be used to later retrieve this object
	 */
	public void  nameObject( Object referenceable, String name ){

		if ( referenceable == null ){
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		// Rejects non-persistent-capable objects before the native call; an object with no
		// persistor fails with a null dereference on the next line.
		if (!(referenceable instanceof Referenceable)) throw new ClassCastException("Object must be referenceable.");
		{
			Referenceable refObj = (Referenceable) referenceable;
			Binding.nameObject(mFederationPtr, refObj._$OBJY_getPersistor().getInternalHandle(), name);
		}
	}

	/**
	 * Removes the name tag from an object.
	 * 
	 * @param referenceable
	 *            the object whose tag is removed
	 */
	public void  unnameObject( Object referenceable ){

		if ( referenceable == null ){
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(referenceable instanceof Referenceable)) throw new ClassCastException("Object must be referenceable.");
		{
			Referenceable refObj = (Referenceable) referenceable;
			Binding.unnameObject(mFederationPtr, refObj._$OBJY_getPersistor().getInternalHandle());
		}
	}

	public static String getHostName(ObjectId objectIdentifier) {
		if (objectIdentifier != null && objectIdentifier.isValid()) {
			return Binding.getHostName(objectIdentifier.asLong());
		}

		throw new IllegalArgumentException("The object identifier [" + objectIdentifier + "] is invalid.");
	}

	/**
	 * Works through the static current federation; the local connection is checked only for null
	 * and is not used after that.
	 */
	public static void addToCurrent(Object referenceable, PlacementConditions condition) {
		Connection connection = Connection.getCurrent();
		if (null == connection)
			throw new ObjectivityException("Unable to find current federated database.");
		Connection.getFederation().add(referenceable, condition);
	}


	/**
	 * Only attaches a persistor that has none, so adding an object that already has one changes
	 * nothing and ignores the new placement.
	 */
	public void add(Object referenceable, PlacementConditions condition) {
		if (referenceable == null) {
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(referenceable instanceof Referenceable))
			throw new ClassCastException("Object must be referenceable.");
		Referenceable appObj = (Referenceable) referenceable;
		ReferenceableObject refObj = appObj._$OBJY_getPersistor();
		if (null == refObj) {
			SchemaClass smClass = appObj.getSchemaClass();
			appObj._$OBJY_setPersistor(new ReferenceableObject(condition, smClass));
		}
	}

	public static void addEmbeddableToCurrent(Object embeddable) {
		Connection connection = Connection.getCurrent();
		if (null == connection)
			throw new ObjectivityException("Unable to find current federated database.");
		Connection.getFederation().addEmbeddable(embeddable);
	}


	/**
	 * Same pattern as add but for embeddable objects, which take no placement conditions.
	 */
	private void addEmbeddable(Object embeddable) {
		if (embeddable == null) {
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(embeddable instanceof Embeddable))
			throw new ClassCastException("Object must be embeddable.");
		Embeddable appObj = (Embeddable) embeddable;
		EmbeddableObject embedObj = appObj._$OBJY_getPersistor();
		if (null == embedObj) {
			SchemaClass smClass = appObj.getSchemaClass();
			appObj._$OBJY_setPersistor(new EmbeddableObject(smClass));
		}
	}

	public static ObjectId getObjectId(Object referenceable) {
		if (referenceable == null) { throw new IllegalArgumentException("Argument of type Object can't be null."); }
		if (!(referenceable instanceof Referenceable)) throw new ClassCastException("Object must be referenceable.");
		Referenceable refObj = (Referenceable) referenceable;
		// Fails with a NullPointerException if the object has never been made persistent.
		return refObj._$OBJY_getPersistor().getObjectId();
	}

	/**
	 * Marks the specified object as deleted.
	 * 
	 * @param referenceable
	 *            the object to be deleted
	 */
	public void delete(Object referenceable) {
		// Each following method checks for null, then for Referenceable, then for a persistor,
		// before delegating to the persistor.
		if (referenceable == null) {
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(referenceable instanceof Referenceable))
			throw new ClassCastException("Object must be referenceable.");
		Referenceable appObj = (Referenceable) referenceable;
		ReferenceableObject refObj = appObj._$OBJY_getPersistor();
		if (null == refObj) {
			throw new ObjectivityException("delete: Specified object must be persistent.");
		}
		refObj.delete();
	}

	public String getScopeName(Object referenceable) {
		if (referenceable == null) {
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(referenceable instanceof Referenceable))
			throw new ClassCastException("Object must be referenceable.");
		Referenceable appObj = (Referenceable) referenceable;
		ReferenceableObject refObj = appObj._$OBJY_getPersistor();
		if (null == refObj) {
			throw new ObjectivityException("getScopeName: Specified object must be persistent.");
		}
		return refObj.getScopeName();
	}

	public SchemaClass getSchemaClass(Object referenceable) {
		if (referenceable == null) {
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(referenceable instanceof Referenceable))
			throw new ClassCastException("Object must be referenceable.");
		Referenceable appObj = (Referenceable) referenceable;
		ReferenceableObject refObj = appObj._$OBJY_getPersistor();
		if (null == refObj) {
			throw new ObjectivityException("getSchemaClass: Specified object must be persistent.");
		}
		return appObj.getSchemaClass();
	}

	public boolean isValid(Object referenceable) {
		if (referenceable == null) {
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(referenceable instanceof Referenceable))
			throw new ClassCastException("Object must be referenceable.");
		Referenceable appObj = (Referenceable) referenceable;
		ReferenceableObject refObj = appObj._$OBJY_getPersistor();
		if (null == refObj) {
			throw new ObjectivityException("isValid: Specified object must be persistent.");
		}
		return refObj.isValid();
	}

	public void lock(Object referenceable, LockMode mode) {
		if (referenceable == null) {
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(referenceable instanceof Referenceable))
			throw new ClassCastException("Object must be referenceable.");
		Referenceable appObj = (Referenceable) referenceable;
		ReferenceableObject refObj = appObj._$OBJY_getPersistor();
		if (null == refObj) {
			throw new ObjectivityException("lock: Specified object must be persistent.");
		}
		refObj.lock(mode);
	}

	public void lockNoPropagate(Object referenceable, LockMode mode) {
		if (referenceable == null) {
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(referenceable instanceof Referenceable))
			throw new ClassCastException("Object must be referenceable.");
		Referenceable appObj = (Referenceable) referenceable;
		ReferenceableObject refObj = appObj._$OBJY_getPersistor();
		if (null == refObj) {
			throw new ObjectivityException("lockNoPropagate: Specified object must be persistent.");
		}
		refObj.lockNoPropagate(mode);
	}

	public void updateIndexes(Object referenceable) {
		if (referenceable == null) {
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(referenceable instanceof Referenceable))
			throw new ClassCastException("Object must be referenceable.");
		Referenceable appObj = (Referenceable) referenceable;
		ReferenceableObject refObj = appObj._$OBJY_getPersistor();
		if (null == refObj) {
			throw new ObjectivityException("updateIndexes: Specified object must be persistent.");
		}
		refObj.updateIndexes();
	}

	public void refreshOpenContainer(Object referenceable, LockMode lockMode) {
		if (referenceable == null) {
			throw new IllegalArgumentException("Argument of type Object can't be null.");
		}
		if (!(referenceable instanceof Referenceable))
			throw new ClassCastException("Object must be referenceable.");
		Referenceable appObj = (Referenceable) referenceable;
		ReferenceableObject refObj = appObj._$OBJY_getPersistor();
		if (null == refObj) {
			// The message names updateIndexes even though this method refreshes the container.
			throw new ObjectivityException("updateIndexes: Specified object must be persistent.");
		}
		refObj.refreshOpenContainer(lockMode);
	}

	/**
	 * @param federation
	 *            the Federation to be checked for equality with this Federation
	 * @return true if this Federation is equal and false otherwise
	 */
	public boolean equals(Federation federation) {
		if (federation == null) {
			return false;
		}
		// Equality is decided by the native layer, so two different handles can refer to the same
		// federation.
		return Binding.equals(mFederationPtr, federation.getInternalHandle());
	}

	@Override
	protected void finalize() throws Throwable {
		Binding.cleanupFederationHandle(mFederationPtr);
	}


	static class Binding {

		// locks the federation
		private static native void lock(long federationPtr, int mode);

		// returns the name of the lock server host for this federation
		private static native String getLockServerName(long federationPtr);

		// returns the name of this federation
		private static native String getName(long federationPtr);

		// returns the object that was tagged with the given name in this
		// federation
		private static native ObjectDetailsWrapper getNamedObject(long federationPtr, String name, int lockMode);

		private static native void nameObject(long federationPtr, long objectHandle, String name);

		private static native void unnameObject(long federationPtr, long objectHandle);

		private static native String getHostName(long objectId);

		// Returns `true' if this federation is equal to its argument and
		// `false'
		// otherwise.
		private static native boolean equals(long federationPtr, long otherFederationPtr);
		
		private static native void cleanupFederationHandle(long handle);
	}
}
