// Stand-in for the native kernel library: SchemaField, an attribute of a persistent Java class. Its
// handle is the attribute (a KAttr) of the class's definition (see SchemaClass), with the
// attribute kind code (array flags included) and the other class it names. Values live in the
// object's values by attribute name, stored as the data API stores values of the same
// specification.
package kernel.com.dorvevik.db.internal;

import static com.dorvevik.db.internal.SchemaField.*;

import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.Spec;

public class SchemaField {
    /** The data specification of an attribute kind; an array kind is a list of its element kind. */
    static Spec spec(int kind, String other) {
        if ((kind & (FixedArray | VariableArray)) != 0) {
            Spec s = Spec.of(Spec.LIST);
            s.element = spec(kind & 0x1F, other);
            return s;
        }
        switch (kind) {
            case Int8: case Int16: case Int32: case Int64: return new Spec(Spec.INTEGER, Spec.SIGNED, 1 << kind);
            case UInt8: case UInt16: case UInt32: case UInt64: return new Spec(Spec.INTEGER, Spec.UNSIGNED, 1 << (kind - UInt8));
            case Float32: return new Spec(Spec.REAL, 1, 4);
            case Float64: return Spec.of(Spec.REAL);
            case Char16: return new Spec(Spec.CHARACTER, 1, 2);
            case Boolean: return Spec.of(Spec.BOOLEAN);
            case String: return Spec.of(Spec.STRING);
            case Reference: return Spec.ofClass(Spec.REFERENCE, other);
            case Embedded: return Spec.ofClass(Spec.INSTANCE, other);
            case ToMany: {
                Spec s = Spec.of(Spec.SET);
                s.element = Spec.ofClass(Spec.REFERENCE, other);
                return s;
            }
            case DateTime: case NullableDateTime: return Spec.of(Spec.DATE_TIME);
            case TimeSpan: return Spec.of(Spec.INTERVAL);
            case DateTimeOffset: return Spec.of(Spec.DATE_TIME_OFFSET);
            case Date: case NullableDate: return Spec.of(Spec.DATE);
            case Time: case NullableTime: return Spec.of(Spec.TIME);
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
