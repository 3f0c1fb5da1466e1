package com.dorvevik.db.navigation;

import com.dorvevik.db.ObjectId;

/**
 * A ResultHandler that prints the navigation results to standard out.
 */
public class ResultPrinter extends ResultHandler  {

	/**
	 * The native handler is created by the superclass constructor with this, so overrides here
	 * receive the callbacks.
	 */
	public ResultPrinter() {
		super();		
	}
	
    /**
     * This method is called once per result path returned by the navigator. It prints the entire 
     * result path to standard out. 
     * @param result    the result of the navigation
     * @param navigator the reference to the navigator which invoked this function
     */
	@Override
	public void handleResultPath(Path result, Navigator navigator)
	{		
		long resultSize = result.size();
		// The returned array is discarded.
		result.getAllSteps();

		// An empty path prints nothing, which also avoids get(0) on a path with no steps.
		if (resultSize>0) {
	    	// Step 0 is printed once as a prefix and again in the loop.
	    	System.out.print("Result   : " + result.get(0).toString());
			for (int i=0;i<resultSize;i++) {
				PathStep step = result.get(i);
		    	System.out.print("<->" + step.toString());
				ObjectId objOid = result.getRelatedObject(i);
				ObjectId edgeOid = result.getEdgeObject(i);
		    	System.out.print("(edge object: " + edgeOid.toString() + ", ");
		    	System.out.print("related object: " + objOid.toString() + ")");		    	
		    
			}
			System.out.println();

			// iterating through the resulting path:
	    	System.out.print("Iterate result : " + result.get(0).toString());		
			
			// The second pass walks the same steps through PathIterator.
			PathIterator resultIterator = result.iterator();
			while (resultIterator.hasNext()) {
				Object step = resultIterator.next();
		    	System.out.print("<->" + step.toString());
			}
			System.out.println();
		
		}
	}

	/** 
	 * overidde for when navigator is finished. prints out navigator is finished message
	 */
    @Override
    public void handleNavigatorFinished(Navigator navigator) 
	{
    	// Called once per navigation on completion.
    	System.out.println("Handle navigator finished");
	}

}
