package com.dorvevik.db.navigation;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.Referenceable;
import com.dorvevik.db.navigation.policies.NavigationPolicy;

import java.util.List;

/**
 * A class that describes criteria and methods to conduct a walk through an ObjectQualifier-defined parameter set in order to
 * create the derived result set. ObjectQualifier and PathQualifier are used to define the criteria and constraints
 * on the walk. The walk order of the algorithm walk can be defined by the {@link Guide} instance.
 * A result qualifier defines the initial criteria for the walk through the
 * navigation graph (see {@link PathQualifier}).
 */
public class Navigator
{
	// --
    // member data
	// --
	GraphView mView;
	/**
	 * Held so the Java objects whose handles went to native init stay reachable while the
	 * navigator lives.
	 */
	List<NavigationPolicy> mPolicyList;

	Guide mGuide;
	
	PathQualifier mPathQualifier;
	PathQualifier mResultQualifier;
	ResultHandler mResultHandler;
	private long mNavigatorPtrAsLong;

	/**
	 * Constructs Navigator Object. initializes the navigator and
	 * returns a reference to the Navigator object in memory.
	 */
	public Navigator(Object origin, GraphView view, PathQualifier resultQualifier, ResultHandler resultHandler, List<NavigationPolicy> policyList, PathQualifier pathQualifier, Guide guide)
			throws ObjectivityException {
		// Origin must be non-null and Referenceable, and must have a persistor, because its
		// persistor handle is the native start vertex.
		if(origin == null)
			throw new IllegalArgumentException("Argument 'origin' can't be null.");		
		if (!(origin instanceof Referenceable))
			throw new java.lang.ClassCastException("Object must be referenceable.");

		Referenceable referenceableOrigin = (Referenceable)origin;
		if (referenceableOrigin == null || referenceableOrigin._$OBJY_getPersistor() == null)
			throw new ObjectivityException("Unable to construct navigator: origin vertex can't be null. ");

		
		// View and result handler are mandatory; result qualifier, path qualifier, policies and
		// guide are optional and default to 0, an empty array and depth-first.
		long viewHandle = 0;
		if (view!=null) {
			viewHandle = view.getInternalHandle();
		} else {
			throw new ObjectivityException("Unable to construct navigator: view can't be null. ");
		}
		
		long resultQualifierHandle = 0;
		if (resultQualifier!=null) {
			resultQualifierHandle = resultQualifier.getInternalHandle();
		}
		
		long resultHandlerHandle = 0;
		if (resultHandler!=null) {
			resultHandlerHandle = resultHandler.getInternalHandle();
		} else {
			throw new ObjectivityException("Unable to construct navigator: result handler can't be null. ");
		}

		// A null policy list becomes a zero-length array, never null, for the native call.
		long policyIdList[] = getPolicyIdArray(policyList);
		
		long pathQualifierHandle = 0;
		if (pathQualifier!=null) {
			pathQualifierHandle = pathQualifier.getInternalHandle();
		}

		// hopping guide
		int hopOrder = Guide.Strategy.DEPTH_FIRST.getValue();
		if (guide!=null) {
			mGuide = guide;
			hopOrder = mGuide.getHopOrder().getValue();
		}
			
		// Fields are assigned before native init because this object is handed to native code,
		// which may call back into it.
		mView = view;
		mResultQualifier = resultQualifier;
		mResultHandler = resultHandler;
		mPathQualifier = pathQualifier;
		mPolicyList = policyList;
		// Passing this lets native code reach the Java navigator, as ResultHandler callbacks
		// receive it.
		mNavigatorPtrAsLong = Binding.init(referenceableOrigin._$OBJY_getPersistor().getInternalHandle(), 
				viewHandle, resultQualifierHandle, resultHandlerHandle,
				policyIdList, pathQualifierHandle, hopOrder, this);
		// A zero handle would also read as closed, so failure must throw here.
		if (mNavigatorPtrAsLong == 0) {
			throw new ObjectivityException("Error constructing Navigator");
		}
	}


