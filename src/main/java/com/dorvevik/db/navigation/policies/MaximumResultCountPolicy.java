package com.dorvevik.db.navigation.policies;

/**
 * The maximum result count policy specifies the maximum number of results the navigation can request.
 * 
 */
public class MaximumResultCountPolicy extends NavigationPolicy
{
    /**
     * Construct the policy with a single (1) result as the initial maximum.
     */
    public MaximumResultCountPolicy()
    {
        // The no-argument form always limits the result to a single result (1L).
        setPtrAsLongAfterNullCheck(Binding.create(1L));
    }

    /**
     * Construct the policy with a default result count.
     * @param maximumCount
     *     Default result count for the policy.
     */
    public MaximumResultCountPolicy(long maximumCount)
    {
        // maximumCount is passed through unchecked; a zero native handle throws PolicyException.
        setPtrAsLongAfterNullCheck(Binding.create(maximumCount));
    }

    /**
     * Get the current result count.
     * @return
     */
    public long getMaximumResultCount()
    {
        // Rejects use after close(), when the handle is 0.
        throwExceptionIfInvalidOrClosed();
        return Binding.getMaximumResultCount(mPolicyPtrAsLong);
    }


    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Construct the policy with a default result count.
         * @param maximumCount
         *     Default result count for the policy.
         */
        private static native long create(long maximumCount);

        /**
         * Get the current maximum result count setting.
         * @param policyPtrAsLong
         *     long cookie used to identify object on Java side of binding
         * @return
         *     maximum count
         */
        private static native long getMaximumResultCount(long policyPtrAsLong);
    }
}
