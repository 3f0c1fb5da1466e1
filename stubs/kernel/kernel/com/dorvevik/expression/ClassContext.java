// Stand-in for the native kernel library: class contexts (kernel.KContext.Classes).
package kernel.com.dorvevik.expression;

import com.dorvevik.db.ObjectivityException;
import kernel.Handles;
import kernel.KClass;
import kernel.KContext;

public class ClassContext {
    public static class Binding {
        static KContext.Classes c(long classContext) {
            return Handles.get(classContext, KContext.Classes.class);
        }

        public static void close(long classContext) {
            Handles.close(classContext);
        }

        public static long create() {
            return Handles.put(new KContext.Classes());
        }

        public static void pushClass(long classContext, long clazz) {
            c(classContext).stack.push(Handles.get(clazz, KClass.class));
        }

        public static void popClass(long classContext) {
            if (c(classContext).stack.poll() == null) throw new ObjectivityException("The class context holds no class to pop");
        }

        public static long getCurrentClass(long classContext) {
            return Handles.put(c(classContext).stack.peek());
        }

        public static boolean containsClass(long classContext) {
            return !c(classContext).stack.isEmpty();
        }

        public static long getFromContext(long context) {
            return Handles.put(Context.Binding.c(context).classes);
        }
    }
}
