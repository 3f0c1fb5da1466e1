package com.dorvevik.db.navigation;

import com.dorvevik.db.ObjectId;

/**
 * Class a Path as defined in a graph navigation algorithm.
 * This class can model the entire Path, or can be broken down into individual path
 * elements, whereby the path is split to edge-objects and related-objects.
 * @param <T> - the intended class type. (not currently used)
 */
public class Path <T> implements Iterable<T>
{

	// --
	// member data
	// --
     private long mPathPtrAsLong;
  
     /**
      * Wraps a native handle; the path does not own or close it.
      */
     Path(long handle) {
 		mPathPtrAsLong = handle;
 	}
     
 	/**
 	 * a getter, not part of public interface.
 	 */
 	public long getInternalHandle() { return mPathPtrAsLong; };

     /**
      * returns the number of steps in the path.
      */
 	public long size() {
 		return Binding.size(mPathPtrAsLong);
 	}

    /**
     * returns the head step of the path.
     */
    public PathStep head() {
		// Native calls return two-element arrays {edge id, related id}, decoded by
		// PathStep.getPathStep.
		return PathStep.getPathStep(Binding.head(mPathPtrAsLong));
	}

    /**
     * returns all the steps of the path. 
     * @return the steps of the path.
     */
 	public PathStepArray getAllSteps() {
 		// The native array is flat pairs, e.g. six longs give three steps.
 		return PathStepArray.getPathStepArray(Binding.getAllSteps(mPathPtrAsLong));
 	}

    /**
     * returns the path step at the specified index. 
     * @param index is the step index to retreive or operate on.
     * @return the Path step at the specified index.
     */
     public PathStep get(long index) {
    	 // Index range is left to the native side; no bounds check here.
    	 return PathStep.getPathStep(Binding.getStep(mPathPtrAsLong, index));
    }

    /**
     * returns the edge associated with this step index.
     * @param index is the step index to retreive or operate on.
     * @return the Object Id of the edge object at that step in the path.
     */
    public ObjectId getEdgeObject(long index) {
         // The raw id is wrapped without validity check.
         return new ObjectId(Binding.getEdgeObject(mPathPtrAsLong, index));
    }

    /**
     * returns the related object associated with this step index.
     * @param index is the step index to retreive or operate on.
     * @return the Object Id of the related object at that step in the path.
     */
    public ObjectId getRelatedObject(long index) {
         return new ObjectId(Binding.getRelatedObject(mPathPtrAsLong, index));
    }
     
    /**
     * returns the final step of the path.
     * @return the final Path step.
     */
    public PathStep getFinalStep() {
    	return PathStep.getPathStep(Binding.getFinalStep(mPathPtrAsLong));
    }
    
    /**
     * Returns PathIterator, a covariant narrowing of Iterator<T>.
     */
    @Override
    public PathIterator iterator() {
    	return new PathIterator(this);
    }
    
    
     // --
     // JNI glue logic
     // --
 	static class Binding {
 		private native static long size(long handle);
 		/**
 		 * Arrays returned here must have at least two elements.
 		 */
 		private native static long [] head(long handle);
 		private native static long [] getAllSteps(long handle);
 		private native static long [] getStep(long handle, long index);
 		private native static long getEdgeObject(long handle, long index);
 		private native static long getRelatedObject(long handle, long index);
 		private native static long [] getFinalStep(long handle);
 	}

}
