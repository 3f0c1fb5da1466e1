/*
 * Wraps a native schema provider, held as a long handle, and forwards its operations to native
 * methods, passing that handle first. These cover reading the name, classes and schema number,
 * renaming or deleting classes, attributes and namespaces, activating edits and refreshing. Static
 * methods register a provider, or look one up by name or number or as the transient or default
 * persistent provider, giving null for a zero handle. Loading the class runs Objy.startup() first.
 * No method here releases the handle.
 */
package com.dorvevik.data.schemaProvider;

import com.dorvevik.data.Sequence;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class SchemaProvider {

	private long mSchemaProviderAsLong;
	
	
    static
    {
        Objy.startup();
    }
	
	/**
	 * The handle is stored as given with no zero check, unlike the static lookups, which return
	 * null for zero instead of building a wrapper.
	 */
	public SchemaProvider(long schemaProviderAsLong)
	{
		mSchemaProviderAsLong = schemaProviderAsLong;
	}

	public long getSchemaProviderAsLong()
	{
		return mSchemaProviderAsLong;
	}
	
    public String getName( )
    {
        return Binding.getName( mSchemaProviderAsLong );
    }
	
    public Sequence getClasses( )
    {
		long seqLong = Binding.getClasses( mSchemaProviderAsLong );
		// A zero sequence handle is treated as a failure and raised as an ObjectivityException
		// rather than returned as null.
		if ( seqLong == 0 ) {
			throw new ObjectivityException("Failure to retrieve the provider's classes");
		}
	    return new Sequence ( seqLong );
    }
	
    /**
     * The parameter type is written as com.dorvevik.data.Class in full so it is not taken for
     * java.lang.Class; a null class throws NullPointerException before the native call.
     */
    public void represent( com.dorvevik.data.Class clazz )
    {
        Binding.represent( mSchemaProviderAsLong, clazz.getClassAsLong() );
    }
	
    public void renameClass( String oldName, String newName )
    {
        Binding.renameClass( mSchemaProviderAsLong, oldName, newName );
    }
	
    public void deleteClass( String name )
    {
        Binding.deleteClass( mSchemaProviderAsLong, name );
    }
	
    public void renameAttribute( String className, String oldName, String newName )
    {
        Binding.renameAttribute( mSchemaProviderAsLong, className, oldName, newName );
    }
	
    public void deleteAttribute( String className, String attribute )
    {
        Binding.deleteAttribute( mSchemaProviderAsLong, className, attribute );
    }
	
    public void renameNamespace( String oldName, String newName )
    {
        Binding.renameNamespace( mSchemaProviderAsLong, oldName, newName );
    }
	
    public void deleteNamespace( String name )
    {
        Binding.deleteNamespace( mSchemaProviderAsLong, name );
    }
	
	public boolean namespaceExists( String name )
	{
	    return Binding.namespaceExists( mSchemaProviderAsLong, name );
	}
	
    public void activateEdits( )
    {
        Binding.activateEdits( mSchemaProviderAsLong );
    }
	
    public void refresh( boolean force )
    {
        // The force flag is passed as the native method's lockOut argument.
        Binding.refresh( mSchemaProviderAsLong, force );
    }
	
    public void refresh( )
    {
        refresh( false );
    }
	
	public int getSchemaNumber( )
	{
	    return Binding.getSchemaNumber( mSchemaProviderAsLong );
	}
	
    
    static public void registerProvider( SchemaProvider provider )
    {
        // Registration reads the provider's handle first, so a null provider throws
        // NullPointerException.
        Binding.registerProvider( provider.getSchemaProviderAsLong() );
    }
    
	static public SchemaProvider lookupProvider( String name )
	{
	   long provider = Binding.lookupProvider( name );
	   // Zero means no provider matched the name, giving null; each successful call wraps the
	   // handle in a new SchemaProvider object.
	   return ( provider == 0 ) ? null : new SchemaProvider( provider );
	}

	static public SchemaProvider lookupProvider( long shapeNumber )
	{
	   // Same contract as the name lookup, keyed by the number passed through as the native
	   // lookup's number argument.
	   long provider = Binding.lookupProvider( shapeNumber );
	   return ( provider == 0 ) ? null : new SchemaProvider( provider );
	}

	static public SchemaProvider getTransientProvider()
	{
	   long provider = Binding.getTransientProvider();
	   // As with the lookups, a zero handle yields null rather than an exception, so callers must
	   // check the result.
	   return ( provider == 0 ) ? null : new SchemaProvider( provider );
	}

	static public SchemaProvider getDefaultPersistentProvider()
	{
	   long provider = Binding.getDefaultPersistentProvider();
	   return ( provider == 0 ) ? null : new SchemaProvider( provider );
	}

    static class Binding {
        
		private static native long getDefaultPersistentProvider();

		private static native long getTransientProvider();

		private static native long lookupProvider(String name);

		private static native long lookupProvider(long number);

		private static native int getSchemaNumber(long schemaProviderAsLong);
		
		private static native void activateEdits(long schemaProviderAsLong);
		
    	private static native String getName( long schemaProviderAsLong );
    	
    	private static native long getClasses( long schemaProviderAsLong );
    	
    	private static native void registerProvider( long schemaProviderAsLong );
    	
    	private static native void  refresh( long schemaProviderAsLong, boolean lockOut );
    			
    	private static native boolean namespaceExists( long schemaProviderAsLong, String name );
    	
    	private static native void renameNamespace( long schemaProviderAsLong, String oldName, String newName  );
    	private static native void  deleteNamespace( long schemaProviderAsLong, String name );
    	
    	private static native void  renameAttribute( long schemaProviderAsLong, String className, String oldName, String newName  );
    	private static native void  deleteAttribute( long schemaProviderAsLong, String className, String attribute );
    	
    	private static native void  renameClass( long schemaProviderAsLong, String oldName, String newName  );
    	private static native void  deleteClass( long schemaProviderAsLong, String name );
    	
    	private static native void represent( long schemaProviderAsLong, long clazz );

    };


}
