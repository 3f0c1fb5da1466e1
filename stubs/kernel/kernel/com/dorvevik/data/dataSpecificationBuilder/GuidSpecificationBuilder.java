// Stand-in for the native kernel library: GuidSpecificationBuilder, the builder of a GUID: BINARY encoding, B128 storage by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class GuidSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.GUID);
        }

        public static void setEncoding(long builder, int encoding) {
            Builders.draft(builder).encoding = encoding;
        }

        public static void setStorage(long builder, int storage) {
            Builders.draft(builder).storage = storage;
        }

        public static long build(long builder) {
            return Builders.build(builder);
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
