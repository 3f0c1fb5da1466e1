package com.dorvevik.db.navigation;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.query.ObjectQualifier;

/**
 * A class that defines a graph view for a navigation query. 
 */
public class GraphView
{

	/**
	 * Constructs GraphView Object. 
	 */
	public GraphView()
	{		
		// create navigation graphView
		mGraphViewPtrAsLong = Binding.init();
		// Binding.init returns 0 on failure; a zero handle is also the closed marker, so
		// construction must fail here rather than yield an object that looks already closed.
		if(mGraphViewPtrAsLong == 0)
			throw new ObjectivityException("Error constructing GraphView");
	}
	
	/**
	 * Constructs GraphView Object. 
	 * @param base specifies another graphview on which this is based
	 * @throws NullPointerException when base is null
	 */
	public GraphView(GraphView base)
	{		
		// create navigation graphView
		if (base == null) throw new NullPointerException("base argument cannot be null");
		// The base view's handle is read without a closed check; a closed base passes 0 to the
		// native init.
		mGraphViewPtrAsLong = Binding.init(base.getInternalHandle());
		// A zero handle means the native copy failed, and would otherwise read as closed.
		if(mGraphViewPtrAsLong == 0)
			throw new ObjectivityException("Error constructing GraphView");
	}		
	
	/** a getter - not part of public API.
	 */
	public long getInternalHandle() { return mGraphViewPtrAsLong; }
	
	/**
	 * 
	 * This method includes a class in the GraphView.
	 * Any instances of this class (or subclass) is included in
	 * the graphview. You can use a ClassName:Predicate syntax
	 * to include in the GraphView any objects of the specified 
	 * class that additionally meet the specified predicate.
     * @param clazz specifies the class to include in the GraphView
     * @param predicate specifies and optional predicate fo further refine the class inclusion. 
	 * @throws NullPointerException when clazz is null
	 */
	public void includeClass(Class<?> clazz,  String predicate)
	{
		// Every mutator checks for a closed view first so a zeroed handle is never passed to
		// native code.
		throwIfClosed();
		graphViewParamCheck(clazz, "clazz");
		// The canonical name is non-null here because graphViewParamCheck rejects classes without
		// one; the predicate may be null and is passed through unchecked.
		Binding.includeClass(mGraphViewPtrAsLong, clazz.getCanonicalName(), predicate);
	}
	

	/**
	 * This method includes in the GraphView the objects
	 * matched by the specified ObjectQualifier.
     * @param objectQualifier an ObjectQualifier used to refine the graphView
	 * @throws NullPointerException when objectQualifier is null
	 */
	public void includeClass(ObjectQualifier objectQualifier)
	{
		throwIfClosed();
		// Only null is rejected; the qualifier's handle is forwarded as is.
		if (objectQualifier==null) throw new NullPointerException("objectQualifier argument cannot be null");
		Binding.includeClass(mGraphViewPtrAsLong, objectQualifier.getInternalHandle());
	}
	
	/**
	 * This method excludes a class in the GraphView.
	 * Any instances of this class (or subclass) is excluded from
	 * the graphview. You can use a ClassName:Predicate syntax
	 * to exclude in the GraphView any objects of the specified 
	 * class that additionally meet the specified predicate.
     * @param clazz specifies the class to exclude in the GraphView
     * @param predicate specifies and optional predicate fo further refine the class exclusion. 
	 * @throws NullPointerException when clazz is null
	 */
	public void excludeClass(Class<?> clazz,  String predicate)
	{
		throwIfClosed();
		graphViewParamCheck(clazz, "clazz");
		Binding.excludeClass(mGraphViewPtrAsLong, clazz.getCanonicalName(), predicate);
	}
	
