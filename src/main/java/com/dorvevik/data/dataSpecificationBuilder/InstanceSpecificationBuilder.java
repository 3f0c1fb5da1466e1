package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/** class for creating instance data specifications
 * 
 * InstanceSpecificationBuilder is a layer over the underlying data specification builder C++ API class
 * 
 */
public class InstanceSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getInstanceSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	/** Create a instance data specification builder */
	public InstanceSpecificationBuilder()
	{
		// A zero handle from native create means failure, so the constructor throws.
		mDataSpecBuilderAsLong = Binding.create();
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing InstanceSpecificationBuilder");
	}

	/** Create a instance data specification
	 * @return A data specification for a instance variable
	 */
	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		// A zero native result is returned as null, not as an exception.
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public InstanceSpecificationBuilder setClass(String className)
	{
		// This overload selects the class by name. The handle and the string go to the native
		// setClass taking a String.
		Binding.setClass(mDataSpecBuilderAsLong,className);
		return this;
	}

	public InstanceSpecificationBuilder setClass(long classId)
	{
		// This overload selects the class by numeric id and resolves to the native setClass taking
		// a long. The call goes to the native side with no Java-side check on classId.
		Binding.setClass(mDataSpecBuilderAsLong,classId);
		return this;
	}

	/**
	 * Called only from finalize. The native builder lives until the garbage collector collects
	 * this object.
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
		private static native void setClass(long mDataSpecBuilderAsLong, String className);
		private static native void setClass(long mDataSpecBuilderAsLong, long classId);
		private static native long build(long mDataSpecBuilderAsLong);
		private static native void close(long mDataSpecBuilderAsLong);

	}

}
