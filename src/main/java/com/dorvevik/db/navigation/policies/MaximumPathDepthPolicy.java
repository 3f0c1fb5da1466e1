package com.dorvevik.db.navigation.policies;

/**
 * The policy limits the maximum length path the navigation will return.
 * <p>
 * The "length" of a path is the number of links that it contains.
 *
 */
public class MaximumPathDepthPolicy extends NavigationPolicy
{
    /**
     * The depth counts links, so a path of three nodes has depth 2. The value is not range-checked
     * here.
     */
    public MaximumPathDepthPolicy(long maxPathDepth)
    {
        setPtrAsLongAfterNullCheck(Binding.create(maxPathDepth));
    }

    /**
     * The maximum length
     * @return
     */
    public long getMaximumPathDepth()
    {
        // Throws PolicyException if the policy was closed or never received a valid handle.
        throwExceptionIfInvalidOrClosed();
        return Binding.getMaximumPathDepth(mPolicyPtrAsLong);
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Creates policy object of the designated type with max path depth parameter
         * @param maxPathDepth
         *     The maximum length of a path the navigation will return
         */
        private static native long create(long maxPathDepth);

        /**
         * Get maximum depth
         * @param policyPtrAsLong
         *     handle of the native policy
         * @return
         *     The maximum length path that will be returned
         */
        private static native long getMaximumPathDepth(long policyPtrAsLong);
    }
}
