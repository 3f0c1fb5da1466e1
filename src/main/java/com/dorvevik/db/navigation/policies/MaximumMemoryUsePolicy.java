package com.dorvevik.db.navigation.policies;

/**
 * The policy specifies the number of memory pages the navigation can use.
 * 
 */
public class MaximumMemoryUsePolicy extends NavigationPolicy
{
    /**
     * Construct the policy with a memory page limit.
     * @param maxPages
     *     The maximum number of pages the navigation can use
     */
    public MaximumMemoryUsePolicy(long maxPages)
    {
        // The limit counts memory pages, not bytes; it is passed to native code unchecked.
        setPtrAsLongAfterNullCheck(Binding.create(maxPages));
    }

    /**
     * Number of pages the navigation is permitted to use to manage its algorithmic information
     * @return
     */
    public long getMaximumMemoryUse()
    {
        // This guard is needed because close() zeroes the handle and native code cannot accept a
        // zero handle.
        throwExceptionIfInvalidOrClosed();
        return Binding.getMaximumMemoryUse(mPolicyPtrAsLong);
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Create a new policy with designated page count
         * @param pages
         *     The number of cache pages the navigation can used for its algorithm
         */
        private static native long create(long pages);

        /**
         * Get memory use maximum
         * @param policyPtrAsLong
         * @return
         *     long with page count.
         */
        private static native long getMaximumMemoryUse(long policyPtrAsLong);
    }
}
