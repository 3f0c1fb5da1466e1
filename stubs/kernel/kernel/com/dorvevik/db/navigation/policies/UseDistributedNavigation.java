// Stand-in for the native kernel library: the UseDistributedNavigation natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class UseDistributedNavigation {
    public static class Binding {
        public static long create() {
            return Nav.policy(Nav.DISTRIBUTED);
        }
    }
}
