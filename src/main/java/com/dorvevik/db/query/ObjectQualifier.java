package com.dorvevik.db.query;

import com.dorvevik.db.DateTime;
import com.dorvevik.db.Objy;
import com.dorvevik.db.internal.Referenceable;

/**
 * An ObjectQualifier provides a way to determine if an object meets a set of criteria defined via a text-based query language, 
 * or predicate.  Objects are determined to meet the criteria if the predicate expression 'references' them
 *  with an attribute or traversal path.  
 *  
 * If a Referenceable object has an attribute by the same name as what is referenced in the predicate, and the value of the 
 *  attribute is beyond those boundaries of the range (i.e., age &lt; 24 ), then the object is not qualified. The attribute 
 *  values are typical primitive types.
 *   <p>
 *  If the predicate expression provides only a simple reference (i.e., contains nothing but the attribute name), then the 
 *  object is qualified.  For example, the expression &quot;age&quot; will be qualified on any object that has an age attribute.
 *  <p>
 * The class of objects considered for qualification can be restricted by specifying the className argument in the
 *  constructor method, which contains either the name or type identifier of the class.
 * 
 */
public class ObjectQualifier
{
    /*****************************************************************************************************************************
     * Static Initialization Section
     *****************************************************************************************************************************
     */
    static
    {
    	// Starts the native layer when the class loads, before any Binding.init call in a
    	// constructor.
    	Objy.startup();
    }

    /*****************************************************************************************************************************
     * Constructors
     *****************************************************************************************************************************
     */
    /**
     * Default constructor constructs a query qualifier will no filtering because the query qualifier
     * does not match a class and the predicate is empty.
     */
    private ObjectQualifier()
    {
        // Private, so callers cannot create an unfiltered qualifier; it matches no class and has
        // an empty predicate.
        mObjectQualifierPtrAsLong = Binding.init();
    }

    /**
     * Construct the qualifier using class by typenumber and predicate.
     * @param classTypeNo
     *     Class type number
     * @param predicate
     *     Predicate string limiting scope of scan
     * @throws QualifierSetupException
     */
    ObjectQualifier(long classTypeNo, String predicate) throws QualifierSetupException
    {
        // Package-private: type numbers are used only from within this package. Setup errors are
        // declared as QualifierSetupException.
        mObjectQualifierPtrAsLong = Binding.init(classTypeNo, predicate);
    }

    /**
     * Construct the qualifier using class by canonical name and a predicate.
     * @param className
     *     Class canonical name
     * @param predicate
     *     Predicate string limiting scope of scan
     * @throws QualifierSetupException
     */
    public ObjectQualifier(String className, String predicate) throws QualifierSetupException
    {
        // className and predicate are passed to native code as given, with no Java-side null
        // check.
        mObjectQualifierPtrAsLong = Binding.init(className, predicate);
    }

    /**
     * Construct the qualifier using class by canonical name and predicate.
     * @param classToScan
     *     Class to scan - recursive to subtypes
     * @param predicate
     *     Predicate string limiting scope of scan
     * @throws QualifierSetupException
     */
    public ObjectQualifier(Class<?> classToScan, String predicate) throws QualifierSetupException
    {
        // The scan covers the class and its subtypes by canonical name; a null class throws
        // NullPointerException here.
        mObjectQualifierPtrAsLong = Binding.init(classToScan.getCanonicalName(), predicate);
    }

    /*****************************************************************************************************************************
     * Data Members Section
     *****************************************************************************************************************************
     */
    /**
     * Handle to C++ objectivity::query::ObjectQualifier
     */
    private long mObjectQualifierPtrAsLong;

    /*****************************************************************************************************************************
     * Methods
     *****************************************************************************************************************************
     */
    /**
     * Does the qualifier qualify the argument?  This method causes the predicate to be 
     * evaluated against the given object.
     * @param objectToTest
     *     Referenceable object to test for qualification
     * @return
     *     true - if qualified
     * @throws QualifierSetupException
     * @throws QualifierEvaluationException
     */
    public boolean doesQualify(Object objectToTest) throws QualifierSetupException, QualifierEvaluationException
    {
        // Fails fast on null instead of passing a missing persistor to native code.
        if(objectToTest == null)
            throw new NullPointerException("Calling doesQualify() on NULL object is not supported.");

        // Only Referenceable objects carry a persistor handle that native code can evaluate, so
        // any other type is rejected.
        if(!(objectToTest instanceof Referenceable))
            throw new ClassCastException("Object must be referenceable.");

        Referenceable referenceableObject = (Referenceable) objectToTest;
        // The predicate is evaluated natively against the persistor's handle, not against Java
        // fields.
        return Binding.doesQualify(mObjectQualifierPtrAsLong, referenceableObject._$OBJY_getPersistor().getInternalHandle());
    }

    /**
     * Get internal handle for use by query
     * @return
     *     the internal handle
     */
    public long getInternalHandle() { return mObjectQualifierPtrAsLong; }

