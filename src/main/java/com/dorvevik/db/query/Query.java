package com.dorvevik.db.query;

import com.dorvevik.db.Objy;
import com.dorvevik.db.internal.Referenceable;

import java.util.Iterator;

/**
 * A Query is used to generate all objects of or derived from a class that meet certain conditions,
 * which are provided via a text-based query language, or predicate.  Objects are determined
 * to meet the conditions if the predicate expression 'references' them with an attribute
 * or traversal path.
 * <p>
 * If a Persistent object has an attribute by the same name as what is referenced in the
 * predicate, and the value of the attribute is within the boundaries of the range expressed in the predicate,
 * then the object qualifies for selection by the Query object's iterator.
 * However, if the predicate expression provides only a simple reference
 * to an attribute (i.e., contains nothing but the attribute name), then the object is selected by the iterator.
 * <p>
 * The element type for the Iterator returned by this method is of type 'objectivity::internal::Referenceable'.  This object type
 * contains no knowledge regarding its implementation, other than 'it's a referenceable object and can be cast to a persistent object'.
 * <p>
 * Specifying an empty string for the class name is not allowed.
 * <p>
 * Once a Query is created, it can be customized with any of the setter methods, which begin with 'set'.
 * When the Query is ready for execution, it can be executed in one of two ways.  First, the Query can be executed by calling the
 * execute() method, and then executing a series of Iterator.next() methods.
 * Second, the Query can be executed directly via an iterable for over the Query.
 *  e.g.:
 *  <pre>
 *  for(Iterator iterator = query.execute(); iterator.hasNext();)
 *     System.out.println(iterator.next());  //method calls
 *  </pre>
 *  or
 *  <pre>
 *  for(Object t: query)
 *     System.out.println(t);  //method calls
 *  </pre>
 * <p>
 * The getCount() methods provide a way to get a quick estimate of the size of the object population for the Query without executing the Query.
 *  The maxPreferenceRank argument limits the selection range.
 */
public class Query implements Iterable<Object>
{
    /*****************************************************************************************************************************
     * Static Initialization Section
     *****************************************************************************************************************************
     */
    static
    {
    	// Starts the native layer once when the class loads, before Binding.init runs.
    	Objy.startup();
    }

    /*****************************************************************************************************************************
     * Data members
     *****************************************************************************************************************************
     */
   private boolean mOptimizeScanOrder;
   /**
    * This value is sent to native code on every execute and iterator call; changes apply only to
    * later executions.
    */
   private int mMaxPreferenceRank;
   /**
    * Native query handle; it is freed only in finalize().
    */
   private long mQueryPtr;

   /*****************************************************************************************************************************
    * Constants
    *****************************************************************************************************************************
    */
    /**
     * Maximum preference rank that allows all indexes to be considered.
     */
    public static final int NO_MAX_PREFERENCE_RANK = 65535;

    /*****************************************************************************************************************************
     * Constructors
     *****************************************************************************************************************************
     */
    /**
     * Create the query.
     *
     * @param classNameToScan
     *     text of the class name 
     * @param predicate
     *     used to filter objects
     * @param optimizeScanOrder -
     *     optimize order
     * @param maxPreferenceRank -
     *     max preference rank
     */
    private Query(String classNameToScan, String predicate, boolean optimizeScanOrder, int maxPreferenceRank)
    {
        // An empty name is rejected; a null name throws NullPointerException from isEmpty().
        if (classNameToScan.isEmpty())
            throw new IllegalArgumentException("classNameToQuery argument cannot be an empty String");

        // The settings are stored in Java and sent to native code only when the query runs.
        mOptimizeScanOrder = optimizeScanOrder;
        mMaxPreferenceRank = maxPreferenceRank;

        // The predicate is passed through without a Java-side null check.
        mQueryPtr = Binding.init(classNameToScan, predicate);
    }
    
