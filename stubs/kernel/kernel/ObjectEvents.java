// Stand-in for the native kernel library: object events (create, attribute change, delete) handed
// to the ObjectEventListeners registered for them, while event broadcasting is enabled.
package kernel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.dorvevik.data.ObjectEventListener;

public final class ObjectEvents {
    /** Set by Instance.enableEventBroadcasting. */
    public static volatile boolean enabled;
    static final List<Listener> listeners = new ArrayList<>();

    private ObjectEvents() {}

    /** What one ObjectEventListener registered for, by kind: class names, or attribute keys. */
    static final class Listener {
        final ObjectEventListener target;
        final Map<String, Set<String>> keys = new HashMap<>();

        Listener(ObjectEventListener target) {
            this.target = target;
        }
    }

    public static long init(ObjectEventListener target) {
        return Handles.put(new Listener(target));
    }

    /** The key change registrations use: "declaring class.attribute". */
    public static String key(KAttr attr) {
        return attr.owner + "." + attr.name;
    }

    /** Adds a registration (kind "create", "delete", "pre" or "post") for a listener. */
    public static void register(long listener, String kind, String key) {
        Listener l = Handles.get(listener, Listener.class);
        synchronized (listeners) {
            l.keys.computeIfAbsent(kind, k -> new HashSet<>()).add(key);
            if (!listeners.contains(l)) listeners.add(l);
        }
    }

    public static void unregister(long listener) {
        Listener l = Handles.get(listener, Listener.class);
        synchronized (listeners) {
            listeners.remove(l);
            l.keys.clear();
        }
    }

    public static void objectCreated(KObject obj) {
        for (Listener l : matching(broadcasting(obj), "create", null))
            l.target.onObjectCreated(instance(obj));
    }

    public static void objectDeleted(KObject obj) {
        for (Listener l : matching(broadcasting(obj), "delete", null))
            l.target.onObjectDelete(instance(obj));
    }

    /** Call before an attribute of obj is written: listeners get the value it still has. */
    public static void attributeChanging(KObject obj, String attribute) {
        fireChange(obj, attribute, "pre");
    }

    /** Call after an attribute of obj was written: listeners get the new value. */
    public static void attributeChanged(KObject obj, String attribute) {
        fireChange(obj, attribute, "post");
    }

    private static void fireChange(KObject obj, String attribute, String kind) {
        KClass c = broadcasting(obj);
        KAttr attr = c == null ? null : Schema.attribute(c, attribute);
        if (attr == null) return;
        Object v;
        synchronized (Store.LOCK) {
            v = obj.values.get(attribute);
        }
        for (Listener l : matching(c, kind, key(attr))) {
            com.dorvevik.data.Variable value = new com.dorvevik.data.Variable(Handles.put(new Var(attr.spec, v)), true);
            com.dorvevik.data.Attribute a = new com.dorvevik.data.Attribute(Handles.put(attr));
            if (kind.equals("pre")) l.target.onAttributeValueChanging(instance(obj), a, value);
            else l.target.onAttributeValueChanged(instance(obj), a, value);
        }
    }

    private static com.dorvevik.data.Instance instance(KObject obj) {
        return new com.dorvevik.data.Instance(Handles.put(obj));
    }

    /** The class of obj while event broadcasting is enabled, else null (no events). */
    private static KClass broadcasting(KObject obj) {
        return enabled ? Schema.classOf(obj) : null;
    }

    /**
     * Listeners registered for this event of an object of class c (none for null): for create and
     * delete (attrKey null), on c or a superclass; for changes, on the attribute's key.
     */
    private static List<Listener> matching(KClass c, String kind, String attrKey) {
        List<Listener> found = new ArrayList<>();
        if (c == null) return found;
        synchronized (listeners) {
            for (Listener l : listeners) {
                Set<String> keys = l.keys.getOrDefault(kind, Collections.<String>emptySet());
                if (attrKey != null ? keys.contains(attrKey) : keys.stream().anyMatch(name -> Schema.isKindOf(c, name))) found.add(l);
            }
        }
        return found;
    }
}
