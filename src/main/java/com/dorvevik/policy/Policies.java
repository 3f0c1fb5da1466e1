/*
 * Wraps a native policies collection, held as a long handle, so callers can build policy values
 * and pass them to other operations. A handle comes from the native layer through the typed
 * constructor or getDefaultPolicies, or is taken as given by the long constructor. The add calls
 * change the same native collection and return this for chaining, while policyValue and report
 * read it back. Where a native call returns a handle, these methods treat zero as failure and
 * throw ObjectivityException. The static initializer calls Objy.startup when the class is first
 * initialized, and finalize releases the handle through Binding.close.
 */
package com.dorvevik.policy;

import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Policies is a collection of policy values.
 *
 */
public class Policies {

    /**
     * Native handle for the collection; equals, hashCode and every Binding call go through it.
     */
    private long mPoliciesAsLong;

    /**
     * Takes an existing handle without checking it, unlike the typed constructor, which rejects
     * zero.
     */
    public Policies(long policiesAsLong) {
        mPoliciesAsLong = policiesAsLong;
    }

    public long getPoliciesAsLong() {
        return mPoliciesAsLong;
    }

    /**
     * Constructs a Policies instance of a given policies type.
     */
    public Policies(PoliciesType type) {
        mPoliciesAsLong = Binding.createPolicies(type.getValue());
        if (mPoliciesAsLong == 0) {
            throw new ObjectivityException("Failure to instantiate a new Policies");
        }
    }

    /**
     * Constructs a Policies instance of type non-reportable.
     */
    public Policies() {
        this(PoliciesType.NON_REPORTABLE);
    }

    /**
     * Adds a policy value by name.
     */
    public Policies add(String name, Variable value) {
        // Returns this so calls can be chained, e.g. new Policies().add(a, v1).add(b, v2).
        Binding.add(mPoliciesAsLong, name, value.getVariableAsLong());
        return this;
    }

    /**
     * Adds the value specified by a policy specification.
     */
    public Policies add(PolicySpecification specification, Variable value) {
        Binding.add(mPoliciesAsLong, specification.getPolicySpecificationAsLong(), value.getVariableAsLong());
        return this;
    }

    /**
     * Returns the variable value associated with the given specification.
     *
     * The operation throws an exception if a policy for the specification does not exist.
     */
    public Variable policyValue(PolicySpecification specification) {
        long varLong = Binding.policyValue(mPoliciesAsLong, specification.getPolicySpecificationAsLong());
        if (varLong == 0) {
            throw new ObjectivityException("Failure to retrieve a value for the given specification");
        }
        return new Variable(varLong, true);
    }

    /**
     * Reports the Policies collection.
     */
    public void report(PrintStream printstream) {
        String reportText = Binding.report(mPoliciesAsLong);
        try {
            // getBytes encodes with the platform default charset. An IOException is rethrown as
            // ObjectivityException, so the stream is flushed only when the write succeeds.
            printstream.write(reportText.getBytes());
        } catch (IOException e) {
            throw new ObjectivityException("Failure to report policies statuses");
        }
        printstream.flush();
    }

    public enum PoliciesType {
        DEFAULT(1),
        NON_REPORTABLE(2),
        REPORTABLE(3);

        /**
         * Reverse lookup from integer value to constant. It is declared before the static block so
         * the map already exists when the block fills it.
         */
        private static Map<Integer, PoliciesType> intToEnum = new HashMap<Integer, PoliciesType>();

        static {
            for (PoliciesType member : values()) {
                intToEnum.put(member.getValue(), member);
            }
        }

        private final int mIntValue;

        private PoliciesType(int value) {
            mIntValue = value;
        }

        public int getValue() {
            return mIntValue;
        }

        /**
         * Maps an integer back to its constant, e.g. 3 gives REPORTABLE; a value without a
         * constant, such as 0 or 4, throws ObjectivityException.
         */
        public static PoliciesType getPoliciesType(int value) {
            PoliciesType obj = intToEnum.get(value);
            if (obj == null) {
                throw new ObjectivityException("Unable to determine PoliciesType");
            }
            return obj;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (this.getClass() != obj.getClass()) { return false; }
        final Policies other = (Policies) obj;
        // Two instances are equal only when they hold the same handle. hashCode hashes that same
        // long, so equal instances hash alike.
        if (this.getPoliciesAsLong() == other.getPoliciesAsLong()) { return true; }
        return false;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(this.getPoliciesAsLong()).hashCode();
    }

    /**
     * Private and reached only from finalize, so the handle is released when the garbage collector
     * finalizes this object.
     */
    private void close() {
        Binding.close(mPoliciesAsLong);
    }

    @Override
    protected void finalize() throws Throwable {
        close();
    }

    /**
     * Returns the default Policies instance.
     */
    public static Policies getDefaultPolicies() {
        long policiesLong = Binding.getDefaultPolicies();
        if (policiesLong == 0) {
            throw new ObjectivityException("Failure to retrieve the default Policies");
        }
        return new Policies(policiesLong);
    }

    static {
        Objy.startup();
    }

    static class Binding {
        private native static void close(long policies);

        private native static long getDefaultPolicies();

        private native static String report(long policies);

        private native static long policyValue(long policies, long specification);

        private native static void add(long policies, long specification, long value);

        private native static void add(long policies, String name, long value);

        private native static long createPolicies(int type);
    }
}
