// Stand-in for the native kernel library: the OneWayPathfindingPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class OneWayPathfindingPolicy {
    public static class Binding {
        public static long create() {
            return Nav.policy(Nav.ONE_WAY);
        }
    }
}
