// Stand-in for the native kernel library: the NavigationPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Handles;

public class NavigationPolicy {
    public static class Binding {
        public static void close(long policy) {
            Handles.close(policy);
        }
    }
}
