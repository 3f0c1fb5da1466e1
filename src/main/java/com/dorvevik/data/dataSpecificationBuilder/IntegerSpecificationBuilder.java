package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.data.Storage;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/** Integer specification builder class for creating integer data specifications
 * 
 * IntegerSpecificationBuilder is a layer over the underlying data specification builder C++ API class
 * 
 */
public class IntegerSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getIntegerSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	/** Create an integer data specification builder */
	public IntegerSpecificationBuilder(Storage.Integer storage)
	{
		// Storage is fixed when the builder is created and has no setter. A null storage throws
		// NullPointerException before the native call.
		mDataSpecBuilderAsLong = Binding.create(storage.getValue());
		// A zero handle means native create failed, for example with the given storage, so the
		// constructor throws.
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing IntegerSpecificationBuilder");
	}

	/** Create a integer data specification
	 * @return A data specification for an integer variable
	 */
	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		// Returns null when the native build yields zero.
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public IntegerSpecificationBuilder setEncoding(Encoding.Integer encoding)
	{
		// A null encoding throws NullPointerException before the native call.
		Binding.setEncoding(mDataSpecBuilderAsLong,encoding.getValue());
		return this;
	}

	/**
	 * Called only from finalize to release the native builder.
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

		private static native long create(int storage);
		private static native long build(long mDataSpecBuilderAsLong);
		private static native void close(long mDataSpecBuilderAsLong);

		private static native void setEncoding(long mDataSpecBuilderAsLong, int encoding);

	}

}
