// Stand-in for the native kernel library: ObjectTarget, the object a target holds (see
// TargetFinder.Target).
package kernel.com.dorvevik.targetFinder;

import kernel.Handles;
import kernel.KObject;
import kernel.com.dorvevik.targetFinder.TargetFinder.Target;

public class ObjectTarget {
    public static class Binding {
        /** 0 while unresolved or when its object was deleted. */
        public static long getObject(long target) {
            Target t = Handles.get(target, Target.class);
            return t.resolved() ? Handles.put(t.object) : 0;
        }

        public static void setObject(long target, long instance) {
            Handles.get(target, Target.class).object = Handles.get(instance, KObject.class);
        }

        public static void close(long target) {
            Handles.close(target);
        }
    }
}
