package com.dorvevik.db.configuration;

/**
 * OneOf is the class representing an exclusive grouping of items together in the schema of a group
 * 
 *
 */
public class OneOf extends Constraint{
    /**
     * Package-private: wraps a handle from native lookups.
     */
    OneOf(long ptrAsLong) {
        this.setInternalHandle(ptrAsLong);
    }
    
    @Override
    public GroupItem.ItemType getItemType() {
        return GroupItem.ItemType.ONE_OF;
    }

}
