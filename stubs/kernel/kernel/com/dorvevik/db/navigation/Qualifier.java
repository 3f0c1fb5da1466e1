// Stand-in for the native kernel library: the Qualifier natives (kernel.Nav.Qual).
package kernel.com.dorvevik.db.navigation;

import kernel.Handles;
import kernel.Nav;

public class Qualifier {
    public static class Binding {
        public static boolean qualify(long handle, long path) {
            return Nav.qual(handle).qualify(Nav.path(path));
        }

        public static void close(long handle) {
            Handles.close(handle);
        }

        /** The qualifier's kind; UNDEFINED for a handle that is no qualifier (0 or closed). */
        public static int getKind(long handle) {
            Nav.Qual q = Handles.getOrNull(handle, Nav.Qual.class);
            return q == null ? Nav.UNDEFINED : q.kind;
        }
    }
}
