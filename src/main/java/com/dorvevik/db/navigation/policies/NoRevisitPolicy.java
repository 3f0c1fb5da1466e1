/*
 * Creates a parameterless native policy and keeps its handle in the NavigationPolicy base, which
 * frees it once on close() or finalization.
 */
package com.dorvevik.db.navigation.policies;

/**
 * The policy will prevent a node from being visited multiple times.
 * 
 */
public class NoRevisitPolicy extends NavigationPolicy
{
    public NoRevisitPolicy()
    {
        // A zero handle from create() makes setPtrAsLongAfterNullCheck throw PolicyException, so
        // no instance is left holding an unusable handle.
        setPtrAsLongAfterNullCheck(Binding.create());
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Enables the NoRevisitPolicy
         */
        private static native long create();
    }
}
