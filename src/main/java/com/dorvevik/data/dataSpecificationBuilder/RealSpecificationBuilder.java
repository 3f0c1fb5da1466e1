/*
 * Builds real-number data specifications. Storage can only be supplied at creation, so it is a
 * constructor argument, while encoding is set afterward through setEncoding; build then wraps the
 * native result in a DataSpecification.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.data.Storage;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/** Real specification builder class for creating real data specifications
 * 
 * RealSpecificationBuilder is a layer over the underlying data specification builder C++ API class
 * 
 */
public class RealSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getRealSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	public RealSpecificationBuilder(Storage.Real storage)
	{
		// A null storage throws NullPointerException at getValue() before create runs; a zero
		// handle then means native creation failed.
		mDataSpecBuilderAsLong = Binding.create(storage.getValue());
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing RealSpecificationBuilder");
	}

	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		// Null signals a failed native build.
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public RealSpecificationBuilder setEncoding(Encoding.Real encoding)
	{
		// The encoding is forwarded as its int value, and this is returned for chaining.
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

		private static native long create(int storage);
		private static native long build(long mDataSpecBuilderAsLong);
		private static native void close(long mDataSpecBuilderAsLong);

		private static native void setEncoding(long mDataSpecBuilderAsLong, int encoding);
		
	}

}