	/**
	 * This method excludes from the GraphView the objects
	 * matched by the specified ObjectQualifier.
     * @param objectQualifier an ObjectQualifier used to refine the graphView
	 * @throws NullPointerException when objectQualifier is null
	 */
	public void excludeClass(ObjectQualifier objectQualifier)
	{
		throwIfClosed();
		if (objectQualifier==null) throw new NullPointerException("objectQualifier argument cannot be null");
		Binding.excludeClass(mGraphViewPtrAsLong, objectQualifier.getInternalHandle());
	}
		
	/**
	 * This method excludes the specified object from the GraphView.
	 * A null or invalid object id is ignored.
	 * @param objId specifies the object to exclude from the GraphView
	 */
	public void excludeObject(com.dorvevik.db.ObjectId objId)
	{
		throwIfClosed();
		// A null or invalid id is silently ignored rather than raising, unlike the class-based
		// methods.
		if (objId == null || !objId.isValid()) return;

		Binding.excludeObject(mGraphViewPtrAsLong, objId.asLong());
	}

	/**
	 * This method allows the traversal paths to traverse edges of the specified class.
	 * @param clazz specifies the class to edge traverse in the GraphView
	 * @throws NullPointerException when clazz is null
	 */
	public void edgeClass(Class<?> clazz)
	{
		throwIfClosed();

		// Rejects null and classes without a canonical name, such as anonymous and local classes.
		graphViewParamCheck(clazz, "clazz");
		Binding.edgeClass(mGraphViewPtrAsLong, clazz.getCanonicalName());
	}

	/** This method allows the traversal paths to traverse edges of the specified class
	 * and includes the specified associated link names.
	 * @param clazz specifies the class to edge traverse in the GraphView
	 * @param fromLink specifies the link name used to navigate to the assoociation. 
	 * @param toLink specifies the link name used to navigate away from the edge. 
	 * @throws NullPointerException when clazz is null
	 */
	public void edgeClass(Class<?> clazz, String fromLink, String toLink)
	{
		throwIfClosed();
		graphViewParamCheck(clazz, "clazz");
		// Link names must be non-null and non-empty; both checks run before any native call so a
		// bad argument leaves the view unchanged.
		graphViewParamCheck(fromLink,  "fromLink");
		graphViewParamCheck(toLink, "toLink");
		Binding.edgeClass(mGraphViewPtrAsLong, clazz.getCanonicalName(), fromLink, toLink);
	}	

	/** This method allows the traversal paths to traverse edges of the specified class.
	 * If includes the specified associated link names between specified from and to classes.
	 * @param clazz specifies the class to edge traverse in the GraphView
	 * @param fromLink specifies the link name used to navigate to the assoociation. 
	 * @param toLink specifies the link name used to navigate away from the edge. 
	 * @param hidden specifies whether the edge is hidden. 
 	 * @param fromClass specifies the edge:fromClass:toClass association for the edge class object. 
	 * @param toClass specifies the edge:fromClass:toClass association for the edge class object. 
 	 * @throws NullPointerException when any argument is null
	 */
	public void edgeClass(Class<?> clazz, String fromLink, String toLink, boolean hidden, Class<?> fromClass, Class<?> toClass)
	{
		throwIfClosed();
		graphViewParamCheck(clazz, "clazz");
		// All five reference arguments are validated before the native call; the hidden flag needs
		// no check.
		graphViewParamCheck(fromClass, "fromClass");
		graphViewParamCheck(toClass, "toClass");
		graphViewParamCheck(fromLink,  "fromLink");
		graphViewParamCheck(toLink, "toLink");

		Binding.edgeClass(mGraphViewPtrAsLong, clazz.getCanonicalName(), fromLink, toLink, hidden, fromClass.getCanonicalName(), toClass.getCanonicalName());
	}
	
