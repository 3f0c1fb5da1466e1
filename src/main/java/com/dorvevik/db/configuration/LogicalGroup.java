package com.dorvevik.db.configuration;

/**
 * LogicalGroup is the class representing a logical grouping of items together in the schema 
 * of a group
 * 
 *
 */
public class LogicalGroup extends Constraint{
    
    /**
     * Package-private: instances wrap a handle obtained from native lookups.
     */
    LogicalGroup(long ptrAsLong) {
        this.setInternalHandle(ptrAsLong);
    }
   
    @Override
    public GroupItem.ItemType getItemType() {
        return GroupItem.ItemType.LOGICAL_GROUP;
    }
}
