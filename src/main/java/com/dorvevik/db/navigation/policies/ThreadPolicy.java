/*
 * Wraps a native policy created with no arguments whose thread count is read back from the native
 * side. The constructor stores the handle in the NavigationPolicy base, and getThreadCount depends
 * on that handle staying nonzero.
 */
package com.dorvevik.db.navigation.policies;

/**
 * The policy instructs the database to use multiple threads for the operation.
 *
 */
public class ThreadPolicy extends NavigationPolicy
{
    public ThreadPolicy()
    {
        // Throws PolicyException if create() returns 0, before any handle is stored.
        setPtrAsLongAfterNullCheck(Binding.create());
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    public long getThreadCount()
    {
        // After close() the handle is 0, so this throws PolicyException ("already closed") instead
        // of passing 0 to the native getter.
        throwExceptionIfInvalidOrClosed();
        // The count is chosen natively, since the constructor passes no value.
        return Binding.getThreadCount(mPolicyPtrAsLong);
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Enables the ThreadPolicy
         */
        private static native long create();

        /**
         * @param policyPtrAsLong
         *      long cookie used to find corresponding objectivity::navigations::NavigationPolicy
         */
        private static native long getThreadCount(long policyPtrAsLong);
    }
}
