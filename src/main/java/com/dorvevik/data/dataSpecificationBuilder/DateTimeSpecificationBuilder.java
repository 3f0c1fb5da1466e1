/*
 * Creates date-time data specifications by driving a native builder. The handle comes from
 * Binding.create in the constructor, setEncoding and build pass it back to native code, and
 * finalize frees it through close.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class DateTimeSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getDateTimeSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	public DateTimeSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing DateTimeSpecificationBuilder");
	}

	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		// A null return means the native build produced no specification.
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public DateTimeSpecificationBuilder setEncoding(Encoding.DateTime encoding)
	{
		Binding.setEncoding(mDataSpecBuilderAsLong,encoding.getValue());
		return this;
	}

	private void close() { Binding.close(mDataSpecBuilderAsLong); }
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// Native release happens only here, at finalization.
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
