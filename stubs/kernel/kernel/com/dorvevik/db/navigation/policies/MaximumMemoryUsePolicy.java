// Stand-in for the native kernel library: the MaximumMemoryUsePolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class MaximumMemoryUsePolicy {
    public static class Binding {
        public static long create(long value) {
            return Nav.policy(Nav.MEMORY, value);
        }

        public static long getMaximumMemoryUse(long policy) {
            return Nav.value(policy);
        }
    }
}
