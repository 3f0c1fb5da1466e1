package com.dorvevik.data;

import com.dorvevik.data.serialization.RowData;
import com.dorvevik.db.Date;
import com.dorvevik.db.DateTime;
import com.dorvevik.db.DateTimeOffset;
import com.dorvevik.db.Interval;
import com.dorvevik.db.ObjectId;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;
import com.dorvevik.db.Time;
import com.dorvevik.db.internal.serialization.RowDataImpl;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.UUID;

public class Variable 
{
    /**
     * This field holds the native Variable handle. Zero means the object is closed or was never
     * created, and every value method checks for zero before calling the native side.
     */
    private long mVariableAsLong = 0;

    static 
    {
       // Runs once when the class is first loaded, before any native Binding call made by this
       // class.
       Objy.startup();
    }

    // For internal use only
    public Variable(long variableAsLong, boolean internalConstructor) { mVariableAsLong = variableAsLong; }
    public long getVariableAsLong() { return mVariableAsLong; }


    /** Copy Constructor
     */
    public Variable(Variable other)
    {
        // A zero handle from the native side means nothing was allocated. Throwing here keeps a
        // Variable from ever being built around handle 0, which throwExceptionIfClosed treats as
        // closed.
        long varLong = Binding.createCopyVariable(other.mVariableAsLong);
        if (varLong == 0 )
        {
            throw new ObjectivityException("Variable creation failure");
        }
        mVariableAsLong = varLong;
    }

    /** Construct a Variable object that is not associated with a particular
     * DataSpecification or value. Note that the state of the Variable before the
     * value is set is undefined, so the behavior of any of the methods that
     * operate on the value is undefined until it is set.
     */
    public Variable()
    {
        long varLong = Binding.create();
        if (varLong == 0 )
        {
            throw new ObjectivityException("Variable creation failure");
        }
        mVariableAsLong = varLong;
    }

    /** Construct a Variable object for a given DataSpecification, but leaving its
     * value undefined.
     */
    public Variable(DataSpecification varSpec)
    {
        // This is checked in Java because the handle is read from varSpec before the native call.
        if (varSpec == null)
        {
           throw new NullPointerException("The specification cannot be null");
        }
        long varLong = Binding.createWithSpec(varSpec.getDataSpecificationAsLong());
        if (varLong == 0 )
        {
            throw new ObjectivityException("Variable creation failure");
        }
        mVariableAsLong = varLong;
    }

    /** Java only constructor for primitive & reference types
     * Note: catch all for values
     */
    public Variable(Object value)
    {
        if (value == null)
        {
           throw new NullPointerException("The argument value cannot be null");
        }
        // The order of these checks matters wherever types are related. DateTimeOffset is tested
        // before DateTime, so if it is a subtype of DateTime it still reaches its own create call.
        if (value instanceof Byte)
        {
           // The cast unboxes the Byte, and the call then boxes it again into the private
           // createInteger(Byte) overload. That overload hands the primitive to the native side.
           mVariableAsLong = createInteger((byte)value);
        }
        else if (value instanceof Short)
        {
           mVariableAsLong = createInteger((short)value);
        }
        else if (value instanceof Integer)
        {
           mVariableAsLong = createInteger((int)value);
        }
        else if (value instanceof Long)
        {
           mVariableAsLong = createInteger((long)value);
        }
        else if (value instanceof BigInteger)
        {
           mVariableAsLong = createInteger((BigInteger)value);
        }
        else if (value instanceof Float)
        {
           mVariableAsLong = createReal((float)value);
        }
        else if (value instanceof Double)
        {
           mVariableAsLong = createReal((double)value);
        }
        else if (value instanceof Character)
        {
           mVariableAsLong = createCharacter((char)value);
        }
        else if (value instanceof Boolean)
        {
           mVariableAsLong = createBoolean((boolean)value);
        }
        else if (value instanceof String)
        {
           mVariableAsLong = createString((String)value);
        }
        else if (value instanceof Date)
        {
           mVariableAsLong = createDate((Date)value);
        }
        else if (value instanceof DateTimeOffset)
        {
           mVariableAsLong = createDateTimeOffset((DateTimeOffset)value);
        }
        else if (value instanceof DateTime)
        {
           mVariableAsLong = createDateTime((DateTime)value);
        }
        else if (value instanceof Time)
        {
           mVariableAsLong = createTime((Time)value);
        }
        else if (value instanceof Interval)
        {
           mVariableAsLong = createInterval((Interval)value);
        }
        else if (value instanceof List)
        {
           mVariableAsLong = createList((List) value);
        }
        else if (value instanceof Set)
        {
           mVariableAsLong = createSet((Set) value);
        }
        else if (value instanceof Map)
        {
           mVariableAsLong = createMap((Map) value);
        }
        else if (value instanceof Class)
        {
           mVariableAsLong = createClass((Class) value);
        }
        else if (value instanceof Attribute)
        {
           mVariableAsLong = createAttribute((Attribute) value);
        }
        else if (value instanceof Reference)
        {
           mVariableAsLong = createReference((Reference) value);
        }
        else if (value instanceof Instance)
        {
           mVariableAsLong = createInstance((Instance) value);
        }
        else if (value instanceof Sequence)
        {
           mVariableAsLong = createSequence((Sequence) value);
        }
        else if (value instanceof PathStep)
        {
           mVariableAsLong = createPathStep((PathStep) value);
        }
        else if (value instanceof Component)
        {
           mVariableAsLong = createComponent((Component) value);
        }
        else if (value instanceof java.util.UUID)
        {
           mVariableAsLong = createGuid((java.util.UUID)value);
        }
        else
        {
           throw new IllegalArgumentException("The argument value is not of any supported type for Variable creation");
        }
    }

