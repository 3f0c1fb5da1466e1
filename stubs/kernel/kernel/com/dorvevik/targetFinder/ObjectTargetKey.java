// Stand-in for the native kernel library: ObjectTargetKey, a built key (see TargetFinder.Key).
package kernel.com.dorvevik.targetFinder;

import kernel.Handles;
import kernel.KAttr;
import kernel.com.dorvevik.targetFinder.TargetFinder.Key;

public class ObjectTargetKey {
    public static class Binding {
        public static void set(long key, String attributeName, long variable) {
            Key.of(key).set(attributeName, variable);
        }

        public static void set(long key, long attribute, long variable) {
            Key.of(key).set(Handles.get(attribute, KAttr.class).name, variable);
        }
    }
}
