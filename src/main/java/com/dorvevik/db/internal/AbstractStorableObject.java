/*
 * Base for objects stored by the data engine: it holds one native object handle and forwards each
 * typed attribute read or write to a static native call, passing that handle and the
 * attribute-with-path value taken from the SchemaField. Every accessor gets the handle through
 * getInternalHandle, which calls the subclass's open when no handle is held, so a closed object is
 * either reopened or made to throw, as the subclass decides. A handle is installed by setObject or
 * setObjectRefAdded and released by close, which removes one native reference and zeroes the
 * field.
 */
package com.dorvevik.db.internal;

import com.dorvevik.db.Date;
import com.dorvevik.db.DateTime;
import com.dorvevik.db.DateTimeOffset;
import com.dorvevik.db.Interval;
import com.dorvevik.db.Objy;
import com.dorvevik.db.Time;

import java.io.Closeable;

/**
 * Base class for objects persisted by the data engine; holds the native object handle
 * and reads and writes attribute values through it.
 * It is intended to be consumed internally (by data binding classes).
 */
public abstract class AbstractStorableObject implements StorableObject, Closeable
{
    /**
     * Runs Objy.startup when the class is first initialized, so the native engine is started
     * before any Binding method of this class or its subclasses can be reached.
     */
    static 
    {
        Objy.startup();
    }

    /**
     * Native entry points; each takes the object handle first and, for attribute access, the
     * attribute-with-path value from SchemaField.getAttributeWithPathWrapper. Calls that yield two
     * values return one and write the other into a one-element int array.
     */
    static class Binding
    {
        private static native byte getInt8Value(long objectHandle, long attributeWithPath);
        private static native void setInt8Value(long objectHandle, long attributeWithPath, byte value);
        private static native short getInt16Value(long objectHandle, long attributeWithPath);
        private static native void setInt16Value(long objectHandle, long attributeWithPath, short value);
        private static native int getInt32Value(long objectHandle, long attributeWithPath);
        private static native void setInt32Value(long objectHandle, long attributeWithPath, int value);
        private static native long getInt64Value(long objectHandle, long attributeWithPath);
        private static native void setInt64Value(long objectHandle, long attributeWithPath, long value);
        private static native short getUInt8Value(long objectHandle, long attributeWithPath);
        private static native void setUInt8Value(long objectHandle, long attributeWithPath, short value);
        private static native int getUInt16Value(long objectHandle, long attributeWithPath);
        private static native void setUInt16Value(long objectHandle, long attributeWithPath, int value);
        private static native long getUInt32Value(long objectHandle, long attributeWithPath);
        private static native void setUInt32Value(long objectHandle, long attributeWithPath, long value);
        private static native long getUInt64Value(long objectHandle, long attributeWithPath);
        private static native void setUInt64Value(long objectHandle, long attributeWithPath, long value);
        private static native float getFloat32Value(long objectHandle, long attributeWithPath);
        private static native void setFloat32Value(long objectHandle, long attributeWithPath, float value);
        private static native double getFloat64Value(long objectHandle, long attributeWithPath);
        private static native void setFloat64Value(long objectHandle, long attributeWithPath, double value);
        private static native boolean getBooleanValue(long objectHandle, long attributeWithPath);
        private static native void setBooleanValue(long objectHandle, long attributeWithPath, boolean value);
        private static native char getChar16Value(long objectHandle, long attributeWithPath);
        private static native void setChar16Value(long objectHandle, long attributeWithPath, char value);
        private static native String getStringValue(long objectHandle, long attributeWithPath);
        private static native void setStringValue(long objectHandle, long attributeWithPath, String value);
        private static native ObjectDetailsWrapper getObject(long objectHandle, long attributeWithPath);
        private static native void setObject(long objectHandle, long attributeWithPath, long referencedHandle);
        private static native void setEmbeddedObject(long objectHandle, long attributeWithPath, long embeddedHandle);
        /**
         * Returns the ticks and writes the time kind code into kind[0], which getDateTimeValue
         * converts with DateTime.TimeKind.getTimeKind.
         */
        private static native long getDateTimeValue(long objectHandle, long attributeWithPath, int[]kind);
        private static native void setDateTimeValue(long objectHandle, long attributeWithPath, long ticks, int kind);
        private static native long getIntervalValue(long objectHandle, long attributeWithPath);
        private static native void setIntervalValue(long objectHandle, long attributeWithPath, long ticks);
        /**
         * Returns the ticks and writes the offset into offset[0]; setDateTimeOffsetValue sends
         * this value from getOffsetMinutes, so it is a count of minutes.
         */
        private static native long getDateTimeOffsetValue(long objectHandle, long attributeWithPath, int[]offset);
        private static native void setDateTimeOffsetValue(long objectHandle, long attributeWithPath, long ticks, int offset);
        /**
         * removeRef and addRef change the native reference count of the object behind a handle;
         * close and setObjectRefAdded use them as a pair.
         */
        private static native void removeRef(long objectHandle);
        private static native void addRef(long objectHandle);
        private static native long getDateValue(long objectHandle, long attributeWithPath);
        private static native void setDateValue(long objectHandle, long attributeWithPath, long ticks);
        private static native long getTimeValue(long objectHandle, long attributeWithPath, int[] kind);
        private static native void setTimeValue(long objectHandle, long attributeWithPath, long ticks, int kind);