    /** Java only method for primitive & reference types
     * Note: catch all for modifying values
     */
    public void set(Object value)
    {
        throwExceptionIfClosed();
        if (value == null)
        {
           throw new NullPointerException("The argument value cannot be null");
        }
        // This uses the same type order as the Object constructor, so set and construction always
        // pick the same native kind for a given Java type.
        if (value instanceof Byte)
        {
           setInteger((byte)value);
        }
        else if (value instanceof Short)
        {
           setInteger((short)value);
        }
        else if (value instanceof Integer)
        {
           setInteger((int)value);
        }
        else if (value instanceof Long)
        {
           setInteger((long)value);
        }
        else if (value instanceof BigInteger)
        {
           setInteger((BigInteger)value);
        }
        else if (value instanceof Float)
        {
           setReal((float)value);
        }
        else if (value instanceof Double)
        {
           setReal((double)value);
        }
        else if (value instanceof Character)
        {
           setCharacter((char)value);
        }
        else if (value instanceof Boolean)
        {
           setBoolean((boolean)value);
        }
        else if (value instanceof String)
        {
           setString((String)value);
        }
        else if (value instanceof Date)
        {
           setDate((Date)value);
        }
        else if (value instanceof DateTimeOffset)
        {
           setDateTimeOffset((DateTimeOffset)value);
        }
        else if (value instanceof DateTime)
        {
           setDateTime((DateTime)value);
        }
        else if (value instanceof Time)
        {
           setTime((Time)value);
        }
        else if (value instanceof Interval)
        {
           setInterval((Interval)value);
        }
        else if (value instanceof List)
        {
           setList((List) value);
        }
        else if (value instanceof Set)
        {
           setSet((Set) value);
        }
        else if (value instanceof Map)
        {
           setMap((Map) value);
        }
        else if (value instanceof Class)
        {
           setClass((Class) value);
        }
        else if (value instanceof Attribute)
        {
           setAttribute((Attribute) value);
        }
        else if (value instanceof Reference)
        {
           setReference((Reference) value);
        }
        else if (value instanceof Instance)
        {
           setInstance((Instance) value);
        }
        else if (value instanceof Sequence)
        {
           setSequence((Sequence) value);
        }
        else if (value instanceof PathStep)
        {
           setPathStep((PathStep) value);
        }
        else if (value instanceof Component)
        {
           setComponent((Component) value);
        }
        else if (value instanceof java.util.UUID)
        {
           setGuid((java.util.UUID)value);
        }
        else
        {
           throw new IllegalArgumentException("The argument value is not of any supported type for setting a Variable's value");
        }
    }


    /**
     * The value is returned as a byte.
     * An ObjectivityException will be raised if the declared type is not 8-bit signed integer type.
     */
    public byte byteValue()
    {
        throwExceptionIfClosed();
        return Binding.byteValue(mVariableAsLong);
    }

    /**
     * The value is returned as a short.
     * An ObjectivityException will be raised if the declared type is not 16-bit signed integer type.
     */
    public short shortValue()
    {
        throwExceptionIfClosed();
        return Binding.shortValue(mVariableAsLong);
    }

    /**
     * The value is returned as an int.
     * An ObjectivityException will be raised if the declared type is not 32-bit signed integer type.
     */
    public int intValue()
    {
        throwExceptionIfClosed();
        return Binding.intValue(mVariableAsLong);
    }

    /**
     * The value is returned as a long.
     * An ObjectivityException will be raised if the declared type is not 64-bit signed integer type.
     */
    public long longValue()
    {
        throwExceptionIfClosed();
        return Binding.longValue(mVariableAsLong);
    }

    public BigInteger unsignedLongValue()
    {
        throwExceptionIfClosed();
        // The returned bytes are read as a signed big-endian two's-complement number, so any value
        // needing all 64 bits must carry a leading zero byte or it would come back negative.
        byte[] bytes = Binding.unsignedLongValue(mVariableAsLong);
        return new BigInteger(bytes);

    }
    /**
     * The value is returned as a float.
     * An ObjectivityException will be raised if the declared type is not 32-bit real number type.
     */
    public float floatValue()
    {
        throwExceptionIfClosed();
        return Binding.floatValue(mVariableAsLong);
    }

