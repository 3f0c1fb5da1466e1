/*
 * Builds map data specifications over a native builder. Key and element types are given as
 * existing DataSpecification objects and passed by their native handles, setCollectionName
 * forwards a string unchanged, and build wraps the native result. Each setter returns this, so the
 * setters can be chained before build.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class MapSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getMapSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	public MapSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		// A zero handle from create aborts construction with ObjectivityException.
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing MapSpecificationBuilder");
	}

	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		// Null comes back when the native build returns zero; callers must check before use.
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public MapSpecificationBuilder setKeySpecification(DataSpecification keySpecification)
	{
		// A null keySpecification throws NullPointerException here, before any native call.
		Binding.setKeySpecification(mDataSpecBuilderAsLong,keySpecification.getDataSpecificationAsLong());
		return this;
	}
	
	public MapSpecificationBuilder setElementSpecification(DataSpecification elementSpecification)
	{
		Binding.setElementSpecification(mDataSpecBuilderAsLong,elementSpecification.getDataSpecificationAsLong());
		return this;
	}
	
	public MapSpecificationBuilder setCollectionName(String collectionName)
	{
		// The name string goes to native code as given; no check for null or empty names is made
		// here.
		Binding.setCollectionName(mDataSpecBuilderAsLong,collectionName);
		return this;
	}
	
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
		private static native void setCollectionName(long mDataSpecBuilderAsLong, String collectionName);
		private static native void setElementSpecification(long mDataSpecBuilderAsLong, long elementSpecificationAsLong);
		private static native void setKeySpecification(long mDataSpecBuilderAsLong, long keySpecificationAsLong);
		private static native long build(long mDataSpecBuilderAsLong);
		private static native void close(long mDataSpecBuilderAsLong);

	}

}
