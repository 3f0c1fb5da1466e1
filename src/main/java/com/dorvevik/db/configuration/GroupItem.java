package com.dorvevik.db.configuration;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

import java.util.HashMap;
import java.util.Map;

/**
 * GroupItem is the abstract base class for any item in the schema of a group
 * within Configuration Api for Objectivity. Examples of GroupItem are Container,
 * Parameter and OneOf
 * 
 *
 */
public abstract class GroupItem {

    static {
        // Starts the runtime when this class loads, before any native Binding call in this
        // hierarchy.
        Objy.startup();
    }

    /**
     * Codes must match the native item type codes. -1 maps to UNKNOWN, and any other unmapped code
     * throws.
     */
    public enum ItemType {
        UNKNOWN(-1),
        CONTAINER(0),
        LOGICAL_GROUP( 1 ),
        ONE_OF( 2 ),
        PARAMETER( 3 );
        
        private final int value;
        
        /**
         * Filled in the static block after all constants exist, so values() is complete.
         */
        private static Map<Integer, ItemType> intToEnum = new HashMap<>();
        
        static { // Initialize map from value to enum constant
            for (ItemType member : values()) {
                intToEnum.put(member.getValue(), member);
            }
        }
        
        private ItemType(final int v) {
            value = v;
        }
        
        public int getValue() {
            return value;
        }
        
        public static ItemType getItemType(int value) {
            final ItemType obj = intToEnum.get( value );
            if( obj == null ){
                throw new ObjectivityException( "Unable to determine ItemType" );
            }
            return obj;
        }

    }
    
    /**
     * The values are bits; the combined codes have constants of their own, so any code from 0 to 7
     * maps to one constant and others throw.
     */
    public enum Characteristics {
        NONE(0),
        OPTIONAL(1),
        UNBOUNDED(2),
        OPTIONAL_UNBOUNDED(3),
        HIDDEN(4),
        OPTIONAL_HIDDEN(5),
        UNBOUNDED_HIDDEN(6),
        OPTIONAL_UNBOUNDED_HIDDEN(7);
        
        private final int value;
        
        private static Map<Integer, Characteristics> intToEnum = new HashMap<>();
        
        static { // Initialize map from value to enum constant
            for (Characteristics member : values()) {
                intToEnum.put(member.getValue(), member);
            }
        }
        
        private Characteristics(final int v) {
            value = v;
        }
        
        public int getValue() {
            return value;
        }
        
        public static Characteristics getCharacteristics(int value) {
            final Characteristics obj = intToEnum.get( value );
            if( obj == null ){
                throw new ObjectivityException( "Unable to determine Characteristics" );
            }
            return obj;
        }
    }

    /**
     * Returns the identifier for this item
     */
    public String getId() {
        return Binding.getId( this.getInternalHandle() );
    }
    
    /**
     * Returns the Type of this item
     */
    public abstract ItemType getItemType();

    /**
     * Returns a boolean indication of whether this group item is declared as optional.
     */
    public boolean isOptional() {
        return Binding.isOptional( this.getInternalHandle() );
    }

    /**
     * Returns a boolean indication of whether this group item is declared as unbounded.
     */
    public boolean isUnbounded() {
        return Binding.isUnbounded( this.getInternalHandle() );
    }

    /**
     * Returns a boolean indication of whether this group item is declared as hidden.
     */
    public boolean isHidden() {
        return Binding.isHidden( this.getInternalHandle() );
    }

    /**
     * Returns a Characteristics enum giving you the characteristics info about a group item
     */
    public Characteristics getCharacteristics() {
        // The native code goes through getCharacteristics, so an unknown code throws.
        return Characteristics.getCharacteristics( Binding.getCharacteristics( this.getInternalHandle() ));
    }

    /**
     * Returns the container which this item is in
     * or null if there is none.
     */
    public Container getContainer() {
        // A handle of 0 means the item has no container.
        final long containerHandle = Binding.getContainer( this.getInternalHandle() );
        if (containerHandle == 0) {
            return null;
        }
        return new Container(containerHandle);
    }

    /**
     * Returns the constraint which this item's container specifies
     * or null if there is none.
     * @return Constraint
     */
    public Constraint getConstraint(){
        // The constraint's type code is the return value, and its handle is written into slot 0; 0
        // means none.
        long[] retParams = new long[1];
        final int constraintType = Binding.getConstraint( this.getInternalHandle(), retParams);
        if( retParams[0] == 0) {
            return null;
        }
        return createConstraint( constraintType, retParams[0]);
    }


    /**
     * Returns the one of which this GroupItem's container specifies
     * or null if there is none.
     * @return OneOf
     */
    public OneOf getOneOf() {
        // A handle of 0 means no OneOf.
        final long oneOfHandle = Binding.getOneOf( this.getInternalHandle() );
        if(oneOfHandle == 0) {
            return null;
        }
        return new OneOf( Binding.getOneOf( this.getInternalHandle() ) );
    }

    /**
     * Returns the logical group which this GroupItem's container specifies
     * or null if there is none.
     * @return LogicalGroup
     */
    public LogicalGroup getLogicalGroup() {
        // A handle of 0 means no logical group.
        long logicalGroupHandle = Binding.getLogicalGroup( this.getInternalHandle() );
        if(logicalGroupHandle == 0) {
            return null;
        }
        return new LogicalGroup( Binding.getLogicalGroup( this.getInternalHandle() ) );
    }  
    
    long getInternalHandle() {
        return mGroupItemPtr;
    }
    
    void setInternalHandle(long ptrAsLong) {
        mGroupItemPtr = ptrAsLong;
    }
    /**
     * Only LOGICAL_GROUP and ONE_OF are constraints. CONTAINER and PARAMETER throw here, and
     * unmapped codes already throw in getItemType.
     */
    protected Constraint createConstraint( int constraintType, long ptrAsLong ){
        if(ItemType.getItemType( constraintType ) == ItemType.LOGICAL_GROUP){
            return new LogicalGroup(ptrAsLong);
        }
        else if(ItemType.getItemType( constraintType ) == ItemType.ONE_OF) {
            return new OneOf(ptrAsLong);
        }
        else throw new ObjectivityException("Error unknown Constraint type.");
    }

    static class Binding {
        static native String getId(long handle);
        static native boolean isOptional(long handle);
        static native boolean isUnbounded(long handle);
        static native boolean isHidden(long handle);
        static native int getCharacteristics(long handle);
        static native long getContainer(long handle);
        static native int getConstraint(long handle, long[] retParams);
        static native long getOneOf(long handle);
        static native long getLogicalGroup(long handle);
    }
    
    /**
     * Stays 0 until a subclass constructor calls setInternalHandle.
     */
    private long mGroupItemPtr;
}
