/*
 * Builds a reference data specification through a native builder held as a long handle. Loading
 * the class runs Objy.startup(). The constructor creates the native builder, and the chained
 * setters record the identifier specification, referenced class and inverse attribute on it. build
 * then turns the recorded settings into a DataSpecification. The handle goes to the native close
 * only when the object is finalized.
 */
package com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class ReferenceSpecificationBuilder
{

	private long mDataSpecBuilderAsLong;

	static
	{
		Objy.startup();
	}

	long getReferenceSpecificationBuilderAsLong()
	{
		return mDataSpecBuilderAsLong;
	}
	
	public ReferenceSpecificationBuilder()
	{
		mDataSpecBuilderAsLong = Binding.create();
		// A zero handle from create means no native builder exists, so construction fails instead
		// of leaving an unusable object.
		if ( mDataSpecBuilderAsLong == 0 ) {
			throw new ObjectivityException("Error constructing ReferenceSpecificationBuilder");
		}
	}

	public DataSpecification build()
	{
        long dataSpecLong = Binding.build( this.mDataSpecBuilderAsLong );
 	    // Zero from the native build means no specification was produced; callers receive null,
 	    // not an exception, so the result must be checked.
 	    if ( dataSpecLong != 0 )
 	    	return new DataSpecification( dataSpecLong );
 	    
 	    return null;
	}

	public ReferenceSpecificationBuilder setIdentifierSpecification(DataSpecification identifierSpecification)
	{
        // The argument's own handle is read first, so a null specification throws
        // NullPointerException before the native call.
        Binding.setIdentifierSpecification( 
				this.mDataSpecBuilderAsLong,
                identifierSpecification.getDataSpecificationAsLong()
             );
        return this;
	}

	public ReferenceSpecificationBuilder setReferencedClass(String referencedClassName)
	{
        Binding.setReferencedClass( 
				this.mDataSpecBuilderAsLong,
                referencedClassName
             );
        return this;
	}

	public ReferenceSpecificationBuilder setReferencedClass(long referencedClassNumber)
	{
        Binding.setReferencedClass( 
				this.mDataSpecBuilderAsLong,
                referencedClassNumber
             );
        return this;
	}

	public ReferenceSpecificationBuilder setInverseAttribute(String inverseAttributeName)
	{
        Binding.setInverseAttribute( 
				this.mDataSpecBuilderAsLong,
                inverseAttributeName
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
		// super.finalize() sits in finally so it still runs if the native close throws.
		try {
			close();
		}
		finally {
			super.finalize();
		}
	}
	
	static class Binding {
		private static native long create();
		
		private static native long  build(long specificationBuilder);
		
		private static native void  setIdentifierSpecification(long specificationBuilder, long identifierSpecification);

		private static native void setInverseAttribute(long specificationBuilder, String name);
		
		private static native void setReferencedClass(long specificationBuilder, long classNumber);
		
		private static native void setReferencedClass(long specificationBuilder, String name);
		
		private static native void  close(long specificationBuilder);
	};

}
