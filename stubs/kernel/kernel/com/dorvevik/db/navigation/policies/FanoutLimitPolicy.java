// Stand-in for the native kernel library: the FanoutLimitPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class FanoutLimitPolicy {
    public static class Binding {
        public static long create(long value) {
            return Nav.policy(Nav.FANOUT, value);
        }

        public static long getFanoutLimit(long policy) {
            return Nav.value(policy);
        }
    }
}
