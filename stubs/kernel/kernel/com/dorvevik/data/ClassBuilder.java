// Stand-in for the native kernel library: ClassBuilder. The builder keeps a draft class; build
// hands out a new class, not yet in any schema, that SchemaProvider.represent adds.
package kernel.com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;

import kernel.Builders;
import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.Schema;

public class ClassBuilder {
    static final class Draft {
        final KClass kclass;
        Draft(KClass kclass) {
            this.kclass = kclass;
        }
    }

    public static class Binding {
        public static long create(String className) {
            if (className == null || className.isEmpty()) return 0;
            return Handles.put(new Draft(new KClass(className)));
        }

        public static void setSuperclass(long builder, String superclassName) {
            Handles.get(builder, Draft.class).kclass.superclass = superclassName;
        }

        public static void addAttribute(long builder, String name, long specification) {
            KClass draft = Handles.get(builder, Draft.class).kclass;
            if (name == null || name.isEmpty()) throw new ObjectivityException("An attribute needs a name");
            if (draft.attribute(name) != null)
                throw new ObjectivityException("Attribute " + name + " is already defined in class " + draft.name);
            KAttr attr = new KAttr(name, Builders.spec(specification));
            attr.owner = draft.name;
            draft.attributes.add(attr);
        }

        /** A new class from the draft; 0 when the superclass is not a known class. */
        public static long build(long builder) {
            KClass draft = Handles.get(builder, Draft.class).kclass;
            if (draft.superclass != null && Schema.find(draft.superclass) == null) return 0;
            KClass built = new KClass(draft.name);
            built.superclass = draft.superclass;
            for (KAttr a : draft.attributes) {
                KAttr copy = new KAttr(a.name, a.spec);
                copy.owner = a.owner;
                built.attributes.add(copy);
            }
            return Handles.put(built);
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
