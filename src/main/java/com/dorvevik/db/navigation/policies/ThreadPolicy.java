package com.dorvevik.db.navigation.policies;

/**
 * The policy instructs the database to use multiple threads for the operation.
 *
 */
public class ThreadPolicy extends NavigationPolicy
{
    /**
     * The native side chooses the thread count; nothing is passed in.
     */
    public ThreadPolicy()
    {
        setPtrAsLongAfterNullCheck(Binding.create());
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    public long getThreadCount()
    {
        // There is no closed check here, unlike the other getters, so after close() a zero handle
        // reaches native code.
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
