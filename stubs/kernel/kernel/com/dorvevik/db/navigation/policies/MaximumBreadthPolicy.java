// Stand-in for the native kernel library: the MaximumBreadthPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class MaximumBreadthPolicy {
    public static class Binding {
        public static long create(long value) {
            return Nav.policy(Nav.BREADTH, value);
        }

        public static long getMaximumBreadth(long policy) {
            return Nav.value(policy);
        }
    }
}