	/**
	 * Anonymous, local and array-of-anonymous classes have a null canonical name, so they fail
	 * with IllegalArgumentException rather than NullPointerException.
	 */
	private void graphViewParamCheck(Class<?> clazz, String attrName)
	{
		if (clazz==null) throw new NullPointerException("["+attrName+"]" + " argument of type Class<?> cannot be null");
		if (clazz.getCanonicalName()==null) throw new IllegalArgumentException("error resolving " + "["+attrName+"]" + " argument's className");
	}
	/**
	 * An empty string is rejected as well as null; whitespace-only names are accepted.
	 */
	private void graphViewParamCheck(String name, String attrName)
	{
		if (name==null) throw new NullPointerException("["+attrName+"]" + " String argument cannot be null");
		if (name.equals("")) throw new IllegalArgumentException("["+attrName+"]" + " String argument cannot be empty");
	}
	
	/**
	 * finalize implementation
	 */
	@Override
	public void finalize() {
		// Finalization releases the native view if the caller never called close; close is
		// idempotent so an explicit close beforehand is harmless.
		close();
	}

	/** 
	 * removes the GraphView object from memory. 
	 */
	public void close()
	{
		// The handle is zeroed after release so a second close, or finalize after close, does not
		// free the native object twice.
		if(!isClosed()) {
			Binding.close(mGraphViewPtrAsLong);
			mGraphViewPtrAsLong = 0;
		}
	}
	
	/**
	 * check if object is closed.
	 * @return true when closed.
	 */
	public boolean isClosed() {
		// Zero is the only closed marker; no separate flag exists.
		return (mGraphViewPtrAsLong == 0);
	}
	 
	protected void throwIfClosed() {
		if (isClosed())
			throw new ObjectivityException("Attempted operation on a closed object.");;
	}
	
	// --
	// member data
	// --
	private long mGraphViewPtrAsLong;
	
    // --
    // JNI glue logic
    // --
	static class Binding {
	    //---------------------------------------------------------------------------
		/**
		 * Constructs GraphView Object. 
		 * returns a reference to the GraphView object in memory. 
		 */
		private native static long init();
		
		/**
		 * Creates a native view derived from the view identified by base; returns 0 on failure.
		 */
		private native static long init(long base);
		/**
		 * Must be called at most once per handle; close enforces this by zeroing the field.
		 */
		private native static void close(long handle);
	    //---------------------------------------------------------------------------
		/**
		 * This method excludes a class in the GraphView.
		 * Any instances of this class (or subclass) is exlcuded from
		 * the graphview. You can use a ClassName:Predicate syntax
		 * to exclude in the GraphView any objects of the specified 
		 * class that additionally meet the specified predicate.
		 */
		private native static void excludeClass(long handle, String className, 
				String predicate);
		/**
		 * Takes the native handle of an ObjectQualifier rather than a class name.
		 */
		private native static void excludeClass(long handle, long qualifierHandle);
	    //---------------------------------------------------------------------------
		/**
		 * This method includes a class in the GraphView.
		 * Any instances of this class (or subclass) is included in
		 * the graphview. You can use a ClassName:Predicate syntax
		 * to include in the GraphView any objects of the specified 
		 * class that additionally meet the specified predicate.
		 */
		private native static void includeClass(long handle, String className, 
				String predicate);
		private native static void includeClass(long handle, long qualifierHandle);
	    //---------------------------------------------------------------------------
		private native static void excludeObject(long handle, long objid);
	    //---------------------------------------------------------------------------
		/**
		 * This method allows traversal path edges of a type and direction.
		 * allowed to contain nav edges for a class and direction to traverse.
		 * handle specifies the GraphView object whose edges to revise.
		 * className is the class of objects to be traversed. 
		 * fromLinkName specifies the directional traversal of the from end of the edge
		 * toLinkName specifies the directional traversal of the to end of the edge
		 */
		private native static void edgeClass(long handle, 
				String className, String fromLinkName, String toLinkName, boolean hidden, String fromClassName, String toClassName);
		private native static void edgeClass(long handle, 
				String className, String fromLinkName, String toLinkName);
		private native static void edgeClass(long handle, 
				String className);
	
	}
	
}
