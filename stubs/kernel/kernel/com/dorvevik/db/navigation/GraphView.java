// Stand-in for the native kernel library: the GraphView natives (kernel.Nav.View).
package kernel.com.dorvevik.db.navigation;

import kernel.Handles;
import kernel.Nav;

public class GraphView {
    public static class Binding {
        static Nav.View v(long handle) {
            return Handles.get(handle, Nav.View.class);
        }

        public static long init() {
            return Handles.put(new Nav.View());
        }

        /** A copy of the base view; 0 for a closed base. */
        public static long init(long base) {
            Nav.View b = Handles.getOrNull(base, Nav.View.class);
            return b == null ? 0 : Handles.put(new Nav.View(b));
        }

        public static void close(long handle) {
            Handles.close(handle);
        }

        public static void includeClass(long handle, String className, String predicate) {
            v(handle).rule(true, new Nav.Rule(className, predicate));
        }

        public static void includeClass(long handle, long qualifierHandle) {
            v(handle).rule(true, new Nav.Rule(qualifierHandle));
        }

        public static void excludeClass(long handle, String className, String predicate) {
            v(handle).rule(false, new Nav.Rule(className, predicate));
        }

        public static void excludeClass(long handle, long qualifierHandle) {
            v(handle).rule(false, new Nav.Rule(qualifierHandle));
        }

        public static void excludeObject(long handle, long objid) {
            v(handle).excludeObject(objid);
        }

        public static void edgeClass(long handle, String className, String fromLinkName, String toLinkName, boolean hidden,
                String fromClassName, String toClassName) {
            v(handle).edge(className, fromLinkName, toLinkName, hidden, fromClassName, toClassName);
        }

        public static void edgeClass(long handle, String className, String fromLinkName, String toLinkName) {
            edgeClass(handle, className, fromLinkName, toLinkName, false, null, null);
        }

        public static void edgeClass(long handle, String className) {
            edgeClass(handle, className, null, null, false, null, null);
        }
    }
}
