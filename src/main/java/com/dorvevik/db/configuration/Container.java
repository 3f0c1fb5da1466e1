/*
 * Represents one container in a group's schema as a wrapper around a native handle. Every query
 * passes that handle to the static natives in the nested Binding class, which hides the inherited
 * Binding classes, so getId and the overridden lookups call Container's own natives. Lookups turn
 * a zero handle into null and wrap a nonzero one in a new Container, a Parameter or, through
 * createItem, the subclass the type code names.
 */
package com.dorvevik.db.configuration;

/**
 * Container is a GroupItem which represents a container in the schema of a group.
 * 
 *
 */
public class Container extends GroupItemCollection{
    
    /**
     * Wraps a native container handle.
     */
    Container(long ptrAsLong) {
        this.setInternalHandle(ptrAsLong);
    }

    @Override
    public GroupItem.ItemType getItemType() {
        return GroupItem.ItemType.CONTAINER;
    }
    
    @Override
    public String getId() {
        return Binding.getId(getInternalHandle());
    }
    
    public String getName() {
        return Binding.getName(getInternalHandle());
    }

    public String getDescription() {
        return Binding.getDescription(getInternalHandle());
    }

    @Override
    public GroupItem findItem(String id) {
        long[] retParams = new long[1];
        // The native returns the item's type code and writes the item's handle into retParams[0];
        // a zero handle means no match and is checked first, so an unmatched id never reaches
        // createItem's type mapping.
        int itemType = Binding.findItem(getInternalHandle(), id, retParams);
        if(retParams[0] == 0) {
            return null;
        }
        return createItem(itemType, retParams[0]);
    }

    @Override
    public Container findContainer(String id) {
        long containerHandle = Binding.findContainer(getInternalHandle(), id);
        if (containerHandle != 0) {
            return new Container(containerHandle);
        }
        return null;
    }

    @Override
    public Parameter findParameter(String id) {
        long parameterHandle = Binding.findParameter(getInternalHandle(), id);
        if(parameterHandle == 0) {
            return null;
        }
        return new Parameter(parameterHandle);    
    }


    static class Binding {
        static native String getId(long handle);
        static native String getName(long handle);
        static native String getDescription(long handle);
        static native int findItem(long handle, String id, long[] retParams);
        static native long findContainer(long handle, String id);
        static native long findParameter(long handle, String id);
    }
    
}
