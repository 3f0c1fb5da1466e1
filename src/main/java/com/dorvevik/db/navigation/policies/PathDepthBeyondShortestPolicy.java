package com.dorvevik.db.navigation.policies;

/**
 * The policy specifies how far beyond the shortest path found to continue the search
 * for other possible shortest paths.
 *
 */
public class PathDepthBeyondShortestPolicy extends NavigationPolicy
{
    /**
     * Construct the policy.
     * 
     * @param pathDepthBeyondShortestLimit
     *     The amount of the depth to explore beyond the shortest path found.
     */
    public PathDepthBeyondShortestPolicy(long pathDepthBeyondShortestLimit)
    {
        // The limit is measured in path depth beyond the shortest path found; for example, 1 with
        // a shortest path of depth 3 lets the search go on to depth 4. The value is not
        // range-checked here.
        setPtrAsLongAfterNullCheck(Binding.create(pathDepthBeyondShortestLimit));
    }

    /**
     * Get the limit of the policy.
     * 
     * @return
     *     The amount of the depth to be explored beyond the shortest path already found.
     */
    public long getPathDepthBeyondShortestLimit()
    {
        // Throws PolicyException once the policy is closed or invalid.
        throwExceptionIfInvalidOrClosed();
        return Binding.getPathDepthBeyondShortestLimit(mPolicyPtrAsLong);
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         *
         * @param pathDepthBeyondShortestLimit
         *     the value of PathDepthBeyondShortestPolicy
         */
        private static native long create(long pathDepthBeyondShortestLimit);

        /**
         *
         * @param policyPtrAsLong
         *     handle of the native policy
         * @return
         *     the value of PathDepthBeyondShortestPolicy
         */
        private static native long getPathDepthBeyondShortestLimit(long policyPtrAsLong);
    }
}
