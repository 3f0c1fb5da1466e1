/*
 * Builds a string data specification through a native builder held as a long handle, letting
 * callers set encoding, storage and a fixed length by chained calls. Loading the class runs
 * Objy.startup(), and the constructor fails on a zero builder handle. build returns null when the
 * native side produces no specification. Finalization hands the handle to the native close.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.data.Storage;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class StringSpecificationBuilder
{

	private long mDataSpecBuilderAsLong;

	static
	{
		Objy.startup();
	}

	long getStringSpecificationBuilderAsLong()
	{
		return mDataSpecBuilderAsLong;
	}
	
	public StringSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		if ( mDataSpecBuilderAsLong == 0 ) {
			throw new ObjectivityException("Error constructing StringSpecificationBuilder");
		}
	}

	public DataSpecification build()
	{
        long dataSpecLong = Binding.build( this.mDataSpecBuilderAsLong );
 	    if ( dataSpecLong != 0 )
 	    	return new DataSpecification( dataSpecLong );
 	    
 	    return null;
	}

	public StringSpecificationBuilder setEncoding(Encoding.String encoding)
	{
        // Only the constant's integer from getValue() crosses to the native side; a null encoding
        // throws NullPointerException here.
        Binding.setEncoding( 
				this.mDataSpecBuilderAsLong,
                encoding.getValue()
             );
        return this;
	}

	public StringSpecificationBuilder setStorage(Storage.String storage)
	{
        // Storage is passed the same way, as its integer value, and a null storage fails here with
        // NullPointerException.
        Binding.setStorage( 
				this.mDataSpecBuilderAsLong,
                storage.getValue()
             );
        return this;
	}

	public StringSpecificationBuilder setFixedLength(int fixedLength)
	{
        // The length goes to the native side unchecked; no range test on zero or negative values
        // happens in this class.
        Binding.setFixedLength( 
				this.mDataSpecBuilderAsLong,
                fixedLength
             );
        return this;
	}

	private void close()
	{
		Binding.close( mDataSpecBuilderAsLong );
	}

	@Override
	protected void finalize() throws Throwable
	{
		try {
			close();
		}
		finally {
			super.finalize();
		}
	}
	
	static class Binding {
		private static native long create();

		private static native long build(long specificationBuilder);
		
		private static native void close(long specificationBuilder);
		
		private static native void setEncoding(long specificationBuilder, int encoding);

		private static native void setStorage(long specificationBuilder, int storage);

		private static native void setFixedLength(long specificationBuilder, int fixedLength);
	};

}
