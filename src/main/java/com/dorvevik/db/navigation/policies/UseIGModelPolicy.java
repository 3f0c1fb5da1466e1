/*
 * Wraps a parameterless native policy whose handle is stored and later released by the
 * NavigationPolicy base.
 */
package com.dorvevik.db.navigation.policies;

/**
 * The policy enables the navigation in-memory model
 *
 */
public class UseIGModelPolicy extends NavigationPolicy
{
    public UseIGModelPolicy()
    {
        // A zero handle from create() makes this throw PolicyException and leaves the handle
        // unset.
        setPtrAsLongAfterNullCheck(Binding.create());
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Create the policy
         */
        private static native long create();
    }
}
