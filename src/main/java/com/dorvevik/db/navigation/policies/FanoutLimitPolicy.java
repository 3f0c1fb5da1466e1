package com.dorvevik.db.navigation.policies;

/**
 * The policy specifies a maximum fanout limit per step.
 * <p>
 * This policy restricts the navigation to traversing a maximum number of edges per step (vertex), when used with navigation algorithms like breadth-first and depth-first search.
 *
 */
public class FanoutLimitPolicy extends NavigationPolicy
{
    /**
     * Construct a fanout limit policy.
     * @param fanoutLimit
     *     The maximum fanout leading away from the source node
     */
    public FanoutLimitPolicy(long fanoutLimit)
    {
        // The limit goes to native code without a range check on the Java side, so zero or
        // negative values are not rejected here.
        setPtrAsLongAfterNullCheck(Binding.create(fanoutLimit));
    }

    /**
     * Returns the limit stored natively; it throws PolicyException once the policy has been
     * closed.
     */
    public long getFanoutLimit()
    {
        throwExceptionIfInvalidOrClosed();
        return Binding.getFanoutLimit(mPolicyPtrAsLong);
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Create fanout limit policy
         * @param fanoutLimit
         *     The maximum fanout leading away from the source node
         */
        private static native long create(long fanoutLimit);

        /**
         * Get fanout limit
         * @param policyPtrAsLong
         *     handle of the native policy
         * @return
         *     The maximum fanout
         */
        private static native long getFanoutLimit(long policyPtrAsLong);
    }
}
