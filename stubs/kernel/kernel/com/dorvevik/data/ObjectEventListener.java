// Stand-in for the native kernel library: ObjectEventListener registrations (events: kernel.ObjectEvents).
package kernel.com.dorvevik.data;

import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.ObjectEvents;

public class ObjectEventListener {
    static String key(long attribute) {
        return ObjectEvents.key(Handles.get(attribute, KAttr.class));
    }

    public static class Binding {
        public static long init(com.dorvevik.data.ObjectEventListener listener) {
            return ObjectEvents.init(listener);
        }

        public static void registerForObjectPreChangeEvents(long listener, long attribute) {
            ObjectEvents.register(listener, "pre", key(attribute));
        }

        public static void registerForObjectPostChangeEvents(long listener, long attribute) {
            ObjectEvents.register(listener, "post", key(attribute));
        }

        public static void registerForObjectCreateEvents(long listener, long clazz) {
            ObjectEvents.register(listener, "create", Handles.get(clazz, KClass.class).name);
        }

        public static void registerForObjectDeleteEvents(long listener, long clazz) {
            ObjectEvents.register(listener, "delete", Handles.get(clazz, KClass.class).name);
        }

        public static void unregisterEventListener(long listener) {
            ObjectEvents.unregister(listener);
        }

        public static void close(long listener) {
            Handles.close(listener);
        }
    }
}
