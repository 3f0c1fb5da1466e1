package com.dorvevik.db.configuration;

import com.dorvevik.db.ObjectivityException;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter is the class representing a parameter in the schema of a group
 * 
 *
 */
public class Parameter extends GroupItem{
    
    /**
     * Codes must match the native value types. -1 maps to UNKNOWN_PARAMETER, and any other
     * unmapped code throws.
     */
    public enum ValueType {
        UNKNOWN_PARAMETER(-1),
        BOOL_PARAMETER(0),
        STRING_PARAMETER(1),
        INT32_PARAMETER(2),
        UINT32_PARAMETER(3),
        DOUBLE_PARAMETER(4),
        OID_PARAMETER(5),
        ENUM_PARAMETER(6),
        INT64_PARAMETER(7),
        UINT64_PARAMETER(8);
        
        private final int value;
        private static Map<Integer, ValueType> intToEnum = new HashMap<>();
        
        // Initialize map from value to enum constant
        static { 
            for (ValueType member : values()) {
                intToEnum.put(member.getValue(), member);
            }
        }
        
        private ValueType(final int v) {
            value = v;
        }
        
        public int getValue() {
            return value;
        }
        
        public static ValueType getValueType(int value) {
            final ValueType obj = intToEnum.get( value );
            if( obj == null ){
                throw new ObjectivityException( "Unable to determine ValueType" );
            }
            return obj;
        }
        
    }
    
    /**
     * Package-private: built from native handles by createItem and findParameter.
     */
    Parameter(long ptrAsLong) {
        this.setInternalHandle(ptrAsLong);
    }
    
    @Override
    public ItemType getItemType() {
        return GroupItem.ItemType.PARAMETER;
    }

    /**
     * Returns the parameter's description
     * @return Description of the parameter
     */
    public String getDescription() {
        return Binding.getDescription(this.getInternalHandle());
    }

    /**
     * Returns the parameter's value type
     * @return ValueType
     */
    public ValueType getValueType() {
        // The native code is decoded by getValueType, which throws for codes not in the enum.
        return ValueType.getValueType( Binding.getValueType(this.getInternalHandle()));
    }

    /**
     * Returns the Java string representation of the parameter's value
     */
    public String getValueName() {
        return Binding.getValueName(this.getInternalHandle());
    }

    /**
     * Returns an EnumDefinition for the parameter's value type
     * @return EnumDefinition
     */
    public EnumDefinition getEnumDefinition() {
        // The native result is wrapped as is, without the zero-handle check the find methods use.
        return new EnumDefinition(Binding.getEnumDefinition(this.getInternalHandle()));
    }

    static class Binding {
        static native String getDescription(long handle);
        static native int getValueType(long handle);
        static native String getValueName(long handle);
        static native long getEnumDefinition(long handle);
    }

}
