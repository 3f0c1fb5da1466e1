/*
 * Builds GUID data specifications over a native builder handle. Encoding and storage choices are
 * each sent to native code as the int from the enum's getValue(), the setters return this for
 * chaining, and build converts the native result into a DataSpecification or null.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.data.Storage;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class GuidSpecificationBuilder
{
	private long mDataSpecBuilderAsLong; // pointer to native data specification builder
	
	static { Objy.startup(); }

	long getGuidSpecificationBuilderAsLong() { return mDataSpecBuilderAsLong; }

	public GuidSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		// Zero from create means no native builder exists, so the constructor throws
		// ObjectivityException.
		if(mDataSpecBuilderAsLong == 0)
			throw new ObjectivityException("Error constructing GuidSpecificationBuilder");
	}

	public DataSpecification build()
	{
		long dataSpecLong = Binding.build(mDataSpecBuilderAsLong);
		return (dataSpecLong != 0) ?  new DataSpecification (dataSpecLong) : null;
	}
	
	public GuidSpecificationBuilder setEncoding(Encoding.Guid encoding)
	{
		Binding.setEncoding(mDataSpecBuilderAsLong,encoding.getValue());
		return this;
	}

 	public GuidSpecificationBuilder setStorage(Storage.Guid storage)
 	{
 		// A null storage throws NullPointerException at getValue() before the native call.
 		Binding.setStorage(mDataSpecBuilderAsLong,storage.getValue());
 		return this;
 	}
 	
	private void close() { Binding.close(mDataSpecBuilderAsLong); }
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// close passes the handle to native code once, when the object is finalized.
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
		private static native void setStorage(long mDataSpecBuilderAsLong, int storage);

	}

}
