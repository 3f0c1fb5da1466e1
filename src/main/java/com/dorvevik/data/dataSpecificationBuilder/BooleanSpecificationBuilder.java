package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.data.Storage;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/** Boolean specification builder class for creating boolean data specifications
 * 
 * BooleanSpecificationBuilder is a layer over the underlying data specification builder C++ API class
 * 
 */
public class BooleanSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getBooleanSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	/** Create a boolean data specification builder */
	public BooleanSpecificationBuilder()
	{
		// Binding.create returns a native handle, and zero means the native builder was not made.
		// Throwing here keeps every later call from receiving a zero handle.
		mDataSpecBuilderAsLong = Binding.create();
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing BooleanSpecificationBuilder");
	}

	/** Create a boolean data specification
	 * @return A data specification for a boolean variable
	 */
	public DataSpecification build()
	{
		// The builder stays open after build, so the same handle can be used again and is released
		// only when this object is finalized.
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		// A zero result from the native build becomes null rather than an exception, so callers
		// must check for null.
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	/** Set the encoding for boolean variable created with this specification
	 * @param encoding A specific encoding for the boolean variable created with this specification
	 * @return A reference to this builder
	 */
	public BooleanSpecificationBuilder setEncoding(Encoding.Boolean encoding)
	{
		// Only the enum's integer value crosses into native code. A null encoding throws
		// NullPointerException here, before any native call.
		Binding.setEncoding(mDataSpecBuilderAsLong,encoding.getValue());
		return this;
	}

	/** Set the storage for boolean variable created with this specification
	 * @param storage A specific storage for the boolean variable created with this specification
	 * @return A reference to this builder
	 */
	public BooleanSpecificationBuilder setStorage(Storage.Boolean storage)
	{
		Binding.setStorage(mDataSpecBuilderAsLong,storage.getValue());
		return this;
	}

	/**
	 * This is private and is reached only from finalize, so the native builder is freed only when
	 * the garbage collector runs.
	 */
	private void close() { Binding.close(mDataSpecBuilderAsLong); }

	@Override
	protected void finalize() throws Throwable {
		try {
			// super.finalize runs in the finally block even if the native close throws.
			close();
		} finally {
			super.finalize();
		}
	}

	/**
	 * These natives take the raw handle and do no Java-side checks. Every caller passes
	 * mDataSpecBuilderAsLong.
	 */
	static class Binding {

		private static native long create();
		private static native long build(long specificationBuilder);
		private static native void close(long specificationBuilder);

		private static native void setEncoding(long specificationBuilder, int encoding);
		private static native void setStorage(long specificationBuilder, int storage);

	}
}
