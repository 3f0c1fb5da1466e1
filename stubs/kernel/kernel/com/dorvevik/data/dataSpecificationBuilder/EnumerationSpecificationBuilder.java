// Stand-in for the native kernel library: EnumerationSpecificationBuilder, the builder of an enumeration: labels with integer values, signed 32-bit by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import com.dorvevik.db.ObjectivityException;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;
import kernel.Var;

public class EnumerationSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.ENUMERATION);
        }

        /** The enumeration takes the encoding and storage of its element (integer) specification. */
        public static void setElementSpecification(long builder, long element) {
            Spec draft = Builders.draft(builder), e = Builders.spec(element);
            draft.element = e;
            draft.encoding = e.encoding;
            draft.storage = e.storage;
        }

        public static void addValue(long builder, String name, long value) {
            Object v = Handles.get(value, Var.class).get();
            if (!(v instanceof Number)) throw new ObjectivityException("The value of enumeration label " + name + " is not an integer");
            Spec draft = Builders.draft(builder);
            if (draft.labels.contains(name)) throw new ObjectivityException("Enumeration label " + name + " is already defined");
            draft.labels.add(name);
            draft.labelValues.add(((Number) v).longValue());
        }

        public static long build(long builder) {
            return Builders.build(builder);
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