    /**
     * Create the query.
     *
     * @param classToScan
     *     class name of scan type
     * @param predicate
     *     used to filter objects
     * @param optimizeScanOrder -
     *     optimize order
     * @param maxPreferenceRank -
     *     max preference rank
     */
    private Query(Class<?> classToScan, String predicate, boolean optimizeScanOrder, int maxPreferenceRank)
    {
        // Checked explicitly because getCanonicalName() is called below.
        if (classToScan== null)
            throw new NullPointerException("classToScan argument cannot be null");

        // The same settings as the String constructor; they take effect only at execution.
        mOptimizeScanOrder = optimizeScanOrder;
        mMaxPreferenceRank = maxPreferenceRank;

        // The class is sent by its canonical name, so this matches the String form for the same
        // class.
        mQueryPtr = Binding.init(classToScan.getCanonicalName(), predicate);
    }

    /**
     * Create query
     * @param classNameToQuery
     *     text of the class name
     * @param predicate
     *     used to filter objects
     * @param optimizeScanOrder -
     *     optimize order
     * @param maxPreferenceRank -
     *     max preference rank
     */
    public static Query createQuery(String classNameToQuery, String predicate, boolean optimizeScanOrder, int maxPreferenceRank)
    {
        // Validation happens in the constructor; an empty name throws IllegalArgumentException.
        return new Query(classNameToQuery, predicate, optimizeScanOrder, maxPreferenceRank);
    }

    /**
     * Create query
     * @param classToScan
     *     class name of scan type
     * @param predicate
     *     used to filter objects
     * @param optimizeScanOrder -
     *     optimize order
     * @param maxPreferenceRank -
     *     max preference rank
     */
    public static Query createQuery(Class<?> classToScan, String predicate, boolean optimizeScanOrder, int maxPreferenceRank)
    {
    		// A null class throws NullPointerException from the constructor.
    		return new Query(classToScan, predicate, optimizeScanOrder, maxPreferenceRank);
    }
    
    /**
     * Create query
     * <p>
     * Preference rank defaults to 65535.
     *
     * @param classNameToQuery
     *      text of the class name
     * @param predicate
     *      used to filter objects
     */
    public static Query createQuery(String classNameToQuery, String predicate)
    {
        // Defaults to database order (false) with every index allowed (65535).
        return new Query(classNameToQuery, predicate, false, NO_MAX_PREFERENCE_RANK);
    }

    /**
     * Create query
     * <p>
     * Preference rank defaults to 65535.
     *
     * @param classToScan
     *      text of the class name
     * @param predicate
     *      used to filter objects
     */
    public static Query createQuery(Class<?> classToScan, String predicate)
    {
        // Uses the same defaults as the String form.
        return new Query(classToScan, predicate, false, NO_MAX_PREFERENCE_RANK);
    }

    /**
     * Optimize scan order flag determines whether the query result iterator should optimize the order in which
     * objects are fetched from the database to improve performance, or return objects in database order. 
     * While a value of true may provide performance improvements, the QueryResultIterator is
     * then not guaranteed to return objects in internal database order. If false is specified, the user
     * is guaranteed that objects will be returned in their internal database order, at the potential cost of performance.
     * <p>
     * The default value is false.
     *
     * @param value
     *      boolean value
     */
    public void setOptimizeScanOrder(boolean value)
    {
        // Takes effect on the next execute() or iterator() call; results already obtained are not
        // affected.
        mOptimizeScanOrder = value;
    }

    /**
     * Optimize scan order flag determines whether the query result iterator should optimize the order in which
     * objects are fetched from the database to improve performance, or return objects in database order.
     * <p>
     * While a value of true may provide performance improvements, the QueryResultIterator is
     * then not guaranteed to return objects in internal database order.
     * <p>
     * If false is specified, the user is guaranteed that objects will be returned in their internal database order,
     * at the potential cost of performance.
     * <p>
     * The default value is false.
     *
     * @return
     *      the current value for the flag
     */
    public boolean isOptimizeScanOrder()
    {
        // Returns the stored flag; nothing is read from native code.
        return mOptimizeScanOrder;
    }

    /**
     * Specify the maximum preference rank allowed among indexes considered
     * for scanning the index for the results iterator.
     * <p>
     * The default of NO_MAX_PREFERENCE_RANK allows all indexes to
     * be used.
     *
     * @param maxPreferenceRank
     *      maximum preference rank
     */
    public void setMaxPreferenceRank(int maxPreferenceRank)
    {
        // Not range-checked; NO_MAX_PREFERENCE_RANK (65535) allows every index.
        mMaxPreferenceRank = maxPreferenceRank;
    }