    /**
     * Assign bool value to variable.
     * @param name
     *     name of predicate variable to substitute the value.
     * @param value
     *     the value of the variable
     * @throws QualifierSetupException
     */
    public void setBoolVarValue(String name, boolean value) throws QualifierSetupException { Binding.setBoolVarValue(mObjectQualifierPtrAsLong, name, value); }

    /**
     * Assign int value to variable.
     * @param name
     * @param value
     * @throws QualifierSetupException
     */
    public void setIntVarValue(String name, long value) throws QualifierSetupException { Binding.setIntVarValue(mObjectQualifierPtrAsLong, name, value); }

    /**
     * Assign uint value to variable.
     * @param name
     * @param value
     * @throws QualifierSetupException
     */
    public void setUIntVarValue(String name, long value) throws QualifierSetupException { Binding.setUIntVarValue(mObjectQualifierPtrAsLong, name, value); }

    /**
     * Assign float value to variable.
     * @param name
     *      name of predicate variable to substitute the value.
     * @param value
     *      the value of the variable
     * @throws QualifierSetupException
     */
    public void setFloatVarValue(String name, float value) throws QualifierSetupException { Binding.setFloat64VarValue(mObjectQualifierPtrAsLong, name, value); }

    /**
     * Assign string value to variable.
     * @param name
     *      name of predicate variable to substitute the value.
     * @param value
     *      the value of the variable
     * @throws QualifierSetupException
     */
    public void setStringVarValue(String name, java.lang.String value) throws QualifierSetupException { Binding.setStringVarValue(mObjectQualifierPtrAsLong, name, value); }

    /**
     * Assign date value to variable.
     * @param name
     *      name of predicate variable to substitute the value.
     * @param value
     *      the value of the variable
     * @throws QualifierSetupException
     */
    public void setDateVarValue(String name, DateTime value) throws QualifierSetupException { Binding.setDateVarValue(mObjectQualifierPtrAsLong, name, value.getYear(), value.getMonth(), value.getDay()); }

    /**
     * Assign time value to variable.
     * @param name
     *      name of predicate variable to substitute the value.
     * @param value
     *      the value of the variable
     * @throws QualifierSetupException
     */
    public void setTimeVarValue(String name, DateTime value) throws QualifierSetupException { Binding.setTimeVarValue(mObjectQualifierPtrAsLong, name, value.getHour(), value.getMinute(), value.getSecond(), value.getMillisecond());}