        public static native String getClassName(long objectHandle);
        public static native long getClassShape(long objectHandle);
    }

    /**
     * Native object handle; zero means no handle is held, which isOpen tests and close restores.
     */
    private long mObjectBaseInt;
    protected AbstractStorableObject()
    {
    }

    @Override
    public abstract Object _$OBJY_getParentObject();
    @Override
    public abstract Object _$OBJY_getTopLevelObject();
    @Override
    public abstract StorableKind _$OBJY_getStorableKind();

    /**
     * Each typed getter and setter below follows the same path: resolve the handle, possibly
     * through open, then pass it with the field's attribute path to the matching native call.
     */
    public byte getInt8Value(SchemaField schemaField)
    {
        return Binding.getInt8Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setInt8Value(SchemaField schemaField, byte value)
    {
        Binding.setInt8Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    public short getInt16Value(SchemaField schemaField)
    {
        return Binding.getInt16Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setInt16Value(SchemaField schemaField, short value)
    {
        Binding.setInt16Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    public int getInt32Value(SchemaField schemaField)
    {
        return Binding.getInt32Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setInt32Value(SchemaField schemaField, int value)
    {
        Binding.setInt32Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    public long getInt64Value(SchemaField schemaField)
    {
        return Binding.getInt64Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setInt64Value(SchemaField schemaField, long value)
    {
        Binding.setInt64Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    /**
     * Unsigned types come back one Java size wider so the full range stays non-negative: a stored
     * UInt8 of 255 does not fit in a byte, whose maximum is 127, but fits in this short.
     */
    public short getUInt8Value(SchemaField schemaField)
    {
        return Binding.getUInt8Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setUInt8Value(SchemaField schemaField, short value)
    {
        Binding.setUInt8Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    /**
     * UInt16 is carried in an int, so 65535 is representable.
     */
    public int getUInt16Value(SchemaField schemaField)
    {
        return Binding.getUInt16Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setUInt16Value(SchemaField schemaField, int value)
    {
        Binding.setUInt16Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    /**
     * UInt32 is carried in a long, so 4294967295 is representable.
     */
    public long getUInt32Value(SchemaField schemaField)
    {
        return Binding.getUInt32Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setUInt32Value(SchemaField schemaField, long value)
    {
        Binding.setUInt32Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    /**
     * UInt64 has no wider Java primitive, so it shares the long type with Int64.
     */
    public long getUInt64Value(SchemaField schemaField)
    {
        return Binding.getUInt64Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setUInt64Value(SchemaField schemaField, long value)
    {
        Binding.setUInt64Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    public float getFloat32Value(SchemaField schemaField)
    {
        return Binding.getFloat32Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setFloat32Value(SchemaField schemaField, float value)
    {
        Binding.setFloat32Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    public double getFloat64Value(SchemaField schemaField)
    {
        return Binding.getFloat64Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setFloat64Value(SchemaField schemaField, double value)
    {
        Binding.setFloat64Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    public boolean getBooleanValue(SchemaField schemaField)
    {
        return Binding.getBooleanValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setBooleanValue(SchemaField schemaField, boolean value)
    {
        Binding.setBooleanValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    public char getChar16Value(SchemaField schemaField)
    {
        return Binding.getChar16Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void SetChar16Value(SchemaField schemaField, char value)
    {
        Binding.setChar16Value(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    public String getStringValue(SchemaField schemaField)
    {
        return Binding.getStringValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
    }

    public void setStringValue(SchemaField schemaField, String value)
    {
        Binding.setStringValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value);
    }

    /**
     * Returns a proxy built by ObjectManager from the native object details, not the raw handle.
     */
    public Object getObject(SchemaField schemaField)
    {
        long objPtr = getInternalHandle();
        // Because getInternalHandle calls open first, zero is seen here only if open returns
        // without setting a handle; then null is returned with no native call.
        if (objPtr == 0)
            return null;

        ObjectDetailsWrapper objectDetails = Binding.getObject(objPtr, schemaField.getAttributeWithPathWrapper());
        return ObjectManager.getProxyObject(objectDetails);
    }

    public void setObject(SchemaField schemaField, Object referenceable)
    {
        // Null is rejected with IllegalArgumentException and a non-Referenceable with
        // ClassCastException before any native call, since the target's handle must come from its
        // Referenceable persistor.
        if (referenceable == null)
            throw new IllegalArgumentException("Object referenceable argument can't be null");

        if (!(referenceable instanceof Referenceable))
            throw new ClassCastException("Object referenceable should be an instance of Referenceable");

        Referenceable referenceableObject = (Referenceable)referenceable;
        // Stores a reference to the target's native handle, read from its persistor; calling
        // getInternalHandle there may open the target first.
        Binding.setObject(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), referenceableObject._$OBJY_getPersistor().getInternalHandle());
    }

    public void setEmbeddedObject(SchemaField schemaField, Embeddable value)
    {
        // Null is rejected first; the native call receives the embedded value's own persistor
        // handle, not the value object.
        if (value == null)
            throw new IllegalArgumentException("value cannot be null");
        Binding.setEmbeddedObject(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value._$OBJY_getPersistor().getInternalHandle());
    }

    public DateTime getDateTimeValue(SchemaField schemaField)
    {
        // The one-element array receives the time kind code while the ticks come back as the
        // return value.
        int[] retParams = new int[1];
        long ticks = Binding.getDateTimeValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), retParams);
        // The kind code from retParams[0] is converted through DateTime.TimeKind.getTimeKind;
        // setDateTimeValue sends it back as getKind().getValue().
        return new DateTime(ticks, DateTime.TimeKind.getTimeKind(retParams[0]));
    }

    public void setDateTimeValue(SchemaField schemaField, DateTime value)
    {
        // The value is dereferenced for its ticks and kind before the native call, so a null value
        // fails here with NullPointerException.
        Binding.setDateTimeValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value.getTicks(), value.getKind().getValue());
    }

    public Date getDateValue(SchemaField schemaField)
    {
        // Dates carry only ticks, with no kind code, unlike DateTime and Time.
        long ticks = Binding.getDateValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
        return new Date(ticks);
    }

    public void setDateValue(SchemaField schemaField, Date value)
    {
        Binding.setDateValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value.getTicks());
    }

    public Time getTimeValue(SchemaField schemaField)
    {
        int[] retParams = new int[1];
        // Same two-value pattern as getDateTimeValue: ticks returned, kind code written to
        // retParams[0] and converted with Time.TimeKind.getTimeKind.
        long ticks = Binding.getTimeValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), retParams);
        return new Time(ticks, Time.TimeKind.getTimeKind(retParams[0]));
    }

    public void setTimeValue(SchemaField schemaField, Time value)
    {
        Binding.setTimeValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value.getTicks(), value.getKind().getValue());
    }

    public Interval getIntervalValue(SchemaField schemaField)
    {
        // Intervals are stored as a single tick count.
        long ticks = Binding.getIntervalValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper());
        return new Interval(ticks);
    }

    public void setIntervalValue(SchemaField schemaField, Interval value)
    {
        Binding.setIntervalValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value.getTicks());
    }

    public DateTimeOffset getDateTimeOffsetValue(SchemaField schemaField)
    {
        int[] retParams = new int[1];
        // retParams[0] receives the offset in minutes alongside the returned ticks, and both go
        // straight into the DateTimeOffset constructor.
        long ticks = Binding.getDateTimeOffsetValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), retParams);
        return new DateTimeOffset(ticks, retParams[0]);
    }

    public void setDateTimeOffsetValue(SchemaField schemaField, DateTimeOffset value)
    {
        Binding.setDateTimeOffsetValue(getInternalHandle(), schemaField.getAttributeWithPathWrapper(), value.getTicks(), value.getOffsetMinutes());
    }

    public String getInstanceTypeName()
    {
        // Name of the stored object's class as reported by the native layer for this handle.
        return Binding.getClassName(getInternalHandle());
    }

    public long getInstanceTypeNumber()
    {
        // Class shape number the native layer reports for the stored object's class.
        return Binding.getClassShape(getInternalHandle());
    }

    /**
     * Gets value indicating whether a native object handle is currently held.
     */
    protected boolean isOpen()
    {
        // Does not call open, so it reports the current state without side effects, unlike
        // getInternalHandle.
        return mObjectBaseInt != 0;
    }

    /**
     * Releases the reference to the native object and clears the handle.
     */
    @Override
    public void close()
    {
        // The isOpen guard makes repeated close calls harmless: after the first, the handle is
        // zero and removeRef is not reached again.
        if (isOpen())
        {
            Binding.removeRef(mObjectBaseInt);
            // Zeroing the handle sends the next accessor call through open again.
            mObjectBaseInt = 0;
        }
    }

    /**
     * Called by getInternalHandle whenever no handle is held; an implementation must set a handle
     * or throw, as EmbeddableObject's does with ObjectIsDisposedException.
     */
    protected abstract void open();

    /**
     * Installs a handle and adds one native reference, which close later removes; a handle already
     * held is overwritten without being released.
     */
    public void setObjectRefAdded(long object)
    {
        this.mObjectBaseInt = object;
        Binding.addRef(mObjectBaseInt);
    }

    /**
     * Installs a handle without adding a reference, so the caller's existing reference passes to
     * this object and is released by close; EmbeddableObject uses it for handles it has just
     * created natively.
     */
    public void setObject(long object)
    {
        this.mObjectBaseInt = object;
    }

    /**
     * Opens lazily when no handle is held, so the value returned is nonzero unless open leaves the
     * field at zero.
     */
    public long getInternalHandle()
    {
        if (!isOpen())
        {
            open();
        }
        return mObjectBaseInt;
    }
}
