package com.dorvevik.db.navigation.policies;

/**
 * The policy assume that the edges can only be traversed in the forward direction.
 * 
 */
public class OneWayPathfindingPolicy extends NavigationPolicy
{
    /**
     * Takes no parameters; creating the policy is what enables it.
     */
    public OneWayPathfindingPolicy()
    {
        setPtrAsLongAfterNullCheck(Binding.create());
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Creates the specified policy object
         */
        private static native long create();
    }
}
