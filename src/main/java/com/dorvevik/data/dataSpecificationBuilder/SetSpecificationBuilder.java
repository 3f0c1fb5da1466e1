/*
 * Builds a set data specification through a native builder held as a long handle, with an element
 * specification and a collection name set by chained calls. Loading the class runs Objy.startup(),
 * and construction fails if the builder handle is zero. build returns null when the native side
 * yields no specification. Finalization hands the handle to the native close.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class SetSpecificationBuilder
{

	private long mDataSpecBuilderAsLong;

	static
	{
		Objy.startup();
	}

	long getSetSpecificationBuilderAsLong()
	{
		return mDataSpecBuilderAsLong;
	}
	
	public SetSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		if ( mDataSpecBuilderAsLong == 0 ) {
			throw new ObjectivityException("Error constructing SetSpecificationBuilder");
		}
	}

	public DataSpecification build()
	{
        long dataSpecLong = Binding.build( this.mDataSpecBuilderAsLong );
 	    if ( dataSpecLong != 0 )
 	    	return new DataSpecification( dataSpecLong );
 	    
 	    return null;
	}

	public SetSpecificationBuilder setElementSpecification(DataSpecification elementSpecification)
	{
        // The element's handle is read before the native call, so a null specification throws
        // NullPointerException.
        Binding.setElementSpecification( 
				this.mDataSpecBuilderAsLong,
                elementSpecification.getDataSpecificationAsLong()
             );
        return this;
	}

	public SetSpecificationBuilder setCollectionName(String collectionName)
	{
        Binding.setCollectionName( 
				this.mDataSpecBuilderAsLong,
                collectionName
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
		// Calling close inside try keeps super.finalize() running even if the native close throws.
		try {
			close();
		}
		finally {
			super.finalize();
		}
	}
	
	static class Binding {
		private static native long create();

		private static native void setCollectionName(long specificationBuilder, String name);
	
		private static native void setElementSpecification(long specificationBuilder, long element);
		
		private static native long  build(long specificationBuilder);
		
		private static native void  close(long specificationBuilder);
	};

}
