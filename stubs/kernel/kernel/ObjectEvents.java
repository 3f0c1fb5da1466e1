// Stand-in for the native kernel library: object events (create, attribute change, delete) handed
// to the ObjectEventListeners registered for them, while event broadcasting is enabled.
package kernel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.dorvevik.data.ObjectEventListener;

public final class ObjectEvents {
    /** Set by Instance.enableEventBroadcasting. */
    public static volatile boolean enabled;
    static final List<Listener> listeners = new ArrayList<>();

    private ObjectEvents() {}

    /** What one ObjectEventListener registered for: class names, and "class.attribute" keys. */
    public static final class Listener {
        final ObjectEventListener target;
        final Set<String> create = new HashSet<>(), delete = new HashSet<>(), preChange = new HashSet<>(), postChange = new HashSet<>();
        boolean registered;

        Listener(ObjectEventListener target) {
            this.target = target;
        }
    }

    public static long init(ObjectEventListener target) {
        return Handles.put(new Listener(target));
    }

    /** Adds a registration (kind "create", "delete", "pre" or "post") for a listener. */
    public static void register(long listener, String kind, String key) {
        Listener l = Handles.get(listener, Listener.class);
        synchronized (listeners) {
            Set<String> set = kind.equals("create") ? l.create : kind.equals("delete") ? l.delete : kind.equals("pre") ? l.preChange : l.postChange;
            set.add(key);
            if (!l.registered) listeners.add(l);
            l.registered = true;
        }
    }

    public static void unregister(long listener) {
        Listener l = Handles.get(listener, Listener.class);
        synchronized (listeners) {
            listeners.remove(l);
            l.registered = false;
            l.create.clear();
            l.delete.clear();
            l.preChange.clear();
            l.postChange.clear();
        }
    }

    public static void objectCreated(KObject obj) {
        for (Listener l : matching(obj, null, "create"))
            l.target.onObjectCreated(instance(obj));
    }

    public static void objectDeleted(KObject obj) {
        for (Listener l : matching(obj, null, "delete"))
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
        List<Listener> targets = matching(obj, attribute, kind);
        if (targets.isEmpty()) return;
        KClass c = Schema.classOf(obj);
        KAttr attr = c == null ? null : Schema.attribute(c, attribute);
        if (attr == null) return;
        for (Listener l : targets) {
            com.dorvevik.data.Variable value = new com.dorvevik.data.Variable(Handles.put(new Var(attr.spec, obj.values.get(attribute))), true);
            com.dorvevik.data.Attribute a = new com.dorvevik.data.Attribute(Handles.put(attr));
            if (kind.equals("pre")) l.target.onAttributeValueChanging(instance(obj), a, value);
            else l.target.onAttributeValueChanged(instance(obj), a, value);
        }
    }

    private static com.dorvevik.data.Instance instance(KObject obj) {
        return new com.dorvevik.data.Instance(Handles.put(obj));
    }

    /**
     * Listeners registered for this event: for create and delete, on the object's class or a
     * superclass; for changes, on the attribute (keyed by its declaring class).
     */
    private static List<Listener> matching(KObject obj, String attribute, String kind) {
        List<Listener> found = new ArrayList<>();
        if (!enabled) return found;
        KClass c = Schema.classOf(obj);
        if (c == null) return found;
        String attrKey = null;
        if (attribute != null) {
            KAttr attr = Schema.attribute(c, attribute);
            if (attr == null) return found;
            attrKey = attr.owner + "." + attr.name;
        }
        synchronized (listeners) {
            for (Listener l : listeners) {
                if (kind.equals("pre") ? l.preChange.contains(attrKey) : kind.equals("post") ? l.postChange.contains(attrKey) : false) {
                    found.add(l);
                    continue;
                }
                Set<String> classes = kind.equals("create") ? l.create : kind.equals("delete") ? l.delete : null;
                if (classes == null) continue;
                for (String name : classes)
                    if (Schema.isKindOf(c, name)) {
                        found.add(l);
                        break;
                    }
            }
        }
        return found;
    }
}
