// Stand-in for the native kernel library: the policies of an evaluation context (the default
// policies, kernel.KPolicies).
package kernel.com.dorvevik.expression;

import kernel.Handles;

public class PoliciesContext {
    public static class Binding {
        public static void close(long policiesContext) {
            Handles.close(policiesContext);
        }

        public static long getPolicyValue(long policiesContext, long specification) {
            return kernel.com.dorvevik.policy.Policies.Binding.policyValue(policiesContext, specification);
        }

        public static long getFromEvaluationContext(long context) {
            return Handles.put(Context.Binding.c(context).policies);
        }
    }
}