    /**
     * Assign datetime value to variable.
     * @param name
     *      name of predicate variable to substitute the value.
     * @param value
     *      the value of the variable
     * @throws QualifierSetupException
     */
    public void setDateTimeVarValue(String name, DateTime value) throws QualifierSetupException { Binding.setDateTimeVarValue(mObjectQualifierPtrAsLong, name, value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), value.getSecond(),   value.getMillisecond()); }

    /**
     * Assign interval value to variable.
     * @param name
     *      name of predicate variable to substitute the value.
     * @param value
     *      the value of the variable in milliseconds
     * @throws QualifierSetupException
     */
    public void setIntervalVarValue(String name, long value) throws QualifierSetupException { Binding.setIntervalVarValue(mObjectQualifierPtrAsLong, name, value); }

    /**
     * Assign a reference for an entry in the predicate substituting for a value.
     * @param name
     *      name of predicate variable to substitute the object id value.
     * @param referencedObject
     *      the value of the variable that will refer to the object
     * @throws QualifierSetupException
     */
    public void setRefVarValue(String name, Object referencedObject) throws QualifierSetupException
    {
        // The message names doesQualify(), but this check guards setRefVarValue's argument.
        if(referencedObject == null)
            throw new NullPointerException("Calling doesQualify() on NULL object is not supported.");

        // A reference variable needs a persistor handle, so the object must be Referenceable.
        if(!(referencedObject instanceof Referenceable))
            throw new ClassCastException("Object must be referenceable.");

        Referenceable referenceableObject = (Referenceable) referencedObject;
        // Binds the variable to the object's persistor handle, so later evaluation refers to that
        // stored object.
        Binding.setRefVarValue(mObjectQualifierPtrAsLong, name, referenceableObject._$OBJY_getPersistor().getInternalHandle());
    }

    /**
     * Free internal assets associated with the qualifier.
     */
    @Override
    public void finalize()
    {
        // Frees the native qualifier every time with no guard, so getInternalHandle() values given
        // to others, such as a PredicateQualifier, must not outlive this object.
        Binding.cleanup(mObjectQualifierPtrAsLong);
    }

    /*****************************************************************************************************************************
     * Native Bindings
     *****************************************************************************************************************************
     */
    static class Binding
    {
        /**
         * Create object qualifier.
         * @return
         *      long cookie used to identify object on Java side of binding
         */
        private static native long init();

        /**
         * Create object qualifier from type number and predicate.
         * @param classTypeNo
         *     Class type number
         * @param predicate
         *     Predicate string limiting scope of scan
         * @return
         *      long cookie used to identify object on Java side of binding
         * @throws QualifierSetupException
         */
        private static native long init(long classTypeNo, String predicate);

        /**
         * Create object qualifier from class name and predicate.
         * @param className
         *     Class name to scan - recursive to subtypes
         * @param predicate
         *     Predicate string limiting scope of scan
         * @return
         *      long cookie used to identify object on Java side of binding
         * @throws QualifierSetupException
         */
        private static native long init(String className, String predicate);

        /**
         * Attempt to qualify an object against the data specified during object constructions.
         * @param ptrAsLong
         *     long cookie used to find corresponding Java ObjectQualifier
         * @param objectHandle
         *     handle of the object to qualify
         * @return
         *     true - if the object qualifies
         * @throws QualifierSetupException
         * @throws QualifierEvaluationException
         */
        private static native boolean doesQualify(long ptrAsLong, long objectHandle);

        /**
         * Set bool value for the specific variables used by qualifiers predicate.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         * @param name
         *     alias for new qualifier
         * @param value
         *     the value to be associated with the variable name.
         * @throws QualifierSetupException
         */
        private static native void setBoolVarValue(long ptrAsLong, java.lang.String name, boolean value);

        /**
         * Set integer value for the specific variables used by qualifiers predicate.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         * @param name
         *     alias for new qualifier
         * @param value
         *     the value to be associated with the variable name.
         * @throws QualifierSetupException
         */
        private static native void setIntVarValue(long ptrAsLong, java.lang.String name, long value);

        /**
         * Set unsigned integer value for the specific variables used by qualifiers predicate.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         * @param name
         *     alias for new qualifier
         * @param value
         *     the value to be associated with the variable name.
         * @throws QualifierSetupException
         */
        private static native void setUIntVarValue(long ptrAsLong, java.lang.String name, long value);

        /**
         * Set double value for the specific variables used by qualifiers predicate.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         * @param name
         *     alias for new qualifier
         * @param value
         *     the value to be associated with the variable name.
         * @throws QualifierSetupException
         */
        private static native void setFloat64VarValue(long ptrAsLong, java.lang.String name, double value);

        /**
         * Set String value for the specific variables used by qualifiers predicate.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         * @param name
         *     alias for new qualifier
         * @param value
         *     the value to be associated with the variable name.
         * @throws QualifierSetupException
         */
        private static native void setStringVarValue(long ptrAsLong, java.lang.String name, java.lang.String value);

        /**
         * Set date value for specific variables used by qualifiers predicate.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         * @param name
         *     alias for new qualifier
         * @param year
         *     the year value to be associated with the variable name.
         *  @param month
         *     the month value to be associated with the variable name.
         *  @param day
         *     the day value to be associated with the variable name.
         * @throws QualifierSetupException
         */
        private static native void setDateVarValue(long ptrAsLong, java.lang.String name, int year, int month, int day);

        /**
         * Set time value for specific variables used by qualifiers predicate.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         * @param name
         *     alias for new qualifier
         * @param hour
         *     the hour value to be associated with the variable name.
         *  @param minute
         *     the minute value to be associated with the variable name.
         *  @param second
         *     the second value to be associated with the variable name.
         *  @param millisecond
         *     the millisecond value to be associated with the variable name.
         * @throws QualifierSetupException
         */
        private static native void setTimeVarValue(long ptrAsLong, java.lang.String name, int hour, int minute, int second, int millisecond);

        /**
         * Set dateTime value for the specific variables used by qualifiers predicate.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         * @param name
         *     alias for new qualifier
         * @param year
         *     the year value to be associated with the variable name.
         *  @param month
         *     the month value to be associated with the variable name.
         *  @param day
         *     the day value to be associated with the variable name.
         *  @param hour
         *     the hour value to be associated with the variable name.
         *  @param minute
         *     the minute value to be associated with the variable name.
         *  @param second
         *     the second value to be associated with the variable name.
         *  @param millisecond
         *     the millisecond value to be associated with the variable name.
         * @throws QualifierSetupException
         */
        private static native void setDateTimeVarValue(long ptrAsLong, java.lang.String name, int year, int month, int day, int hour, int minute, int second, int millisecond);

        /**
         * Set interval value for specific variables used by qualifiers predicate.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         * @param name
         *     alias for new qualifier
         * @param interval
         *     the interval value in milliseconds to be associated with the variable name.
         * @throws QualifierSetupException
         */
        private static native void setIntervalVarValue(long ptrAsLong, java.lang.String name, long interval);

        /**
         * Set reference value for specific variables used by qualifiers predicate.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         * @param name
         *     alias for new qualifier
         * @param objRefHandle
         *     the object identifier to be associated with the variable name.
         * @throws QualifierSetupException
         */
        private static native void setRefVarValue(long ptrAsLong, java.lang.String name, long objRefHandle);

        /**
         * Cleanup native resources.
         * @param ptrAsLong
         *     long cookie used to find corresponding objectivity::query::ObjectQualifier
         */
        private static native void cleanup(long ptrAsLong);
    }
}
