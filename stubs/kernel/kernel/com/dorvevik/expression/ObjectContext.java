// Stand-in for the native kernel library: object contexts (kernel.KContext.Current).
package kernel.com.dorvevik.expression;

import kernel.Handles;
import kernel.KContext;
import kernel.KObject;

public class ObjectContext {
    public static class Binding {
        static KContext.Current c(long objectContext) {
            return Handles.get(objectContext, KContext.Current.class);
        }

        public static void close(long objectContext) {
            Handles.close(objectContext);
        }

        /** Makes the object current and gives it back. */
        public static long setObject(long objectContext, long object) {
            KContext.Current c = c(objectContext);
            c.object = Handles.get(object, KObject.class);
            return Handles.put(c.object);
        }

        public static long getCurrentObject(long objectContext) {
            return Handles.put(c(objectContext).object);
        }

        public static long getFromContext(long context) {
            return Handles.put(Context.Binding.c(context).object);
        }
    }
}
