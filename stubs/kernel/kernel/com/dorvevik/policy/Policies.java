// Stand-in for the native kernel library: policy collections (kernel.KPolicies); the default
// policies are one collection per JVM.
package kernel.com.dorvevik.policy;

import com.dorvevik.db.ObjectivityException;
import kernel.Handles;
import kernel.KPolicies;
import kernel.Var;

public class Policies {
    public static class Binding {
        static KPolicies p(long policies) {
            return Handles.get(policies, KPolicies.class);
        }

        public static void close(long policies) {
            Handles.close(policies);
        }

        public static long getDefaultPolicies() {
            return Handles.put(KPolicies.DEFAULT_POLICIES);
        }

        /** 0 for a code PoliciesType does not define. */
        public static long createPolicies(int type) {
            return type < KPolicies.DEFAULT || type > KPolicies.REPORTABLE ? 0 : Handles.put(new KPolicies(type));
        }

        public static void add(long policies, String name, long value) {
            KPolicies.Specification s = KPolicies.lookup(name);
            if (s == null) throw new ObjectivityException("No policy specification named " + name);
            p(policies).add(s, Handles.get(value, Var.class));
        }

        public static void add(long policies, long specification, long value) {
            p(policies).add(PolicySpecification.Binding.s(specification), Handles.get(value, Var.class));
        }

        public static long policyValue(long policies, long specification) {
            return Handles.put(p(policies).value(PolicySpecification.Binding.s(specification)));
        }

        public static String report(long policies) {
            return p(policies).report();
        }
    }
}
