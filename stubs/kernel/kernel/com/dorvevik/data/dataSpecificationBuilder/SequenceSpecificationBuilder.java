// Stand-in for the native kernel library: SequenceSpecificationBuilder, the builder of a sequence.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class SequenceSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.SEQUENCE);
        }

        public static void setElementSpecification(long builder, long element) {
            Builders.draft(builder).element = Builders.spec(element);
        }

        public static long build(long builder) {
            return Builders.build(builder);
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
