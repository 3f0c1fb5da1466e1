// Stand-in for the native kernel library: ListSpecificationBuilder, the builder of a list: VARIABLE storage by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class ListSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.LIST);
        }

        public static void setElementSpecification(long builder, long element) {
            Builders.draft(builder).element = Builders.spec(element);
        }

        public static void setCollectionName(long builder, String collectionName) {
            Builders.draft(builder).collectionName = collectionName;
        }

        public static void setStorage(long builder, int storage) {
            Builders.draft(builder).storage = storage;
        }

        public static void setFixedStorageSize(long builder, int fixedStorageSize) {
            Builders.draft(builder).fixedSize = fixedStorageSize;
        }

        public static long build(long builder) {
            return Builders.build(builder);
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
