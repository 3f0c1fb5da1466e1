/*
 * Describes one field of a stored class by class name, field name and attribute kind code, and
 * holds the native handle built from them, which ObjectManager uses to create embedded proxies.
 */
package com.dorvevik.db.internal;

public class SchemaField {

    private long mAttributeWithPathWrapper;
    private String mClassName;
    private String mFieldName;
    private int mAttributeKind;
    private String mOtherClassName;

    public SchemaField(String className, String fieldName, int attributeKind) {
        if (className == null) {
            throw new IllegalArgumentException("Invalid class name specified: null");
        }
        if (fieldName == null) {
            throw new IllegalArgumentException("Invalid field name specified: null");
        }


        // Both names must be non-null; the kind code is passed to native setup as given.
        mAttributeWithPathWrapper = Binding.setup(className, fieldName, attributeKind);
        mClassName = className;
        mFieldName = fieldName;
        mAttributeKind = attributeKind;
    }

    public SchemaField(String className, String fieldName, int attributeKind, String otherClassName) {
        if (className == null) {
            throw new IllegalArgumentException("Invalid class name specified: null");
        }
        if (fieldName == null) {
            throw new IllegalArgumentException("Invalid field name specified: null");
        }

        // Adds otherClassName to the native setup; the other constructor leaves mOtherClassName
        // null.
        mAttributeWithPathWrapper = Binding.setup(className, fieldName, attributeKind, otherClassName);
        mClassName = className;
        mFieldName = fieldName;
        mAttributeKind = attributeKind;
        mOtherClassName = otherClassName;
    }

    public long getAttributeWithPathWrapper() {
        return mAttributeWithPathWrapper;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public int getAttributeKind() {
        return mAttributeKind;
    }

    public String getOtherClassName() {
        return mOtherClassName;
    }

    /**
     * Scalar attribute kind codes 0 to 23. Inside this class the fields named String and Boolean
     * obscure those types in expression position, so String.valueOf(x) here would resolve to this
     * int field; type positions such as field declarations are unaffected.
     */
    public final static int Int8 = 0;
    public final static int Int16 = 1;
    public final static int Int32 = 2;
    public final static int Int64 = 3;
    public final static int UInt8 = 4;
    public final static int UInt16 = 5;
    public final static int UInt32 = 6;
    public final static int UInt64 = 7;
    public final static int Float32 = 8;
    public final static int Float64 = 9;
    public final static int Char16 = 10;
    public final static int Boolean = 11;
    public final static int String = 12;
    public final static int Reference = 13;
    public final static int Embedded = 14;
    public final static int ToMany = 15;
    public final static int DateTime = 16;
    public final static int NullableDateTime = 17;
    public final static int TimeSpan = 18;
    public final static int DateTimeOffset = 19;
    public final static int Date = 20;
    public final static int NullableDate = 21;
    public final static int Time = 22;
    public final static int NullableTime = 23;
    /**
     * 0x20 = 32 and 0x40 = 64 are separate bits above the highest scalar code 23 (0x17), so ORing
     * one onto a scalar code, e.g. Int32 | VariableArray = 2 | 64 = 66, keeps both parts
     * recoverable.
     */
    public final static int FixedArray = 0x20;
    public final static int VariableArray = 0x40;

    static class Binding {
        private static native long setup(String className, String fieldName, int attributeKind);
        private static native long setup(String className, String fieldName, int attributeKind, String otherClassName);
    }
}