    /**
     * The value is returned as a double.
     * An ObjectivityException will be raised if the declared type is not 64-bit real number type.
     */
    public double doubleValue()
    {
        throwExceptionIfClosed();
        return Binding.doubleValue(mVariableAsLong);
    }

    /**
     * The value is returned as char.
     * An ObjectivityException will be raised if the declared type is not character type.
     */
    public char charValue()
    {
        throwExceptionIfClosed();
        return Binding.charValue(mVariableAsLong);
    }

    /**
     * The value is returned as String.
     * An ObjectivityException will be raised if the declared type is not String type.
     */
    public String stringValue()
    {
        throwExceptionIfClosed();
        return Binding.stringValue(mVariableAsLong);
    }

    /**
     * The value is returned as a boolean.
     * An ObjectivityException will be raised if the declared type is not boolean type.
     */
    public boolean booleanValue()
    {
        throwExceptionIfClosed();
        return Binding.booleanValue(mVariableAsLong);
    }

    /**
     * The value is returned as a Interval.
     * An ObjectivityException will be raised if the declared type is not Interval type.
     */
    public Interval intervalValue()
    {
        throwExceptionIfClosed();
        long ticks = Binding.intervalValue(mVariableAsLong);
        // A tick count of -1 from the native side marks a null interval. That is why
        // createInterval and setInterval send -1 for Interval.Null.
        if (ticks == -1)
        {
            return Interval.Null;
        }
        return new Interval(ticks);
    }

    /**
     * The value is returned as a Date.
     * An ObjectivityException will be raised if the declared type is not Date type.
     */
    public Date dateValue()
    {
        throwExceptionIfClosed();
        long ticks = Binding.dateValue(mVariableAsLong);
        if (ticks == -1)
        {
            return Date.Null;
        }
        return new Date(ticks);
    }

    /**
     * The value is returned as a DateTime.
     * An ObjectivityException will be raised if the declared type is not DateTime type.
     */
    public DateTime dateTimeValue()
    {
        throwExceptionIfClosed();
        long[] datetimeAslongArray = Binding.dateTimeValue(mVariableAsLong);
        // Both the ticks and a second field must be present. Any other array length is treated as
        // a retrieval failure rather than being read out of bounds.
        int size = datetimeAslongArray.length;
        if (size != 2)
        {
            throw new ObjectivityException("Failure to retrieve DateTime Value");            
        }

        long ticks = datetimeAslongArray[0];
        // -1 ticks is the null marker, and in that case the kind in the second slot is not read.
        if (ticks == -1)
        {
            return DateTime.Null;
        }

        DateTime.TimeKind kind = DateTime.TimeKind.getTimeKind((int)datetimeAslongArray[1]);
        return new DateTime(ticks, kind);
    }

    /**
     * The value is returned as a DateTimeOffset.
     * An ObjectivityException will be raised if the declared type is not DateTimeOffset type.
     */
    public DateTimeOffset dateTimeOffsetValue()
    {
        throwExceptionIfClosed();
        long[] datetimeoffsetAslongArray = Binding.dateTimeOffsetValue(mVariableAsLong);
        int size = datetimeoffsetAslongArray.length;
        if (size != 2)
        {
            throw new ObjectivityException("Failure to retrieve DateTime Value");            
        }

        long ticks = datetimeoffsetAslongArray[0];
        if (ticks == -1)
        {
            return DateTimeOffset.Null;
        }

        // The second slot carries the offset in minutes and is narrowed to int. Note that the kind
        // argument sent on create and set is not read back here.
        int offsetMinutes = (int) datetimeoffsetAslongArray[1];
        return new DateTimeOffset(ticks, offsetMinutes);
    }

    /**
     * The value is returned as a Time.
     * An ObjectivityException will be raised if the declared type is not Time type.
     */
    public Time timeValue()
    {
        throwExceptionIfClosed();
        long[] timeAslongArray = Binding.timeValue(mVariableAsLong);
        int size = timeAslongArray.length;
        if (size != 2)
        {
            throw new ObjectivityException("Failure to retrieve Time Value");            
        }

        long ticks = timeAslongArray[0];
        if (ticks == -1)
        {
            return Time.Null;
        }

        Time.TimeKind kind = Time.TimeKind.getTimeKind((int)timeAslongArray[1]);
        return new Time(ticks, kind);
    }

    /*** START OF DATA SPEC DATA RETRIEVAL METHODS ***/
    
    /**
     * The value is returned as an Attribute.
     * An ObjectivityException will be raised if the declared type is not Attribute type.
     */
    public Attribute attributeValue()
    {
        throwExceptionIfClosed();
        long attrLong = Binding.attributeValue(mVariableAsLong);
        // Zero signals a failed retrieval and is never wrapped, so a returned Attribute always
        // holds a nonzero handle. The same rule applies to each of the collection and structure
        // getters below.
        if (attrLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve Attribute Value");            
        }
        return new Attribute(attrLong);
    }

