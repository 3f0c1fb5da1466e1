// Stand-in for the native kernel library: policy specifications (kernel.KPolicies.Specification).
package kernel.com.dorvevik.policy;

import java.util.List;

import kernel.Builders;
import kernel.Handles;
import kernel.KPolicies;
import kernel.Var;

public class PolicySpecification {
    public static class Binding {
        static KPolicies.Specification s(long specification) {
            return Handles.get(specification, KPolicies.Specification.class);
        }

        public static void close(long specification) {
            Handles.close(specification);
        }

        /** One specification per qualified name, so equal means the same specification. */
        public static boolean isEqual(long specification1, long specification2) {
            return s(specification1) == s(specification2);
        }

        public static long create(String groupName, String name, long valueSpecification, long defaultValue, String description) {
            return Handles.put(KPolicies.create(groupName, name, Builders.spec(valueSpecification).copy(),
                    Handles.get(defaultValue, Var.class), description));
        }

        public static long lookupPolicySpecification(int index) {
            List<KPolicies.Specification> all = KPolicies.SPECIFICATIONS;
            return index < 0 || index >= all.size() ? 0 : Handles.put(all.get(index));
        }

        public static int numberOfPolicySpecifications() {
            return KPolicies.SPECIFICATIONS.size();
        }

        public static long lookupPolicySpecification(String qualifiedName) {
            return Handles.put(KPolicies.lookup(qualifiedName));
        }

        public static long defaultValue(long specification) {
            return Handles.put(s(specification).defaultValue());
        }

        public static long valueSpecification(long specification) {
            return Handles.put(s(specification).valueSpec.copy());
        }

        public static String name(long specification) {
            return s(specification).name;
        }

        public static String description(long specification) {
            return s(specification).description;
        }

        public static String qualifiedName(long specification) {
            return s(specification).qualifiedName();
        }

        public static String groupName(long specification) {
            return s(specification).group;
        }
    }
}
