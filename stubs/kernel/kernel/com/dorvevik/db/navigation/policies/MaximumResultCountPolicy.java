// Stand-in for the native kernel library: the MaximumResultCountPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class MaximumResultCountPolicy {
    public static class Binding {
        public static long create(long value) {
            return Nav.policy(Nav.RESULTS, value);
        }

        public static long getMaximumResultCount(long policy) {
            return Nav.value(policy);
        }
    }
}
