package com.dorvevik.db.navigation.policies;

/**
 * The Edge Traversal policy specifies which type of edges (bidirectional, inbound or outbound) to follow for the
 * current step.
 * <p>
 * The specification of the edge traversal is done by specifying three boolean flags which define the direction of 
 * the edge relative to the source end point of the edge. 
 * <p>
 * Bidirectional indicates the search may traverse all relationships.  Inbound and outbound indicate
 * that a search may only traverse relationships in the specified direction.  The following direction values may be
 * logically OR-ed together to indicate the search may traverse in more than one direction.
 *
 */
public class EdgeTraversalPolicy extends NavigationPolicy
{
    /**
     * The navigation will be able to traverse the relationship in the incoming direction.
     */
    public static byte ALLOW_INCOMING = 1;

    /**
     * The navigation will be able to traverse the relationship in the outgoing direction.
     */
    public static byte ALLOW_OUTGOING = 2;

    /**
     * The navigation will be able to traverse the relationship in both directions.
     */
    public static byte ALLOW_BIDIRECTIONAL = 4;

    /**
     * The default value: ALLOW_OUTGOING combined with ALLOW_BIDIRECTIONAL.
     */
    public static byte DEFAULT = 6;

    /**
     * Create the policy with designated edge direction
     * @param edgeDirection
     *     The description of the direction
     */
    public EdgeTraversalPolicy(byte edgeDirection)
    {
        // The native handle is checked for zero before it is stored, so a failed native create
        // throws PolicyException here and never leaves a half-built policy. Flags are passed as
        // given; combining them, for example 2 | 4 = 6 (DEFAULT), is up to the caller.
        setPtrAsLongAfterNullCheck(Binding.create(edgeDirection));
    }

    /**
     * Current flags if valid.
     * @return
     *     Flags or any combination
     */
    public byte getFlags()
    {
        // A closed or never-set policy has a zero handle; this check turns that into a
        // PolicyException instead of passing 0 to native code.
        throwExceptionIfInvalidOrClosed();
        // The returned byte is the OR of the direction bits, so test each one with a mask, for
        // example (flags & 4) != 0 for bidirectional.
        return Binding.getFlags(mPolicyPtrAsLong);
    }

    /*********************************************************************************************************************************
     *********************************************************************************************************************************
     *********************************************************************************************************************************
     */
    static class Binding {
        /**
         * Creates policy object with the given edge traversal flags
         * @param flags
         *     The flags member will be a logical OR combination of ALLOW_INCOMING (1), ALLOW_OUTGOING (2) and ALLOW_BIDIRECTIONAL (4) values or their values.
         */
        private static native long create(byte flags);
        /**
         * Get the current setting of the policy
         * @param policyPtrAsLong
         * @return
         * The flags member will be a logical OR combination of ALLOW_INCOMING (1), ALLOW_OUTGOING (2) and ALLOW_BIDIRECTIONAL (4) values or their values.
         */
        private static native byte getFlags(long policyPtrAsLong);
    }
}
