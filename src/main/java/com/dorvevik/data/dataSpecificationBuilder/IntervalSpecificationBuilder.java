/*
 * Produces interval data specifications: a native builder is created in the constructor,
 * optionally given an encoding, and then asked by build for a specification handle that is wrapped
 * in DataSpecification. The handle field is shared by all these calls and freed from finalize.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class IntervalSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getIntervalSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	public IntervalSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		// Throws when native creation returns zero.
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing IntervalSpecificationBuilder");
	}

	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		// Build failure shows up as null, since a zero handle is never wrapped.
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public IntervalSpecificationBuilder setEncoding(Encoding.Interval encoding)
	{
		// Only the enum's int value crosses to native code.
		Binding.setEncoding(mDataSpecBuilderAsLong,encoding.getValue());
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
		private static native long build(long mDataSpecBuilderAsLong);
		private static native void close(long mDataSpecBuilderAsLong);

		private static native void setEncoding(long mDataSpecBuilderAsLong, int encoding);

	}

}
