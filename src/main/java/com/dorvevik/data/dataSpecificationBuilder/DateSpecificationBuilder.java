/*
 * Builds date data specifications: the constructor creates a native builder, setEncoding records a
 * date encoding on it, and build returns the finished specification. The native builder is
 * released only when finalize calls the private close.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class DateSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getDateSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	public DateSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		// Zero from create signals failure and aborts construction.
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing DateSpecificationBuilder");
	}

	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public DateSpecificationBuilder setEncoding(Encoding.Date encoding)
	{
		// The encoding crosses to native code as the int from getValue(); returning this lets
		// setEncoding be chained before build().
		Binding.setEncoding(mDataSpecBuilderAsLong,encoding.getValue());
		return this;
	}

	private void close() { Binding.close(mDataSpecBuilderAsLong); }
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// The finally block runs super.finalize even if the native close throws.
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
