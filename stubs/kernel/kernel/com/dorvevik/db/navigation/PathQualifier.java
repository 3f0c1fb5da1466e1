// Stand-in for the native kernel library: the PathQualifier natives (kernel.Nav.Qual).
package kernel.com.dorvevik.db.navigation;

import kernel.Handles;

public class PathQualifier {
    public static class Binding {
        public static void close(long handle) {
            Handles.close(handle);
        }
    }
}
