// Stand-in for the native kernel library: the MaximumPathDepthPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class MaximumPathDepthPolicy {
    public static class Binding {
        public static long create(long value) {
            return Nav.policy(Nav.DEPTH, value);
        }

        public static long getMaximumPathDepth(long policy) {
            return Nav.value(policy);
        }
    }
}
