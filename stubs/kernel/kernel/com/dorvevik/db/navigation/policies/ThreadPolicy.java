// Stand-in for the native kernel library: the ThreadPolicy natives (kernel.Nav.Policy).
package kernel.com.dorvevik.db.navigation.policies;

import kernel.Nav;

public class ThreadPolicy {
    public static class Binding {
        /** The thread count is the number of processors. */
        public static long create() {
            return Nav.policy(Nav.THREADS, Runtime.getRuntime().availableProcessors());
        }

        public static long getThreadCount(long policy) {
            return Nav.value(policy);
        }
    }
}
