package com.dorvevik.db.navigation;

import com.dorvevik.db.ObjectId;

/**
 * Class a Path step of a path as defined in a graph navigation algorithm.
 * This class can model the entire Path, or can be broken down into individual path
 * elements, whereby the path is split to edge-objects and related-objects.
 */
public class PathStep
{

	// --
	// member data
	// --
    private ObjectId mEdgeObjectId;
    private ObjectId mRelatedObjectId;
  
    /**
     * Both ids are wrapped as given; no validity check.
     */
    private PathStep(long edge, long related) {
    	mEdgeObjectId = new ObjectId(edge);
    	mRelatedObjectId = new ObjectId(related);
	}
    
    /**
     * Factory method to instantiate  a PathStep object.
     * @param arr input array of two elements representing the Object Ids of the edge and related objects.
     * @return the created PathStep instance
     */
	public static PathStep getPathStep(long[] arr) {
		// Only the first two elements are used; fewer than two throws
		// ArrayIndexOutOfBoundsException.
		return new PathStep(arr[0],arr[1]);
	}
    
    /**
     * factory method to create a PathStep object.
     * @param edge the object Id of the edge object (link)
     * @param related the object Id of the destination or start point of the link
     * @return the PathStep reference
     */
	public static PathStep getPathStep(long edge, long related) {
		return new PathStep(edge,related);
	}
     
	/**
	 * The edge of this step element.
	 * @return the Object Id of the edge object in that step of the path.
	 */
     public ObjectId edgeObjectId() {
          return mEdgeObjectId;
     }
     
 	/**
 	 * The related object of this step element.
     * @return the Object Id of the directional end of a link in that step of the path.
     */
    public ObjectId relatedObjectId() {
    	return mRelatedObjectId;
    }
  }
