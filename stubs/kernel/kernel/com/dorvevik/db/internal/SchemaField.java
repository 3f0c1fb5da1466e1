// Stand-in for the native kernel library: SchemaField, an attribute of a persistent Java class. Its
// handle is the attribute (a KAttr) of the class's definition (see SchemaClass), with the
// attribute kind code (array flags included) and the other class it names. Values live in the
// object's values by attribute name, stored as the data API stores values of the same
// specification.
package kernel.com.dorvevik.db.internal;

import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.Spec;

public class SchemaField {
    /** The data specification of an attribute kind; an array kind is a list of its element kind. */
    static Spec spec(int kind, String other) {
        if ((kind & 0x60) != 0) {
            Spec s = Spec.of(Spec.LIST);
            s.element = spec(kind & 0x1F, other);
            return s;
        }
        switch (kind) {
            case 0: case 1: case 2: case 3: return new Spec(Spec.INTEGER, Spec.SIGNED, 1 << kind);
            case 4: case 5: case 6: case 7: return new Spec(Spec.INTEGER, Spec.UNSIGNED, 1 << (kind - 4));
            case 8: return new Spec(Spec.REAL, 1, 4);
            case 9: return Spec.of(Spec.REAL);
            case 10: return new Spec(Spec.CHARACTER, 1, 2);
            case 11: return Spec.of(Spec.BOOLEAN);
            case 12: return Spec.of(Spec.STRING);
            case 13: return Spec.ofClass(Spec.REFERENCE, other);
            case 14: return Spec.ofClass(Spec.INSTANCE, other);
            case 15: {
                Spec s = Spec.of(Spec.SET);
                s.element = Spec.ofClass(Spec.REFERENCE, other);
                return s;
            }
            case 16: case 17: return Spec.of(Spec.DATE_TIME);
            case 18: return Spec.of(Spec.INTERVAL);
            case 19: return Spec.of(Spec.DATE_TIME_OFFSET);
            case 20: case 21: return Spec.of(Spec.DATE);
            case 22: case 23: return Spec.of(Spec.TIME);
            default: throw new com.dorvevik.db.ObjectivityException("Unknown attribute kind " + kind);
        }
    }

    public static class Binding {
        public static long setup(String className, String fieldName, int attributeKind) {
            return setup(className, fieldName, attributeKind, null);
        }

        public static long setup(String className, String fieldName, int attributeKind, String otherClassName) {
            KClass c = SchemaClass.def(className);
            Spec spec = spec(attributeKind, otherClassName);
            synchronized (SchemaClass.DEFS) {
                KAttr a = c.attribute(fieldName);
                if (a == null) {
                    a = new KAttr(fieldName, spec);
                    a.owner = className;
                    c.attributes.add(a);
                }
                a.spec = spec;
                a.kind = attributeKind;
                a.otherClass = otherClassName;
                return Handles.put(a);
            }
        }
    }
}
