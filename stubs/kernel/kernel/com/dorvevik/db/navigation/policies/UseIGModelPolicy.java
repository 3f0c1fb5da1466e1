// Stand-in for the native kernel library: the UseIGModelPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class UseIGModelPolicy {
    public static class Binding {
        public static long create() {
            return Nav.policy(Nav.IG_MODEL);
        }
    }
}