    /**
     * The value is returned as a Class declaration.
     * An ObjectivityException will be raised if the declared type is not Class type.
     */
    public Class classValue()
    {
        throwExceptionIfClosed();
        long clsLong = Binding.classValue(mVariableAsLong);
        if (clsLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve Class Value");            
        }
        return new Class(clsLong);
    }

    /**
     * The value is returned as a List.
     * An ObjectivityException will be raised if the declared type is not List type.
     */
    public List listValue()
    {
        throwExceptionIfClosed();
        long listLong = Binding.listValue(mVariableAsLong);
        if (listLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve List Value");            
        }
        return new List(listLong);
    }

    /**
     * The value is returned as a Set.
     * An ObjectivityException will be raised if the declared type is not Set type.
     */
    public Set setValue()
    {
        throwExceptionIfClosed();
        long setLong = Binding.setValue(mVariableAsLong);
        if (setLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve Set Value");            
        }
        return new Set(setLong);
    }

    /**
     * The value is returned as a Map.
     * An ObjectivityException will be raised if the declared type is not Map type.
     */
    public Map mapValue()
    {
        throwExceptionIfClosed();
        long mapLong = Binding.mapValue(mVariableAsLong);
        if (mapLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve Map Value");            
        }
        return new Map(mapLong);
    }

    /**
     * The value is returned as a Reference.
     * An ObjectivityException will be raised if the declared type is not Reference type.
     */
    public Reference referenceValue()
    {
        throwExceptionIfClosed();
        long refLong = Binding.referenceValue(mVariableAsLong);
        if (refLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve Reference Value");            
        }
        return new Reference(refLong);
    }
 
    /**
     * The value is returned as an Instance.
     * An ObjectivityException will be raised if the declared type is not Instance type.
     */
    public Instance instanceValue()
    {
        throwExceptionIfClosed();
        long objLong = Binding.instanceValue(mVariableAsLong);
        if (objLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve Instance Value");            
        }
        return new Instance(objLong);
    }

    /**
     * The value is returned as a PathStep.
     * An ObjectivityException will be raised if the declared type is not PathStep type.
     */
    public PathStep pathStepValue()
    {
        throwExceptionIfClosed();
        long pathStepLong = Binding.pathStepValue(mVariableAsLong);
        if (pathStepLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve PathStep Value");            
        }
        return new PathStep(pathStepLong);
    }

    /**
     * The value is returned as a Component.
     * An ObjectivityException will be raised if the declared type is not Component type.
     */
    public Component componentValue()
    {
        throwExceptionIfClosed();
        long componentLong = Binding.componentValue(mVariableAsLong);
        if (componentLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve Component Value");            
        }
        return new Component(componentLong);
    }

    /**
     * The value is returned as a Sequence.
     * An ObjectivityException will be raised if the declared type is not Sequence type.
     */
    public Sequence sequenceValue()
    {
        throwExceptionIfClosed();
        long seqLong = Binding.sequenceValue(mVariableAsLong);
        if (seqLong == 0)
        {
            throw new ObjectivityException("Failure to retrieve Sequence Value");            
        }
        return new Sequence(seqLong);
    }

    /*** END OF DATA SPEC DATA RETRIEVAL METHODS ***/

    /**
     * The value is returned as an UUID.
     * An ObjectivityException will be raised if the declared type is not GUID type.
     */
    public java.util.UUID guidValue()
    {
        throwExceptionIfClosed();
        byte[] byteArray = Binding.guidValue(mVariableAsLong);
        // A fixed 16-byte buffer is used, so at least 16 bytes must be returned; put throws
        // IndexOutOfBoundsException if fewer are present. Bytes past the 16th are ignored.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[16]);
        byteBuffer.put(byteArray, 0, 16);
        // flip rewinds the buffer to position 0 so the two reads that follow take bytes 0 to 7 as
        // the most significant half and bytes 8 to 15 as the least significant half. This is
        // big-endian, matching the layout written by createGuid and setGuid.
        byteBuffer.flip();
        long msb = byteBuffer.getLong();
        long lsb = byteBuffer.getLong();
        return new java.util.UUID(msb, lsb);
    }

