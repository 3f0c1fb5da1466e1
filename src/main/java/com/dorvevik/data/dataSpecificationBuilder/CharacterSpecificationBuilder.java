package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.data.Storage;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/** Character specification builder class for creating character data specifications
 * 
 * CharacterSpecificationBuilder is a layer over the underlying data specification builder C++ API class
 * 
 */
public class CharacterSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getCharacterSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	/** Create a character data specification builder */
	public CharacterSpecificationBuilder()
	{
		// A zero handle means the native create failed. The constructor throws instead of leaving
		// a builder with a zero pointer.
		mDataSpecBuilderAsLong = Binding.create();
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing CharacterSpecificationBuilder");
	}

	/** Create a character data specification
	 * @return A data specification for a character variable
	 */
	public DataSpecification build()
	{
		// The native builder is not consumed, so build can be called more than once on the same
		// handle.
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		// A zero native result gives null, not an exception.
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	/** Set the encoding for character variable created with this specification
	 * @param encoding A specific encoding for the character variable created with this specification
	 * @return A reference to this builder
	 */
	public CharacterSpecificationBuilder setEncoding(Encoding.Character encoding)
	{
		// A null encoding fails with NullPointerException before the native call, because only
		// getValue is passed.
		Binding.setEncoding(mDataSpecBuilderAsLong,encoding.getValue());
		return this;
	}

	/** Set the storage for character variable created with this specification
	 * @param storage A specific storage for the character variable created with this specification
	 * @return A reference to this builder
	 */
	public CharacterSpecificationBuilder setStorage(Storage.Character storage)
	{
		Binding.setStorage(mDataSpecBuilderAsLong,storage.getValue());
		return this;
	}

	/**
	 * Called only from finalize. Nothing else releases the native builder.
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
		private static native long build(long specificationBuilder);
		private static native void close(long specificationBuilder);

		private static native void setEncoding(long specificationBuilder, int encoding);
		private static native void setStorage(long specificationBuilder, int storage);

	}
}
