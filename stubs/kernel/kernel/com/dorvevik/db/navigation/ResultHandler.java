// Stand-in for the native kernel library: the ResultHandler natives. The handle keeps the Java
// handler, which the navigator calls back.
package kernel.com.dorvevik.db.navigation;

import kernel.Handles;

public class ResultHandler {
    public static class Binding {
        public static long init(com.dorvevik.db.navigation.ResultHandler javaNavResultHandler) {
            return Handles.put(javaNavResultHandler);
        }

        public static void close(long handle) {
            Handles.close(handle);
        }
    }
}