    /**
     * Compares this Variable to the specified object.  The result is <code>true</code> if and only if the object is a Variable of 
     * identical type and identical values for DataSpecification & value. 
     *
     * @param   obj   the object to compare this Variable against.
     * @return  <code>true</code> if the Variables are equal; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Comparing a closed Variable throws rather than returning false. A closed argument is not
        // checked here and reaches the native side with handle 0.
        throwExceptionIfClosed();
        
        // Check for a null on the right hand side
        if (obj == null)
        {
           return false;
        }
        // Check that objects are the same class.
        if (getClass() != obj.getClass())
        {
           return false;
        }
        // Check the contained longs are equal.
        Variable other = (Variable) obj;
        // The same native handle is always equal to itself, so the native comparison is skipped.
        if (mVariableAsLong == other.getVariableAsLong()) 
        {
           return true;
        }
        // Finally, compare the variables
        if (Binding.isEqual(mVariableAsLong, other.getVariableAsLong())) 
        {
           return true;
        }
        return false;  
    }

    @Override
    public int hashCode()
    {
        // Equal Variables have the same logical type, which is hashed; their values are compared
        // natively.
        DataSpecification spec = getSpecification();
        return spec == null ? 0 : spec.getLogicalType().getValue();
    }


    /**
     * Returns the DataSpecification for this Variable.  This Variable will have been defined with a specification at some time 
     * during it's life before null is possibly returned.
     *
     * @return the DataSpecification for this Variable, possibly null.
     */
    public DataSpecification getSpecification()
    {
        throwExceptionIfClosed();

        long dataSpecLong = Binding.getSpecification(mVariableAsLong);
        // Zero means no specification is attached, and that is returned as null rather than
        // wrapped.
        if (dataSpecLong != 0)
        {
            return new DataSpecification(dataSpecLong); 
        }
        return null;
    }

    /**
     * Return whether this Variable is "isNull" or not.
     *
     * @return true if the DataType is an unbound collection, component or logical, or
     *    an unbound reference or pathstep.
     */
    public boolean isNull()
    {
        throwExceptionIfClosed();
        return Binding.isNull(mVariableAsLong);
    }

    /**
     * Return whether this Variable is "isNullValue" or not.
     *
     * @return true if the Variable's DataType is a scalar or a bound reference or pathstep.
     */
    public boolean isNullValue()
    {
        throwExceptionIfClosed();
        return Binding.isNullValue(mVariableAsLong);
    }

    /**
     * Return whether this Variable isDataBound or not.
     *
     * @return true if the DataType is an instance, bound reference or pathstep, or an attribute of an 
     * instance (component or collection), or a collection of any of those.
     */
    public boolean isDataBound()
    {
        throwExceptionIfClosed();
        return Binding.isDataBound(mVariableAsLong);
    }

    /**
     * Compares this variable to the specified variable.  The ordering applied is based on the DataSpecification and the associated 
     * value being compared.
     *
     * @param   that  The Variable used in the comparison.
     * @return  A number less than zero if this Variable is less than the specified Variable.  A number greater than zero if this 
     *          Variable is greater than the specified Variable.  Zero otherwise.
     * @throws  NullPointerException
     *             if that Variable is <code>null</code>
     */
    public int compare(Variable that)
    {
        throwExceptionIfClosed();
        
        // A null argument throws NullPointerException here, as the Javadoc states. A closed
        // argument passes handle 0 to the native side.
        return Binding.compare(mVariableAsLong, that.getVariableAsLong());
    }

    /**
     * Removes any value from this "bound" variable and sets it to its initial state.
     */
    public void setToDefault()
    {
        throwExceptionIfClosed();
        Binding.setToDefault(mVariableAsLong);
    }

    /**
     * Sets this variable to "null".
     */
    public void clear()
    {
        throwExceptionIfClosed();
        Binding.clear(mVariableAsLong);
    }

    /**
     * Returns a pointer to the Component represented as a variable, else null if not a component.
     *
     * @return the current Component on variable, possibly null.
     */
    public static Component getCurrentComponent(Variable variable)
    {
        // This method is static and does no closed check, so a closed variable passes handle 0 to
        // the native side. A zero result is returned as null.
        long componentLong = Binding.getCurrentComponent(variable.getVariableAsLong());
        if (componentLong != 0)
        {
            return new Component(componentLong); 
        }
        return null;
    }

    public RowData getRowData() {
        throwExceptionIfClosed();
        // getSpecification can return null, and in that case this line throws NullPointerException
        // rather than ObjectivityException.
        if (getSpecification().getLogicalType() == LogicalType.INSTANCE) {
            // The instance's identifier is passed through ObjectId so the row carries its string
            // form alongside the serialized value.
            ObjectId objectId = new ObjectId(instanceValue().getIdentifier().longValue());
            return new RowDataImpl(serialize(), objectId.toString());
        } else {
            throw new ObjectivityException("Unable to process data that does not belong to an object.");
        }
    }

    /**
     * Closes the variable and releases the native Variable.
     */
    public void close()
    {
        // Resetting the handle to zero makes close idempotent, so a later call or the finalizer
        // will not release the same native handle twice. It also makes every accessor throw from
        // then on.
        if (mVariableAsLong != 0)
        {
           Binding.close(mVariableAsLong);
           mVariableAsLong = 0;
        }
    }
    
    protected void throwExceptionIfClosed() {
        if (mVariableAsLong == 0)
        {
            throw new ObjectivityException("The Variable is already closed");
        }
    }

