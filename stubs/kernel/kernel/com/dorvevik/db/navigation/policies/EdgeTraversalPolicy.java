// Stand-in for the native kernel library: the EdgeTraversalPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class EdgeTraversalPolicy {
    public static class Binding {
        public static long create(byte flags) {
            return Nav.policy(Nav.DIRECTION, flags);
        }

        public static byte getFlags(long policy) {
            return (byte) Nav.value(policy);
        }
    }
}
