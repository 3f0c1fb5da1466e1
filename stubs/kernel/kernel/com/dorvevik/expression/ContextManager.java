// Stand-in for the native kernel library: context managers (kernel.KContext.Manager).
package kernel.com.dorvevik.expression;

import kernel.Handles;
import kernel.KContext;

public class ContextManager {
    public static class Binding {
        public static void close(long manager) {
            Handles.close(manager);
        }

        public static long create() {
            return Handles.put(new KContext.Manager(KContext.PLAIN));
        }

        public static long setupContextManager() {
            return Handles.put(new KContext.Manager(KContext.CONSTRUCTION));
        }

        public static long evaluationContextManager() {
            return Handles.put(new KContext.Manager(KContext.EVALUATION));
        }

        public static long createContext(long manager) {
            return Handles.put(new KContext(Handles.get(manager, KContext.Manager.class)));
        }
    }
}