    /**
     * Return the current setting for the maximum preference rank allowed among
     * indexes considered for scanning the index for the results iterator.
     *
     * @return
     *      maximum preference rank
     */
    public int getMaxPreferenceRank()
    {
        // Returns the stored value, not a value read back from native code.
        return mMaxPreferenceRank;
    }

    /**
     * Execute the query to return objects qualified by the predicate.
     * <p>
     * The current optimize scan order flag and maximum preference rank are used for the execution.
     * If the optimize scan order flag is false, the objects are returned in internal database order.
     *
     * @return Iterator allows sequential access to all result objects.
     */
    public Iterator<Object> execute()
    {
        // Each call runs the query again natively and returns a new, independent iterator.
        long iteratorPtr = Binding.execute(mQueryPtr, mOptimizeScanOrder, mMaxPreferenceRank);
        // Elements are Referenceable; the internal iterator is an Iterator of Object, so it is
        // returned as one.
        return new com.dorvevik.db.internal.Iterator<Referenceable>(iteratorPtr);
    }

    /* (non-Javadoc)
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public Iterator<Object> iterator() {
        // Same as execute(), so every for-each loop over the query runs it again from the start.
        long iteratorPtr = Binding.execute(mQueryPtr, mOptimizeScanOrder, mMaxPreferenceRank);
        return new com.dorvevik.db.internal.Iterator<Referenceable>(iteratorPtr);
    }

    /**
     * Return count of objects that may qualify the query with the possible evaluation results
     * limited to the specified maximum preference rank.
     * <p>
     * The maxPreferenceRank parameter is used to limit the search to certain indexes.
     *
     * @param maxPreferenceRank
     *      only evaluate indexes with preference rank at or below the indicated merit
     * @return
     *      count found
     */
    public int getCount(int maxPreferenceRank)
    {
        // The count is an estimate taken from indexes up to the given rank; the query is not
        // executed.
        return Binding.getCount(mQueryPtr, maxPreferenceRank);
    }

    /**
     * Return count of objects that may qualify the query with the possible evaluation results
     * limited to a maximum preference rank of 65535.
     *
     * @return
     *      count found
     */
    public int getCount()
    {
        // Uses rank 65535, so every index is considered, regardless of mMaxPreferenceRank.
        return Binding.getCount(mQueryPtr, NO_MAX_PREFERENCE_RANK);
    }

    /**
     * Release native resources
     */
    @Override
    protected void finalize() throws Throwable
    {
        // Frees the native query; iterators already returned hold their own handles from execute.
        Binding.cleanup(mQueryPtr);
    }

    /*****************************************************************************************************************************
     *****************************************************************************************************************************
     *****************************************************************************************************************************
     */
    /**
     * Native bindings for objectivity::query::Query
     */
    static class Binding
    {
        /**
         * Native implementation of predicate-based object qualification.
         *
         * @param className
         *     name of the class to 'issue the query upon'
         * @param predicate
         *     text-based predicate used to qualify objects
         * @return
         *      native long handle representing the query
         */
        private static native long init(String className, String predicate);

        /**
         * Execute a query and return an iterator.
         *
         * @param queryPtr
         *     handle representing the query object
         * @param optimizeScanOrder
         *     optimize the order in which objects are fetched from the database to improve performance
         * @param maxPreferenceRank
         *     maximum preference rank among indexes considered for scan
         * @return
         *     iterator used to traverse query result set
         */
        private native static long execute(long queryPtr, boolean optimizeScanOrder, int maxPreferenceRank);

        /**
         * Determine count of objects meeting query criteria using identified index.
         *
         * @param queryPtr
         *    handle representing the query
         * @param maxPreferenceRank
         *     maximum preference rank among indexes considered for scan
         * @return
         *     number of object found to meet the query predicate
         */
        private native static int getCount(long queryPtr, int maxPreferenceRank);

        /**
         * Clean up foundation resources.
         *
         * @param queryPtr
         *    handle representing the query
         */
        private static native void cleanup(long queryPtr);
    }
}
