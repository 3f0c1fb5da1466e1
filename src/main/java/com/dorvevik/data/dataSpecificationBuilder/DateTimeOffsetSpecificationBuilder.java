/*
 * Configures and builds date-time-offset data specifications over a native builder handle held in
 * one field. Setters may be chained between construction and build, and each step passes the
 * handle to a static native in Binding.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class DateTimeOffsetSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getDateTimeOffsetSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	public DateTimeOffsetSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		// Construction fails with ObjectivityException when create returns zero.
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing DateTimeOffsetSpecificationBuilder");
	}

	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		// Zero from the native build becomes null; any nonzero value is wrapped in a new
		// DataSpecification.
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public DateTimeOffsetSpecificationBuilder setEncoding(Encoding.DateTimeOffset encoding)
	{
		// A null encoding throws NullPointerException at getValue() before any native call.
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