	private long[] getPolicyIdArray(List<NavigationPolicy> policyList) {
		int size = 0;
		if (policyList!=null) size = policyList.size();
		long [] policyIdList = new long[size];
		for (int i=0;i<size;i++)
		{
			// A null element in the list throws NullPointerException here.
			policyIdList[i] = policyList.get(i).getInternalHandle();
		}		
		return policyIdList;
	}	
	
	/**
	 * a getter, not part of public interface.
	 */
	long getInternalHandle() { return mNavigatorPtrAsLong; };

	
	 /** This method should be called prior to the start of a navigation session.
	 * Typically this is executed in the main scope of the client application.
	 * subscriptions are invoked.
	 */
	public void start() {
		// start and stop only run on an open navigator.
		throwIfClosed();
		Binding.start(mNavigatorPtrAsLong);
	}
	 /** This method should be called at the end of a navigation session.
	 * Typically this is executed in the main scope of the client application.
	 * subscriptions are invoked and is a synchronous operation.
	 */
	public void stop() {
		throwIfClosed();
		Binding.stop(mNavigatorPtrAsLong);
	}
	  
		
	/** Returns the path qualifier that prunes the navigation paths as
	 * the populate the resulting path.
	 * @return the {@link PathQualifier} instance for this query
	 */
	public PathQualifier getPathQualifier() {
		throwIfClosed();
		return mPathQualifier;
	}
	
	

	/** Returns the result qualifier that defines the initial entry of the navigation process.
	 * This object model defines all the managed objects to be parsed into a results list.
	 * @return the {@link PathQualifier} instance for this query
	 */
	public PathQualifier getResultQualifier() {
		throwIfClosed();
		return mResultQualifier;
	}
	
	/** Returns the result handler that receives the navigation results.
	 * @return the {@link ResultHandler} instance for this query
	 */
	public ResultHandler getResultHandler() {
		throwIfClosed();
		return mResultHandler;
	}
	
	
	
	/** Returns the navigation policy list for this query.
	 * @return the list of {@link NavigationPolicy} instances for this query
	 */
	public List<NavigationPolicy> getPolicyList() {
		throwIfClosed();
		return mPolicyList;
	}
	

	 
	/** Returns the hopping guide for this query that defines the visitation order of the navigator.
	 * @return the {@link Guide} reference
	 */
	public Guide getGuide() {
		throwIfClosed();
		return mGuide;
	}

	/**
	 * finalize implementation
	 */
	@Override
	public void finalize() {
		close();
	}

	/**
	 * closes the navigator. all content is removed from memory.
	 */
	public void close()
	{
		// Zeroing after release makes close idempotent and makes later calls throw via
		// throwIfClosed.
		if (mNavigatorPtrAsLong!=0) {
			Binding.close(mNavigatorPtrAsLong);
			mNavigatorPtrAsLong = 0;
		}
	}
	
	/**
	 * return if closed or not.
	 * @return true when closed.
	 */
	public boolean isClosed() {
		return (mNavigatorPtrAsLong == 0);
	}
	
	protected void throwIfClosed() {
		if (isClosed())
			throw new ObjectivityException("Attempted operation on a closed object");
	}

	

    // --
    // JNI glue logic
    // --
	static class Binding {
		private native static long init(long originPersistorHandle, long viewHandle, long resultQualifierHandle, long resultHandlerHandle, long [] policyIdList, long pathQualifierHandle, int hopOrder, Navigator javaNavigator);
		private native static void close(long handle);
	    //---------------------------------------------------------------------------
		/**
		 * This method should be called prior to the start of a navigation session.
		 * Typically this is executed in the main scope of the client application.
		 * subscriptions are invoked and is a synchronous operation.
		 * @param handle specifies the Navigator object whose parameter set to use.
		 */
		private native static void start(long handle);
	    //---------------------------------------------------------------------------
		/**
		 * This method should be called at the end of a navigation session.
		 * Typically this is executed in the main scope of the client application.
		 * subscriptions are invoked and is a synchronous operation.
		 * @param handle specifies the Navigator object whose parameter set to use.
		 */
		private native static void stop(long handle);
	}
}
