// Stand-in for the native kernel library: evaluation mode contexts (kernel.KContext.Mode).
package kernel.com.dorvevik.expression;

import kernel.Handles;
import kernel.KContext;

public class EvaluationModeContext {
    public static class Binding {
        public static void close(long modeContext) {
            Handles.close(modeContext);
        }

        public static long create() {
            return Handles.put(new KContext.Mode());
        }

        public static void setEvaluationMode(long modeContext, int mode) {
            Handles.get(modeContext, KContext.Mode.class).mode = mode;
        }

        public static int getEvaluationMode(long modeContext) {
            return Handles.get(modeContext, KContext.Mode.class).mode;
        }

        public static long getFromContext(long context) {
            return Handles.put(Context.Binding.c(context).mode);
        }
    }
}
