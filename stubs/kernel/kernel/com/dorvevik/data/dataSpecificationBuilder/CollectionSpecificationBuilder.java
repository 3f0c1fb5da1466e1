// Stand-in for the native kernel library: CollectionSpecificationBuilder, the builder of a collection, which is a list.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class CollectionSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.LIST);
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
