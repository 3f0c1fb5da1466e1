package com.dorvevik.db.navigation.policies;

import com.dorvevik.db.Objy;

/**
 * The policy specifies navigation execution parameters.
 * <p>
 * The standard default result for a policy is to use system default and an invalid policy is to fail, but individual policies can vary.
 *
 */
public class NavigationPolicy
{
    /*****************************************************************************************************************************
     * Static Initialization Section
     *****************************************************************************************************************************
     */
    static
    {
    	// Runs once when the class is loaded, before any subclass can call its native create, so
    	// the native library is started first.
    	Objy.startup();
    }

    /*****************************************************************************************************************************
     * Data Member Section
     *****************************************************************************************************************************
     */
    /**
     * C++ objectivity::navigation::Policy handle
     */
    long mPolicyPtrAsLong;
    /**
     * Zero in mPolicyPtrAsLong means either closed or invalid; this flag is what tells the two
     * apart for the error message.
     */
    boolean mIsClosed = false;

    /*****************************************************************************************************************************
     * Method Section
     *****************************************************************************************************************************
     */
    /**
     * Get internal handle for use by query
     * @return
     *     the internal handle
     */
    public synchronized long getInternalHandle() { return mPolicyPtrAsLong; }

    /**
     * Every subclass constructor routes its native handle through here, so a policy object never
     * holds a zero handle after it is built.
     */
    void setPtrAsLongAfterNullCheck(long ptrAsLong)
    {
        if(ptrAsLong != 0)
            mPolicyPtrAsLong = ptrAsLong;
        else
            throw new PolicyException("Cannot set the id for the policy because it is invalid. id = " + ptrAsLong);
    }

    /**
     * Getters call this before native calls; it reports "closed" only when close() has run, and
     * "invalid" otherwise.
     */
    void throwExceptionIfInvalidOrClosed() throws PolicyException
    {
        if(mPolicyPtrAsLong == 0)
        {
            if(mIsClosed)
                throw new PolicyException("The object is already closed");

            else
                throw new PolicyException("The object is invalid");
        }
    }

    /**
     * Close the internal resources used by the policy
     */
    public void close()
    {
        // The two tests make close() idempotent: a second call, or a call on a zero handle, does
        // nothing and frees no native memory twice.
        if(mPolicyPtrAsLong != 0 && !mIsClosed)
        {
            Binding.close(mPolicyPtrAsLong);
            mPolicyPtrAsLong = 0; //Cannot close twice: 0 will cause invalid handle error.
            mIsClosed = true;
        }
    }

    /**
     * This is a fallback for policies that were never closed; close() has its own guards, so
     * running both is harmless.
     */
    @Override
    protected void finalize()
    {
        if(!mIsClosed)
        {
            close();
            mIsClosed = true;
        }
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Release the resources used by the policy object
         * @param ptrAsLong
         */
        private static native void close(long ptrAsLong);
    }
}
