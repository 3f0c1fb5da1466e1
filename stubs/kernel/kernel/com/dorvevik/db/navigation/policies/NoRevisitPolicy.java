// Stand-in for the native kernel library: the NoRevisitPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class NoRevisitPolicy {
    public static class Binding {
        public static long create() {
            return Nav.policy(Nav.NO_REVISIT);
        }
    }
}
