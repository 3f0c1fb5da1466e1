// Stand-in for the native kernel library: SetSpecificationBuilder, the builder of a set.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class SetSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.SET);
        }

        public static void setElementSpecification(long builder, long element) {
            Builders.draft(builder).element = Builders.spec(element);
        }

        public static void setCollectionName(long builder, String collectionName) {
            Builders.draft(builder).collectionName = collectionName;
        }

        public static long build(long builder) {
            return Builders.build(builder);
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
