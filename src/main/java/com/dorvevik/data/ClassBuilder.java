/*
 * Accumulates a schema class definition in a native builder handle. The constructor creates the
 * handle from a class name, setSuperclass and addAttribute record settings and return the builder
 * for chaining, and build turns it into a Class. The LogicalType overload of addAttribute picks a
 * private helper, which builds a default DataSpecification for that type with a specification
 * builder and then goes through the specification overload. The static block starts the runtime
 * before any native call, and finalize releases the builder handle.
 */
package com.dorvevik.data;

import com.dorvevik.data.dataSpecificationBuilder.BooleanSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.CharacterSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.DateSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.DateTimeOffsetSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.DateTimeSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.IntegerSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.IntervalSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.RealSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.StringSpecificationBuilder;
import com.dorvevik.data.dataSpecificationBuilder.TimeSpecificationBuilder;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * A class builder.
 * Builds a schema class from a name, a superclass and attributes.
 */

public class ClassBuilder
{
    /**
     * Zero until the constructor stores a native handle; the constructor throws if creation
     * returns zero, so a constructed builder never holds zero.
     */
    private long mClassBuilderAsLong = 0;

    static {
        Objy.startup();
    }

    /**
     * Package-private, so only code in this package can reach the raw handle.
     */
    long getClassBuilderAsLong() { return mClassBuilderAsLong; }

    public ClassBuilder(String className)
    {
        mClassBuilderAsLong = Binding.create(className);
        // Failing here keeps later Binding calls from being made with a zero handle.
        if (mClassBuilderAsLong == 0) throw new ObjectivityException("Error constructing ClassBuilder");
    }

    public ClassBuilder setSuperclass(String superclassName)
    {
        // The superclass is passed by name only; no check is made here that such a class exists.
        Binding.setSuperclass(mClassBuilderAsLong, superclassName);
        return this;
    }

    public ClassBuilder addAttribute(String name, DataSpecification specification)
    {
        // Checked before the native call because the specification's handle is read to pass it
        // along.
        if (specification == null) throw new NullPointerException("argument specification cannot be null");
        Binding.addAttribute(mClassBuilderAsLong,name, specification.getDataSpecificationAsLong());
        return this;
    }

    public ClassBuilder addAttribute(LogicalType type, String name)
    {
        // Each listed LogicalType maps to one default helper; a switch on a null type throws
        // NullPointerException before any case is tried.
        switch ( type)
        {
            case BOOLEAN: { return addDefaultBooleanAttribute(name);}
            case CHARACTER: { return addDefaultCharacterAttribute(name);}
            case DATE: { return addDefaultDateAttribute(name);}
            case DATE_TIME: { return addDefaultDateTimeAttribute(name);}
            case DATE_TIME_OFFSET: { return addDefaultDateTimeOffsetAttribute(name);}
            case INTEGER: { return addDefaultIntegerAttribute(name);}
            case INTERVAL: { return addDefaultIntervalAttribute(name);}
            case REAL: { return addDefaultRealAttribute(name);}
            case STRING: { return addDefaultStringAttribute(name);}
            case TIME: { return addDefaultTimeAttribute(name);}
        }
        // Reached for any LogicalType constant without a case above, so only the ten listed types
        // get defaults.
        throw new IllegalArgumentException("LogicalType type argument shall not have the value " +  type);
    }

    public Class build()
    {
        // A zero handle from the native build is returned as null, whereas a failure in the
        // constructor throws.
        long result = Binding.build(mClassBuilderAsLong);
        if (result != 0) return  new Class(result);
        else return null;
    }

    private void close()
    {
        Binding.close(mClassBuilderAsLong);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Releases the native builder handle when the object is collected; close is private, so
        // callers cannot release it early.
        close();
    }


    static class Binding
    {
        private static native void close(long mClassBuilderAsLong);
        private static native  long build(long mClassBuilderAsLong);
        private static native  void addAttribute(long mClassBuilderAsLong, String name, long specificationAsLong);
        private static native  void setSuperclass(long mClassBuilderAsLong,String superclassName);
        private static native  long create(String className);
    }


    private ClassBuilder addDefaultBooleanAttribute(String name)
    {
        // The default boolean uses binary encoding and byte storage.
        DataSpecification dataSpec =
                new BooleanSpecificationBuilder()
                        .setEncoding(Encoding.Boolean.BINARY)
                        .setStorage(Storage.Boolean.BYTE)
                        .build();
        return addAttribute(name, dataSpec);
    }

    private ClassBuilder addDefaultIntegerAttribute(String name)
    {
        // The default integer is signed, with 32-bit storage.
        DataSpecification dataSpec =
                new IntegerSpecificationBuilder(Storage.Integer.B32)
                        .setEncoding(Encoding.Integer.SIGNED)
                        .build();
        return addAttribute(name, dataSpec);
    }

    private ClassBuilder addDefaultRealAttribute(String name)
    {
        // The default real uses IEEE encoding with 32-bit storage.
        DataSpecification dataSpec =
                new RealSpecificationBuilder(Storage.Real.B32)
                        .setEncoding(Encoding.Real.IEEE)
                        .build();
        return addAttribute(name, dataSpec);
    }


    private ClassBuilder addDefaultDateAttribute(String name)
    {
        // The date, time, date-time, date-time-offset and interval defaults set only the OBJY
        // encoding and set no storage.
        DataSpecification dataSpec =
                new DateSpecificationBuilder()
                        .setEncoding(Encoding.Date.OBJY)
                        .build();
        return addAttribute(name, dataSpec);
    }

    private ClassBuilder addDefaultTimeAttribute(String name)
    {
        DataSpecification dataSpec =
                new TimeSpecificationBuilder()
                        .setEncoding(Encoding.Time.OBJY)
                        .build();
        return addAttribute(name, dataSpec);
    }

    private ClassBuilder addDefaultDateTimeAttribute(String name)
    {
        DataSpecification dataSpec =
                new DateTimeSpecificationBuilder()
                        .setEncoding(Encoding.DateTime.OBJY)
                        .build();
        return addAttribute(name, dataSpec);
    }

    private ClassBuilder addDefaultDateTimeOffsetAttribute(String name)
    {
        DataSpecification dataSpec =
                new DateTimeOffsetSpecificationBuilder()
                        .setEncoding(Encoding.DateTimeOffset.OBJY)
                        .build();
        return addAttribute(name, dataSpec);
    }

    private ClassBuilder addDefaultIntervalAttribute(String name)
    {
        DataSpecification dataSpec =
                new IntervalSpecificationBuilder()
                        .setEncoding(Encoding.Interval.OBJY)
                        .build();
        return addAttribute(name, dataSpec);
    }

    private ClassBuilder addDefaultCharacterAttribute(String name)
    {
        // The default character uses binary encoding in 32-bit storage.
        DataSpecification dataSpec =
                new CharacterSpecificationBuilder()
                        .setEncoding(Encoding.Character.BINARY)
                        .setStorage(Storage.Character.B32)
                        .build();
        return addAttribute(name, dataSpec);
    }

    private ClassBuilder addDefaultStringAttribute(String name)
    {
        // The default string uses UTF-16 encoding with variable storage.
        DataSpecification dataSpec =
                new StringSpecificationBuilder()
                        .setEncoding(Encoding.String.UTF16)
                        .setStorage(Storage.String.VARIABLE)
                        .build();
        return addAttribute(name, dataSpec);
    }
}
