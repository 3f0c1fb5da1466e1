package com.dorvevik.db.navigation.policies;

/**
 * Exceptions for the Policies API
 * 
 */
public class PolicyException extends RuntimeException
{
    /**
     * The policy exception is unchecked, so callers of the getters and constructors are not forced
     * to catch it.
     */
    private static final long serialVersionUID = 1L;

    public PolicyException(String msg)
    {
        super(msg);
    }
}
