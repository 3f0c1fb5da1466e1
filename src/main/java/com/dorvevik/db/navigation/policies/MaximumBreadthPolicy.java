package com.dorvevik.db.navigation.policies;

/**
 * The policy specifies the maximum number of items that may be returned per depth.
 * <p>
 * This limit will affect individual depths. Additionally it may also limit the overall size of the search.
 *
 */
public class MaximumBreadthPolicy extends NavigationPolicy
{
    /**
     * Construct the policy with the given maximum breadth
     */
    public MaximumBreadthPolicy(long maxBreadth)
    {
        // maxBreadth is passed through without a range check; a zero native handle throws
        // PolicyException.
        setPtrAsLongAfterNullCheck(Binding.create(maxBreadth));
    }

    /**
     * Maximum number of items navigation can specify at each depth.
     * @return
     */
    public long getMaximumBreadth()
    {
        // After close() the handle is zero, so this guard throws instead of calling native code
        // with an invalid handle.
        throwExceptionIfInvalidOrClosed();
        return Binding.getMaximumBreadth(mPolicyPtrAsLong);
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Creates policy object of the designated type with max breadth parameter
         * @param maxBreadth
         *     The maximum breadth of the navigation result
         */
        private static native long create(long maxBreadth);

        /**
         * Get maximum breadth
         * @param policyPtrAsLong
         *     handle of the native policy
         * @return
         *     long representing maximum breadth
         */
        private static native long getMaximumBreadth(long policyPtrAsLong);
    }
}
