package com.dorvevik.db.configuration;

import com.dorvevik.db.ObjectivityException;

/**
 * Configuration specification backed by a native specification handle.
 * Gives access to the specification's identity and lets items, containers
 * and parameters be looked up by id.
 */
public class Specification
{
	/**
	 * Native specification handle; every accessor passes it to the native layer as is, and nothing
	 * here checks it for zero.
	 */
	long mSpecificationPtr = 0;

	public Specification(long specificationPtr) 
	{
        mSpecificationPtr = specificationPtr;
	}

	/**
	 * Gets the Id of the specification.
	 * @return Id of the specification.
	 */
	public String getId()
	{
		return Binding.getId(mSpecificationPtr);
	}

	/**
	 * Gets desciption of the specification.
	 * @return Description of the specification.
	 */
	public String getDescription()
	{
		return Binding.getDescription(mSpecificationPtr);
	}

	/**
	 * Gets Name of the specification.
	 * @return Name of the specification.
	 */
    public String getName() 
    {
		return Binding.getName(mSpecificationPtr);
	}
	
    /**
     * Gets the container for specification items.
     * @return Container holding the specification items.
     */
    public Container getItemsContainer()
    {
		return new Container(Binding.getItemsContainer(mSpecificationPtr));
    }

	/**
	 * Searches for a specification item by id
	 * @param id Id of the item.
	 * @return Returns the item with the given Id or null if it can't be found.
	 */
	public GroupItem findItem(String id)
	{
		// One-slot out-array: the native call returns the item type and writes the item handle
		// into slot 0.
		long[] retParams = new long[1];
        int groupItemType = Binding.findItem(mSpecificationPtr, id, retParams);
        // A zero handle means no item has this id; the returned type is ignored in that case.
        if (retParams[0] == 0) 
        	return null;
        
		return createItem(groupItemType, retParams[0]);
	}

	/**
	 * Searches for a specification container by id
	 * @param id Id of the container.
	 * @return Returns the container with the given Id or null if it can't be found.
	 */
	public Container findContainer(String id)
	{
		// A zero handle from the native lookup means no container has this id.
		long containerHandle = Binding.findContainer(mSpecificationPtr, id);
		if (containerHandle == 0)
			return null;
		return new Container(containerHandle);
	}

	/**
	 * Searches for a specification parameter by id
	 * @param id Id of the parameter.
	 * @return Returns the parameter with the given Id or null if it can't be found.
	 */
	public Parameter findParameter(String id)
	{
		// A zero handle from the native lookup means no parameter has this id.
		long parameterHandle = Binding.findParameter(mSpecificationPtr, id);
		if (parameterHandle == 0)
			return null;
		return new Parameter(parameterHandle);
	}

	/**
	 * Maps a native item type code to the matching wrapper class; any code outside the four
	 * handled kinds throws ObjectivityException.
	 */
	protected GroupItem createItem(int itemType, long ptrAsLong)
	{
		GroupItem.ItemType groupItemType = GroupItem.ItemType.getItemType(itemType);
		if (groupItemType == GroupItem.ItemType.CONTAINER)
			return new Container(ptrAsLong);
		else 
		if (groupItemType == GroupItem.ItemType.LOGICAL_GROUP)
			return new LogicalGroup(ptrAsLong);
		else 
		if (groupItemType == GroupItem.ItemType.ONE_OF)
			return new OneOf(ptrAsLong);
		else 
		if (groupItemType == GroupItem.ItemType.PARAMETER)
			return new Parameter(ptrAsLong);
		else 
			throw new ObjectivityException("Error unknown GroupItem type.");
	}

	private static class Binding 
	{
	  public static native String getId(long specificationPtr);
	  public static native String getDescription(long specificationPtr);
	  public static native String getName(long specificationPtr);
	  public static native long getItemsContainer(long specificationPtr);
	  public static native long findContainer(long specificationPtr, String id);
	  /**
	   * Writes the found item's handle into retParams[0] (zero when absent) and returns its type
	   * code.
	   */
	  static native int findItem(long specificationPtr, String id, long[] retParams);
	  public static native long findParameter(long specificationPtr, String id);
	}
}
