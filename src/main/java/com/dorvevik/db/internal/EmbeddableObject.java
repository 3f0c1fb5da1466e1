package com.dorvevik.db.internal;

import com.dorvevik.db.ObjectIsDisposedException;
import com.dorvevik.db.ObjectivityException;

import java.util.EnumSet;

/**
 * Any embedded class that implements the Embeddable interface should inherit from EmbeddableObject. It implements common functionality required to be persistable by the data engine.
 */
public class EmbeddableObject extends AbstractStorableObject implements Embeddable
{
	private Storable mParent;

	public EmbeddableObject()
	{
	}

	/**
	 * A null field is allowed only for array parents; otherwise the parent must be embeddable or
	 * referenceable, and the native object is created inside the parent's attribute.
	 */
	public EmbeddableObject(Storable parent, SchemaField field)
	{
		this.mParent = parent;
		if (field == null)
		{
			if (parent._$OBJY_getStorableKind() != StorableKind.ARRAY)
				throw new ObjectivityException("Invalid usage of EmbedableObject constructor.");
		}
		else
		{
			final EnumSet<StorableKind> embeddableKinds = EnumSet.of(StorableKind.EMBEDDABLE);
			final EnumSet<StorableKind> referenceableKinds = EnumSet.of(StorableKind.REFERENCEABLE);

			long parentObjectPtrLong;
			if (embeddableKinds.contains(parent._$OBJY_getStorableKind()))
			{
				parentObjectPtrLong = ((EmbeddableObject)parent)._$OBJY_getPersistor().getInternalHandle();
			}
			else if (referenceableKinds.contains(parent._$OBJY_getStorableKind()))
			{
				parentObjectPtrLong = ((ReferenceableObject)parent)._$OBJY_getPersistor().getInternalHandle();
			}
			else
				throw new  ObjectivityException("Unexpected parent kind.");

			// The created handle is stored without adding a reference, so close() releases the one
			// the create call returned.
			this.setObject(Binding.createEmbeddableObject(parentObjectPtrLong, field.getAttributeWithPathWrapper()));
		}
	}

	public EmbeddableObject(SchemaClass schemaClass)
	{
		// Creates a standalone embedded object of the given class; its handle is stored without
		// adding a reference.
		this.setObject(Binding.createEmbeddableObject(schemaClass.getClassWrapper()));
	}

	/**
	 * Wraps an existing handle and adds a reference, because this object will release one on
	 * close.
	 */
	EmbeddableObject(long objectPtrLong)
	{
		this.setObjectRefAdded(objectPtrLong);
	}

	@Override
	public final EmbeddableObject _$OBJY_getPersistor()
	{
		return this;
	}

	/**
	 * Does nothing: this object is its own persistor.
	 */
	@Override
	public void _$OBJY_setPersistor(
		EmbeddableObject persistor)
	{
	}

	@Override
	public Storable _$OBJY_getParentObject()
	{
		return mParent;
	}

	@Override
	public Object _$OBJY_getTopLevelObject()
	{
		// The top-level object is found through the parent chain; with no parent the result is
		// null.
		if (mParent != null)
			return mParent._$OBJY_getTopLevelObject();
		else
			return null;
	}

	@Override
	public StorableKind _$OBJY_getStorableKind()
	{
		return StorableKind.EMBEDDABLE;
	}

	/**
	 * Returns whether this is equal to given object, comparing the underlying
	 * native objects.
	 */
	@Override
	public boolean _$OBJY_equals(Embeddable obj)
	{
		return _$OBJY_equals(this, obj);
	}

	/**
	 * Checks if two embeddable objects are the same, first by reference and then
	 * by comparing the underlying native objects.
	 */
	public static boolean _$OBJY_equals(Embeddable obj1, Embeddable obj2)
	{
		// The same reference, including both null, is equal without a native call.
		if (obj1 == obj2)
			return true;

		// if one of the object is null, return false.
		if (obj1 == null || obj2 == null)
			return false;

		// compare the internal handles.
		return Binding.equals(obj1._$OBJY_getPersistor().getInternalHandle(), obj2._$OBJY_getPersistor().getInternalHandle());
	}

	@Override
	protected void open()
	{
		// An embedded object cannot be reopened: once closed, any access through getInternalHandle
		// throws.
		throw new ObjectIsDisposedException("This embedded object was closed.");
	}

	static class Binding
	{
		private static native boolean equals(long firstHandle, long secondHandle);
		private static native long createEmbeddableObject(long parentHandle, long attributeWithPath);
		private static native long createEmbeddableObject(long schemaClassHandle);
		private static native void addRefEmbeddableObjectPtr(long objectPtr);
	}

	@Override
	public SchemaClass getSchemaClass() {
		return null;
	}
}
