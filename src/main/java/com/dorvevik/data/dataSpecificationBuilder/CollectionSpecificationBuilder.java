/*
 * Builds collection data specifications through a native builder whose handle lives in one long
 * field. The constructor obtains the handle, setElementSpecification hands it another
 * specification's handle, and build wraps the native result in a DataSpecification. Every call
 * goes through a static native in the nested Binding class.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class CollectionSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getCollectionSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	public CollectionSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		// A zero handle means native creation failed, so construction stops with
		// ObjectivityException.
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing CollectionSpecificationBuilder");
	}

	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		// A zero result comes back as null, not as an exception, so callers must check it.
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public CollectionSpecificationBuilder setElementSpecification(DataSpecification elementSpecification)
	{
		Binding.setElementSpecification(mDataSpecBuilderAsLong,elementSpecification.getDataSpecificationAsLong());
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
		private static native void setElementSpecification(long mDataSpecBuilderAsLong, long elementSpecificationAsLong);
		private static native long build(long mDataSpecBuilderAsLong);
		private static native void close(long mDataSpecBuilderAsLong);

	}

}