    /**
     * Get rid of resources held by the receiver.  This object will not be referenced again.
     */
    @Override
    protected void finalize() throws Throwable 
    {
        try 
        {
            // This lets the garbage collector release the native handle if close was never called.
            // Since close is idempotent, an explicit close followed by finalization is harmless.
            close();
        } 
        finally 
        {
            super.finalize();
        }
    }

    /**
     * These are the native entry points. Every long argument or return value is an opaque native
     * handle, and zero is reserved for absent or failed.
     */
    static class Binding 
    {
        /*** DATA SPEC Retrieval ***/
        // Compare instance, collection, attribute, class declaration, reference, sequence, etc.
        private static native boolean isEqual(long variable, long otherVariable);

        private static native long referenceValue(long variable);

        private static native long instanceValue(long variable);

        private static native long pathStepValue(long variable);

        private static native long componentValue(long variable);

        private static native long sequenceValue(long variable);

        private static native long mapValue(long variable);

        private static native long setValue(long variable);

        private static native long listValue(long variable);

        private static native long classValue(long variable);

        private static native long attributeValue(long variable);

        private static native long intervalValue(long variable);

        private static native long[] dateTimeOffsetValue(long variable);

        private static native long[] dateTimeValue(long variable);

        private static native long[] timeValue(long variable);

        private static native byte[] guidValue(long variable);

        private static native long dateValue(long variable);

        private static native String stringValue(long variable);

        private static native char charValue(long variable);

        private static native double doubleValue(long variable);

        private static native float floatValue(long variable);

        private static native boolean booleanValue(long variable);

        private static native long longValue(long variable);

        private static native byte[] unsignedLongValue(long variable);

        private static native int intValue(long variable);

        private static native short shortValue(long variable);

        private static native byte byteValue(long variable);

        /*** DATA SPEC Modification/Creation ***/
        private static native void setComponent(long variable, long component);

        private static native long createComponent(long component);

        private static native void setSequence(long variable, long sequence);

        private static native long createSequence(long sequence);

        private static native void setInstance(long variable, long instance);

        private static native long createInstance(long instance);

        private static native void setPathStep(long variable, long pathStep);

        private static native long createPathStep(long pathStep);

        private static native void setReference(long variable, long reference);

        private static native long createReference(long reference);

        private static native void setAttribute(long variable, long attribute);

        private static native long createAttribute(long attribute);

        private static native void setClass(long variable, long cls);

        private static native long createClass(long cls);

        private static native void setMap(long variable, long map);

        private static native long createMap(long map);

        private static native void setSet(long variable, long set);

        private static native long createSet(long set);

        private static native void setList(long variable, long list);

        private static native long createList(long list);

        private static native void setString(long variable, String value);

        private static native long createString(String value);

        private static native void setTime(long variable, long ticks, int kind);

        private static native long createTime(long ticks, int kind);

        private static native void setInterval(long variable, long ticks);

        private static native long createInterval(long ticks);

        private static native void setDateTimeOffset(long variable, long ticks, int dtokind, int offsetMins);

        private static native long createDateTimeOffset(long ticks, int dtokind, int offsetMins);

        private static native void setDateTime(long variable, long ticks, int kind);

        private static native long createDateTime(long ticks, int kind);

        private static native void setDate(long variable, long ticks);

        private static native long createDate(long ticks);

        private static native void setCharacter(long variable, char value);

        private static native long createCharacter(char value);

        private static native void setReal(long variable, float value);

        private static native long createReal(float value);

        private static native void setReal(long variable, double value);

        private static native long createReal(double value);

        private static native void setInteger(long variable, byte value);

        private static native long createInteger(byte value);

        private static native void setInteger(long variable, short value);

        private static native long createInteger(short value);

        private static native void setInteger(long variable, int value);

        private static native long createInteger(int value);

        private static native void setInteger(long variable, long value);

        private static native long createInteger(long value);

        private static native void setInteger(long variable, byte[] bytes);

        private static native long createInteger(byte[] bytes);

        private static native void setBoolean(long variable, boolean value);

        private static native long createBoolean(boolean value);

        private static native void setGuid(long variable, byte[] bytes);

        private static native long createGuid(byte[] bytes);

        /*** Variable Methods ***/
        private static native long createWithSpec(long specification);

        private static native long createCopyVariable(long otherVariable);

        private static native long create();

        private static native boolean isDataBound(long variable);

        private static native boolean isNull(long variable);

        private static native boolean isNullValue(long variable);

        private static native void setToDefault(long variable);

        private static native void clear(long variable);

        private static native int compare(long variable, long otherVariable);

        private static native long getCurrentComponent(long variable);

        private static native long getSpecification(long variable);

        private static native String serialize(long variable);

        private static native void close(long variable);
    }

