package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Storage;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/** list specification builder class for creating list data specifications
 * 
 * ListSpecificationBuilder is a layer over the underlying data specification builder C++ API class
 * 
 */
public class ListSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getListSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	/** Create a list data specification builder */
	public ListSpecificationBuilder()
	{
		// A zero native handle is rejected, so every method below works on a nonzero pointer.
		mDataSpecBuilderAsLong = Binding.create();
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing ListSpecificationBuilder");
	}

	/** Create a list data specification
	 * @return A data specification for a list variable
	 */
	public DataSpecification build()
	{
		// A zero result from the native build gives null. The builder stays open, so build can be
		// called again.
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	/** Set the element data specification for list variable created with this specification
	 * @param elementSpecification The data specification for the elements of the list
	 * @return A reference to this builder
	 */
	public ListSpecificationBuilder setElementSpecification(DataSpecification elementSpecification)
	{
		// Only the element specification's raw handle is passed. A null argument throws
		// NullPointerException.
		Binding.setElementSpecification(mDataSpecBuilderAsLong,elementSpecification.getDataSpecificationAsLong());
		return this;
	}

	/** Set the storage for list variable created with this specification
	 * @param storage A specific storage for the list variable created with this specification
	 * @return A reference to this builder
	 */
	public ListSpecificationBuilder setStorage(Storage.List storage)
	{
		// Storage goes to native code as its integer value. A null storage throws
		// NullPointerException.
		Binding.setStorage(mDataSpecBuilderAsLong,storage.getValue());
		return this;
	}

	public ListSpecificationBuilder setCollectionName(String collectionName)
	{
		// The name is passed straight to native code. No null or empty check is done here.
		Binding.setCollectionName(mDataSpecBuilderAsLong,collectionName);
		return this;
	}
	
	public ListSpecificationBuilder setFixedStorageSize(int fixedStorageSize)
	{
		// The size goes to native code unchecked, so zero or negative values are left for the
		// native side to handle.
		Binding.setFixedStorageSize(mDataSpecBuilderAsLong,fixedStorageSize);
		return this;
	}
	
	/**
	 * This is called only from finalize and is the only place the native builder is freed.
	 */
	private void close() { Binding.close(mDataSpecBuilderAsLong); }

	@Override
	protected void finalize() throws Throwable {
		try {
			close();
		} finally {
			super.finalize();
		}
	}

	static class Binding {

		private static native long create();
		private static native void setStorage(long specificationBuilder, int storage);
		private static native void setFixedStorageSize(long specificationBuilder, int fixedStorageSize);
		private static native void setCollectionName(long specificationBuilder, String collectionName);
		private static native void setElementSpecification(long specificationBuilder, long elementSpecification);
		private static native long build(long specificationBuilder);
		private static native void close(long specificationBuilder);

	}
}
