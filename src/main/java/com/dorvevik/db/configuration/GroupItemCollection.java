/*
 * Base for schema items that hold other items, giving indexed access, a count and lookups by id.
 * Native calls return either a bare handle or a type code with the handle written into a one-slot
 * out array, and createItem turns that code into the matching GroupItem subclass over the same
 * handle. Lookups return null for a zero handle, while getItem passes the code and handle straight
 * to createItem.
 */
package com.dorvevik.db.configuration;

import com.dorvevik.db.ObjectivityException;

/**
 * GroupItemCollection is an abstract class which is the base class for any collection 
 * within Configuration Api for Objectivity. Examples of GroupItemCollection are Container 
 * and OneOf
 * 
 *
 */
public abstract class GroupItemCollection extends GroupItem {

    /**
     * ItemType.getItemType throws for a code with no constant; a known code such as -1 (UNKNOWN)
     * passes that step and falls to the final throw here. Example: code 3 yields a new Parameter
     * wrapping ptrAsLong.
     */
    protected GroupItem createItem ( int itemType, long ptrAsLong ){

        GroupItem.ItemType groupItemType = GroupItem.ItemType.getItemType( itemType );

        if( groupItemType == GroupItem.ItemType.CONTAINER ){
            return new Container( ptrAsLong );
        }
        else if( groupItemType == GroupItem.ItemType.LOGICAL_GROUP ) {
            return new LogicalGroup( ptrAsLong ); 
        }
        else if( groupItemType == GroupItem.ItemType.ONE_OF ) {
            return new OneOf( ptrAsLong );    
        }
        else if( groupItemType == GroupItem.ItemType.PARAMETER ) {
            return new Parameter( ptrAsLong );    
        }
        else throw new ObjectivityException("Error unknown GroupItem type.");
    }
    
    /**
     * Returns the item specified from its index in the collection
     */
    public GroupItem getItem( long index ) {
        
        // retParams[0] receives the item's handle and the returned int is its type code.
        long[] retParams = new long[1];
        int itemType = Binding.getItem( this.getInternalHandle(), index, retParams );
        return createItem(itemType, retParams[0]);
    }

    /**
     * Returns the number of items contained within this group item
     */
    public long getNumberOfItems() {
        return Binding.getNumberOfItems( this.getInternalHandle() );
    }

    /**
     * Container overrides this lookup and the two below with versions that call its own natives.
     */
    public GroupItem findItem( String id ) {
        
        long[] retParams = new long[1];
        int itemType = Binding.findItem( this.getInternalHandle(), id, retParams );
        if(retParams[0] == 0) {
            return null;
        }
        return createItem(itemType, retParams[0]);
    }

    public Container findContainer( String id ) {
        
        final long containerHandle = Binding.findContainer( this.getInternalHandle(), id );
        
        if (containerHandle != 0) {
            return new Container( containerHandle );
        }
        return null;
    }
    
    public Parameter findParameter( String id ) {
        
        final long parameterHandle = Binding.findParameter( this.getInternalHandle(), id );
            
        if(parameterHandle != 0) {
            return new Parameter( parameterHandle );
        }
        return null;
    }

    static class Binding {
        static native int getItem(long handle,long index, long[] retParams);
        static native long getNumberOfItems(long handle);
        static native int findItem(long handle, String id, long[] retParams);
        static native long findContainer(long handle, String id);
        static native long findParameter(long handle, String id);
    }
    
}
