/*
 * Wraps a native policy specification, held as a long handle, that pairs a group and name with a
 * value specification, a default value and a description. Instances come from the descriptive
 * constructor, from lookup by qualified name or index, or from an existing handle. Each accessor
 * forwards the handle to a native call, and the accessors that return handles throw
 * ObjectivityException on zero. Equality first compares handles and then asks the native layer, so
 * two handles can denote the same specification, which is why hashCode uses the qualified name.
 * numberOfPolicySpecifications and getPolicySpecification together let callers walk the registered
 * specifications.
 */
package com.dorvevik.policy;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * A PolicySpecification represents the specification of a policy.
 *
 */
public class PolicySpecification {

    /**
     * Native handle shared by every accessor and released by finalize.
     */
    private long mPolicySpecificationAsLong;

    /**
     * Accepts the handle as given, including zero, without validation.
     */
    public PolicySpecification(long policySpecificationAsLong) {
        mPolicySpecificationAsLong = policySpecificationAsLong;
    }

    public long getPolicySpecificationAsLong() {
        return mPolicySpecificationAsLong;
    }

    /**
     * Creates a new instance of a PolicySpecification.
     *
     * The constructor throws an exception if the specification cannot be created.
     */
    public PolicySpecification(String groupName, String name, DataSpecification valueSpecification, Variable defaultValue, String description) {
        // The value specification and default value are passed as their own handles. A zero result
        // means the native layer did not create the specification.
        mPolicySpecificationAsLong = Binding.create(groupName, name, valueSpecification.getDataSpecificationAsLong(), defaultValue.getVariableAsLong(), description);
        if (mPolicySpecificationAsLong == 0) {
            throw new ObjectivityException("Failure to instantiate the PolicySpecification");
        }
    }


    public String groupName() {
        return Binding.groupName(mPolicySpecificationAsLong);
    }

    public String name() {
        return Binding.name(mPolicySpecificationAsLong);
    }

    public String qualifiedName() {
        return Binding.qualifiedName(mPolicySpecificationAsLong);
    }

    public String description() {
        return Binding.description(mPolicySpecificationAsLong);
    }

    public DataSpecification valueSpecification() {
        // A zero handle means no value specification could be read, and it becomes an
        // ObjectivityException.
        long dataSpecLong = Binding.valueSpecification(mPolicySpecificationAsLong);
        if (dataSpecLong == 0) {
            throw new ObjectivityException("Failure to retrieve the Policy's specification");
        }
        return new DataSpecification(dataSpecLong);
    }

    public Variable defaultValue() {
        // Follows the same zero-means-failure rule as valueSpecification. The handle is wrapped
        // with true as Variable's second argument, as Policies.policyValue does.
        long varLong = Binding.defaultValue(mPolicySpecificationAsLong);
        if (varLong == 0) {
            throw new ObjectivityException("Failure to retrieve the Policy's default value");
        }
        return new Variable(varLong, true);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        if (this.getClass() != obj.getClass()) { return false; }
        final PolicySpecification other = (PolicySpecification) obj;
        // Identical handles return true without a native call; otherwise isEqual decides, so equal
        // specifications may hold different handles.
        if (this.getPolicySpecificationAsLong() == other.getPolicySpecificationAsLong()) { return true; }
        else if (Binding.isEqual(this.getPolicySpecificationAsLong(), other.getPolicySpecificationAsLong())) { return true; }
        return false;
    }

    /**
     * Hashes the qualified name, which specifications that isEqual treats as equal share, so
     * distinct handles of one specification have the same hash code.
     */
    @Override
    public int hashCode() {
        return qualifiedName().hashCode();
    }

    /**
     * Only finalize calls this, which ties the native release to garbage collection.
     */
    private void close() {
        Binding.close(mPolicySpecificationAsLong);
    }

    @Override
    protected void finalize() throws Throwable {
        close();
    }

    static {
        Objy.startup();
    }

    static class Binding {
        private native static void close(long specification);

        private native static boolean isEqual(long specification1, long specification2);

        private native static long create(String groupName, String name, long valueSpecificationAsLong, long defaultValueAsLong, String description);

        private native static long lookupPolicySpecification(int index);

        private native static int numberOfPolicySpecifications();

        private native static long lookupPolicySpecification(String qualifiedName);

        private native static long defaultValue(long specificationAsLong);

        private native static long valueSpecification(long specificationAsLong);

        private native static String name(long specificationAsLong);

        private native static String description(long specificationAsLong);

        private native static String qualifiedName(long specificationAsLong);

        private native static String groupName(long specificationAsLong);
    }

    /**
     * Returns the PolicySpecification represented by the specified qualified name.
     *
     * @return null if a policy does not match the specified name.
     */
    public static PolicySpecification lookupPolicySpecification(String qualifiedName) {
        // Unlike getPolicySpecification, a missing match returns null rather than throwing, so
        // callers must check the result.
        long policySpecAsLong = Binding.lookupPolicySpecification(qualifiedName);
        if (policySpecAsLong == 0) {
            return null;
        }
        return new PolicySpecification(policySpecAsLong);
    }

    /**
     * Returns the number of PolicySpecifications.
     */
    public static int numberOfPolicySpecifications() {
        return Binding.numberOfPolicySpecifications();
    }

    /**
     * Returns the PolicySpecification at a specified index.
     */
    public static PolicySpecification getPolicySpecification(int index) {
        // A zero handle, for an index the native layer cannot resolve, throws ObjectivityException
        // instead of returning null.
        long policySpecAsLong = Binding.lookupPolicySpecification(index);
        if (policySpecAsLong == 0) {
            throw new ObjectivityException("Failure to return the PolicySpecification at the specified index");
        }
        return new PolicySpecification(policySpecAsLong);
    }
}
