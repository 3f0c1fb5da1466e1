// Stand-in for the native kernel library: path contexts (kernel.KContext.Path): the steps of the
// list given, a position from 0 to the path's length (the end) and a bad-path flag.
package kernel.com.dorvevik.expression;

import kernel.Handles;
import kernel.KColl;
import kernel.KContext;
import kernel.KStep;
import kernel.Var;

public class PathContext {
    public static class Binding {
        static KContext.Path p(long pathContext) {
            return Handles.get(pathContext, KContext.Path.class);
        }

        public static void close(long pathContext) {
            Handles.close(pathContext);
        }

        public static long create() {
            return Handles.put(new KContext.Path());
        }

        /** Takes the list's values as they are now and goes back to the start. */
        public static void setPath(long pathContext, long list) {
            KContext.Path p = p(pathContext);
            p.steps.clear();
            for (Var v : Handles.get(list, KColl.class).items) p.steps.add(v.get());
            p.position = 0;
        }

        /** Moves to the position, kept within 0 and the length; gives the position reached. */
        public static int setCurrentPathPosition(long pathContext, int position) {
            KContext.Path p = p(pathContext);
            return p.position = Math.max(0, Math.min(position, p.steps.size()));
        }

        public static int getCurrentPathPosition(long pathContext) {
            return p(pathContext).position;
        }

        public static int getPathLength(long pathContext) {
            return p(pathContext).steps.size();
        }

        /** Moves one step on; false at the end, where it stays. */
        public static boolean incrementPathPosition(long pathContext) {
            KContext.Path p = p(pathContext);
            if (p.position >= p.steps.size()) return false;
            p.position++;
            return true;
        }

        public static boolean isEndOfPath(long pathContext) {
            KContext.Path p = p(pathContext);
            return p.position >= p.steps.size();
        }

        public static long getCurrentStep(long pathContext) {
            KContext.Path p = p(pathContext);
            Object step = p.position < p.steps.size() ? p.steps.get(p.position) : null;
            return step instanceof KStep ? Handles.put(step) : 0;
        }

        public static void setBadPath(long pathContext, boolean bad) {
            p(pathContext).bad = bad;
        }

        public static boolean isBadPath(long pathContext) {
            return p(pathContext).bad;
        }

        public static long getFromContext(long context) {
            return Handles.put(Context.Binding.c(context).path);
        }
    }
}
