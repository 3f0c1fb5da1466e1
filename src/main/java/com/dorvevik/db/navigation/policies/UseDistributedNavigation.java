/*
 * Creates a native policy with no arguments; the handle lives in the NavigationPolicy base until
 * close() or finalization releases it.
 */
package com.dorvevik.db.navigation.policies;

/**
 * The policy enables distributed navigation through remote links
 *
 */
public class UseDistributedNavigation extends NavigationPolicy
{
    public UseDistributedNavigation()
    {
        // create() returning 0 makes the base throw PolicyException, so the object never holds an
        // invalid handle.
        setPtrAsLongAfterNullCheck(Binding.create());
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding 
    {
        /**
         * Enables UseDistributedNavigation Policy
         */
        private static native long create();
    }
}