    /******************* SETTERS ********************/
    private long createGuid(java.util.UUID guid)
    {
        // ByteBuffer is big-endian by default, so bytes 0 to 7 hold the most significant bits and
        // bytes 8 to 15 hold the least significant bits. guidValue reads them back in the same
        // order.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[16]);
        byteBuffer.putLong(guid.getMostSignificantBits());
        byteBuffer.putLong(guid.getLeastSignificantBits());
        byte[] byteArray = byteBuffer.array();
        long varAsLong = Binding.createGuid(byteArray);
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setGuid(java.util.UUID guid)
    {
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[16]);
        byteBuffer.putLong(guid.getMostSignificantBits());
        byteBuffer.putLong(guid.getLeastSignificantBits());
        byte[] byteArray = byteBuffer.array();
        Binding.setGuid(mVariableAsLong, byteArray);
    }

    private long createSequence(Sequence value)
    {
        long varAsLong = Binding.createSequence(value.getSequenceAsLong());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setSequence(Sequence value)
    {
        // The set methods do not check the native call's result, unlike the create methods, which
        // throw when they get a zero handle.
        Binding.setSequence(mVariableAsLong, value.getSequenceAsLong());
    }

    private long createBoolean(Boolean value)
    {
        long varAsLong = Binding.createBoolean(value);
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setBoolean(Boolean value)
    {
        Binding.setBoolean(mVariableAsLong, value);
    }

    private long createInteger(Integer value)
    {
        long varAsLong = Binding.createInteger((int)value);
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setInteger(Integer value)
    {
        Binding.setInteger(mVariableAsLong, (int)value);
    }

    private long createInteger(Long value)
    {
        long varAsLong = Binding.createInteger((long)value);
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setInteger(Long value)
    {
        Binding.setInteger(mVariableAsLong, (long)value);
    }

    private long createInteger(BigInteger value)
    {
        // Only non-negative values of at most 64 bits are accepted, so the range is 0 to 2^64-1.
        // For example 2^64-1 has bitLength 64 and passes, while 2^64 has bitLength 65 and is
        // rejected. The bytes passed on are two's-complement and big-endian, so 2^64-1 becomes 9
        // bytes with a leading 0x00 sign byte.
        if (value.signum() == -1 || value.bitLength() > 64)
        {
           throw new ObjectivityException("BigInteger can only be used to support unsigned long values.");
        }
        long varAsLong = Binding.createInteger(value.toByteArray());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setInteger(BigInteger value)
    {
        // Same range as createInteger(BigInteger): non-negative values of at most 64 bits.
        if (value.signum() == -1 || value.bitLength() > 64)
        {
           throw new ObjectivityException("BigInteger can only be used to support unsigned long values.");
        }
        // toByteArray yields a minimal big-endian two's-complement array whose length is 1 to 9
        // bytes for accepted values. For example, zero becomes a single 0x00 byte and 255 becomes
        // 0x00 0xFF.
        Binding.setInteger(mVariableAsLong, value.toByteArray());
    }

    private long createInteger(Byte value)
    {
        long varAsLong = Binding.createInteger((byte)value);
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setInteger(Byte value)
    {
        Binding.setInteger(mVariableAsLong, (byte)value);
    }

    private long createInteger(Short value)
    {
        long varAsLong = Binding.createInteger((short)value);
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setInteger(Short value)
    {
        Binding.setInteger(mVariableAsLong, (short)value);
    }

    private long createReal(Float value)
    {
        long varAsLong = Binding.createReal((float)value);
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setReal(Float value)
    {
        Binding.setReal(mVariableAsLong, (float)value);
    }

    private long createReal(Double value)
    {
        long varAsLong = Binding.createReal((double)value);
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setReal(Double value)
    {
        Binding.setReal(mVariableAsLong, (double)value);
    }

    private long createCharacter(Character value)
    {
        long varAsLong = Binding.createCharacter((char)value);
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setCharacter(Character value)
    {
        Binding.setCharacter(mVariableAsLong, (char)value);
    }

    private long createDate(Date value)
    {
        long varAsLong;
        // The -1 null marker means that a real Date whose ticks equal -1 cannot be told apart from
        // Date.Null on the way back.
        if (value.isNull())
        {
            // -1 ticks is the null marker that dateValue maps back to Date.Null.
            varAsLong = Binding.createDate(-1);
        }
        else
        {
            varAsLong = Binding.createDate(value.getTicks());
        }
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setDate(Date value)
    {
        if (value.isNull())
        {
            Binding.setDate(mVariableAsLong, -1);
        }
        else
        {
            Binding.setDate(mVariableAsLong, value.getTicks());
        }
    }

    private long createDateTime(DateTime value)
    {
        long varAsLong;
        if (value.isNull())
        {
            // Null is encoded as -1 ticks with kind 0, which is the same marker that dateTimeValue
            // turns back into DateTime.Null.
            varAsLong = Binding.createDateTime(-1, 0);
        }
        else
        {
            varAsLong = Binding.createDateTime(value.getTicks(), value.getKind().getValue());
        }
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setDateTime(DateTime value)
    {
        if (value.isNull())
        {
            Binding.setDateTime(mVariableAsLong, -1, 0);
        }
        else
        {
            Binding.setDateTime(mVariableAsLong, value.getTicks(), value.getKind().getValue());
        }
    }

    private long createDateTimeOffset(DateTimeOffset value)
    {
        long varAsLong;
        if (value.isNull())
        {
            // Null is sent as -1 ticks with both the kind and the offset set to 0.
            // dateTimeOffsetValue maps -1 back to DateTimeOffset.Null.
            varAsLong = Binding.createDateTimeOffset(-1, 0, 0);
        }
        else
        {
            varAsLong = Binding.createDateTimeOffset(value.getTicks(), value.getKind().getValue(), value.getOffsetMinutes());
        }
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setDateTimeOffset(DateTimeOffset value)
    {
        if (value.isNull())
        {
            Binding.setDateTimeOffset(mVariableAsLong, -1, 0, 0);
        }
        else
        {
            Binding.setDateTimeOffset(mVariableAsLong, value.getTicks(), value.getKind().getValue(), value.getOffsetMinutes());
        }
    }

    private long createInterval(Interval value)
    {
        long varAsLong;
        if (value.isNull())
        {
            varAsLong = Binding.createInterval(-1);
        }
        else
        {
            varAsLong = Binding.createInterval(value.getTicks());
        }
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setInterval(Interval value)
    {
        if (value.isNull())
        {
            Binding.setInterval(mVariableAsLong, -1);
        }
        else
        {
            Binding.setInterval(mVariableAsLong, value.getTicks());
        }
    }

    private long createTime(Time value)
    {
        long varAsLong;
        if (value.isNull())
        {
            // Unlike DateTime, a null Time still passes its kind, so getKind is called even for
            // Time.Null.
            varAsLong = Binding.createTime(-1, value.getKind().getValue());
        }
        else
        {
            varAsLong = Binding.createTime(value.getTicks(), value.getKind().getValue());
        }
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setTime(Time value)
    {
        if (value.isNull())
        {
            Binding.setTime(mVariableAsLong, -1, value.getKind().getValue());
        }
        else
        {
            Binding.setTime(mVariableAsLong, value.getTicks(), value.getKind().getValue());
        }
    }

    private long createString(String value)
    {
        long varAsLong = Binding.createString(value);
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setString(String value)
    {
        Binding.setString(mVariableAsLong, value);
    }

    private long createList(List value)
    {
        long varAsLong = Binding.createList(value.getListAsLong());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setList(List value)
    {
        Binding.setList(mVariableAsLong, value.getListAsLong());
    }

    private long createSet(Set value)
    {
        long varAsLong = Binding.createSet(value.getSetAsLong());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setSet(Set value)
    {
        Binding.setSet(mVariableAsLong, value.getSetAsLong());
    }

    private long createMap(Map value)
    {
        long varAsLong = Binding.createMap(value.getMapAsLong());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setMap(Map value)
    {
        Binding.setMap(mVariableAsLong, value.getMapAsLong());
    }

    private long createClass(Class value)
    {
        long varAsLong = Binding.createClass(value.getClassAsLong());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setClass(Class value)
    {
        Binding.setClass(mVariableAsLong, value.getClassAsLong());
    }

    private long createAttribute(Attribute value)
    {
        long varAsLong = Binding.createAttribute(value.getAttributeAsLong());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setAttribute(Attribute value)
    {
        Binding.setAttribute(mVariableAsLong, value.getAttributeAsLong());
    }

    private long createReference(Reference value)
    {
        long varAsLong = Binding.createReference(value.getReferenceAsLong());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setReference(Reference value)
    {
        Binding.setReference(mVariableAsLong, value.getReferenceAsLong());
    }

    private long createInstance(Instance value)
    {
        long varAsLong = Binding.createInstance(value.getInstanceAsLong());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setInstance(Instance value)
    {
        Binding.setInstance(mVariableAsLong, value.getInstanceAsLong());
    }

    private long createPathStep(PathStep value)
    {
        long varAsLong = Binding.createPathStep(value.getPathStepAsLong());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setPathStep(PathStep value)
    {
        Binding.setPathStep(mVariableAsLong, value.getPathStepAsLong());
    }

    private long createComponent(Component value)
    {
        long varAsLong = Binding.createComponent(value.getComponentAsLong());
        if (varAsLong == 0)
        {
            throw new ObjectivityException("Failure to create new Variable");            
        }
        return varAsLong;
    }

    private void setComponent(Component value)
    {
        Binding.setComponent(mVariableAsLong, value.getComponentAsLong());
    }

    /**
     * Callers must have already checked that the handle is open. getRowData does that before
     * calling this.
     */
    private String serialize() {
        return Binding.serialize(mVariableAsLong);
    }

}
