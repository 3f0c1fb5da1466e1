/*
 * Builds a time data specification through a native builder held as a long handle, whose one
 * setting is the time encoding. Loading the class runs Objy.startup(), and the constructor fails
 * on a zero handle. build returns null if no specification is produced. Finalization hands the
 * handle to the native close.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Encoding;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class TimeSpecificationBuilder
{

	private long mDataSpecBuilderAsLong;

	static
	{
		Objy.startup();
	}

	long getTimeSpecificationBuilderAsLong()
	{
		return mDataSpecBuilderAsLong;
	}
	
	public TimeSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		if ( mDataSpecBuilderAsLong == 0 ) {
			throw new ObjectivityException("Error constructing TimeSpecificationBuilder");
		}
	}

	public DataSpecification build()
	{
        long dataSpecLong = Binding.build( this.mDataSpecBuilderAsLong );
 	    if ( dataSpecLong != 0 )
 	    	return new DataSpecification( dataSpecLong );
 	    
 	    return null;
	}

	public TimeSpecificationBuilder setEncoding(Encoding.Time encoding)
	{
        // Only the encoding's integer from getValue() reaches the native side; a null encoding
        // throws NullPointerException before that call.
        Binding.setEncoding( 
				this.mDataSpecBuilderAsLong,
                encoding.getValue()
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
	};

}
