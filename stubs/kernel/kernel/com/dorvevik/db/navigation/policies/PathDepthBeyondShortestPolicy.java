// Stand-in for the native kernel library: the PathDepthBeyondShortestPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class PathDepthBeyondShortestPolicy {
    public static class Binding {
        public static long create(long value) {
            return Nav.policy(Nav.BEYOND_SHORTEST, value);
        }

        public static long getPathDepthBeyondShortestLimit(long policy) {
            return Nav.value(policy);
        }
    }
}
