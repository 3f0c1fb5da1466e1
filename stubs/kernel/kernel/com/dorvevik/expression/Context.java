// Stand-in for the native kernel library: contexts (kernel.KContext).
package kernel.com.dorvevik.expression;

import kernel.Handles;
import kernel.KContext;

public class Context {
    public static class Binding {
        public static void close(long context) {
            Handles.close(context);
        }

        /** The context behind a Context handle. */
        static KContext c(long context) {
            return Handles.get(context, KContext.class);
        }
    }
}
