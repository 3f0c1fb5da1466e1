// Stand-in for the native kernel library: ObjectTargetKeyBuilder, a key being built (see
// TargetFinder.Key); each build gives a new key holding the values added so far.
package kernel.com.dorvevik.targetFinder;

import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.Schema;
import kernel.com.dorvevik.targetFinder.TargetFinder.Key;

public class ObjectTargetKeyBuilder {
    public static class Binding {
        /** 0 when there is no class of that name. */
        public static long targetKeyBuilder(String className) {
            KClass c = Schema.find(className);
            return c == null ? 0 : Handles.put(new Key(c.name));
        }

        public static long targetKeyBuilder(long c) {
            return Handles.put(new Key(Handles.get(c, KClass.class).name));
        }

        public static void add(long builder, String attributeName, long variable) {
            Key.of(builder).set(attributeName, variable);
        }

        public static void add(long builder, long attribute, long variable) {
            Key.of(builder).set(Handles.get(attribute, KAttr.class).name, variable);
        }

        public static long build(long builder) {
            return Handles.put(Key.of(builder).copy());
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
