package com.dorvevik.data;

import java.util.HashMap;

public enum LogicalType  
{
    /**
     * Codes are sparse: 20 has no constant, so getLogicalType(20) throws.
     */
    NONE(0), BOOLEAN(1), CHARACTER(2), INTEGER(3), REAL(4), STRING(5), 
        ENUMERATION(6), DATE(7), TIME(8), DATE_TIME(9), DATE_TIME_OFFSET(10), 
        INTERVAL(11), GUID(12), REFERENCE(13), INSTANCE(14), LIST(15), SET(16), 
        MAP(17), SEQUENCE(18), PATH_STEP(19), ATTRIBUTE(21), CLASS(22);
    
    private LogicalType(int val) 
    {
        mIntValue = val;
    }
    
    /**
     * Get the int value.
     * 
     * @return The int representation of the enum
     */
    public int getValue() {
        return mIntValue;
    }
    
    /**
     * Gets the appropriate enum value for the given int value
     *  
     * @param val
     *            The int value for which to get an enum
     * @return  The enum instance for the given int value
     * @exception com.dorvevik.db.ObjectivityException
     *                No enum value matches the given int value
     */
    public static LogicalType getLogicalType(int val) {
        LogicalType obj = intToEnum.get(val);
        if (null == obj)
            throw new com.dorvevik.db.ObjectivityException("Unable to determine LogicalType");

        return obj;
    }

    /**
     * Gets the java type for the given LogicalType and its encoding and storage
     *  
     * @param type      The LogicalType enum for which to get a type
     * @param encoding  The int value representing the encoding
     * @param storage   The int value representing the storage
     * @return The java type instance for the given type encoding and storage values
     * @exception com.dorvevik.db.ObjectivityException
     *                The type, encoding or storage could not be determined
     */
    public static java.lang.Class<?> getClassForLogicalType(LogicalType type, int encoding, int storage) {
        // Within this package, Map, List and Class resolve to com.dorvevik.data types rather than
        // java.util or java.lang ones. The results therefore name this library's wrappers.
        java.lang.Class<?> res = Object.class;
        
        // Every constant has a case, so default is reached only by a constant added without one. A
        // null type throws NullPointerException from the switch itself.
        switch (type) {
            case ATTRIBUTE:
                res = Attribute.class;
                break;
            case BOOLEAN:
                res = Boolean.TYPE;
                break;
            case CHARACTER:
                res = Character.TYPE;
                break;
            case CLASS:
                res = Class.class;
                break;
            case DATE:
                res = com.dorvevik.db.Date.class;
                break;
            case DATE_TIME:
                res = com.dorvevik.db.DateTime.class;
                break;
            case DATE_TIME_OFFSET:
                res = com.dorvevik.db.DateTimeOffset.class;
                break;
            case ENUMERATION:
                res = Enum.class;
                break;
            case GUID:
                res = java.util.UUID.class;
                break;
            case INTEGER:
            {
                // An unknown encoding code throws here, before any type is chosen.
                Encoding.Integer intEncoding = Encoding.Integer.getIntegerEncoding(encoding);
                Storage.Integer intStorage = Storage.Integer.getIntegerStorage(storage);
                
                switch (intEncoding) {
                // Java has no unsigned primitives, so each unsigned width moves up one size. 8-bit
                // (0 to 255) fits short, 16-bit (0 to 65535) fits int, 32-bit (0 to 4294967295)
                // fits long, and 64-bit needs BigInteger.
                case UNSIGNED:
                {
                    switch (intStorage) {
                        case B8:
                            res = Short.TYPE;
                            break;
                        case B16:
                            res = Integer.TYPE;
                            break;
                        case B64:
                            res = java.math.BigInteger.class;
                            break;
                        case B32:
                        default:
                            res = Long.TYPE;
                            break;
                    }
                }
                break;
        
                // Signed widths map to the same-sized primitive, for example 8-bit to byte and
                // 64-bit to long. Any unlisted storage falls to the 32-bit type.
                case SIGNED:
                default:
                {
                    switch (intStorage) {
                        case B8:
                            res = Byte.TYPE;
                            break;
                        case B16:
                            res = Short.TYPE;
                            break;
                        case B64:
                            res = Long.TYPE;
                            break;
                        case B32:
                        default:
                            res = Integer.TYPE;
                            break;
                    }
                }
                }
            }
            // This break ends the INTEGER case. The inner breaks only leave the nested switches.
            break;
            case INTERVAL:
                res = com.dorvevik.db.Interval.class;
                break;
            case LIST:
                res = List.class;
                break;
            case MAP:
                res = Map.class;
                break;
            case NONE:
                res = Void.class;
                break;
            case INSTANCE:
                res = Instance.class;
                break;
            case PATH_STEP:
                res = PathStep.class;
                break;
            case REAL:
            {
                Storage.Real realStorage = Storage.Real.getRealStorage(storage);
                // Only 64-bit storage yields double. 32-bit and any other storage yield float.
                switch (realStorage) {
                    case B64:
                        res = Double.TYPE;
                        break;
                    case B32:
                    default:
                        res = Float.TYPE;
                        break;
                }
            }
            break;
            case REFERENCE:
                res = Reference.class;
                break;
            case SEQUENCE:
                res = Sequence.class;
                break;
            case SET:
                res = Set.class;
                break;
            case STRING:
                res = String.class;
                break;
            case TIME:
                res = com.dorvevik.db.Time.class;
                break;
            default:
                throw new com.dorvevik.db.ObjectivityException("Unable to determine LogicalType");
        }
        return res;
    }


    private final int mIntValue;
    
    /**
     * Must stay between the constants and the static block, so the map exists when the loop fills
     * it.
     */
    private static java.util.Map<Integer, LogicalType> intToEnum = new HashMap<Integer, LogicalType>();
    static {
        for(LogicalType member : LogicalType.values())
            intToEnum.put(member.getValue(), member);
    }
}
