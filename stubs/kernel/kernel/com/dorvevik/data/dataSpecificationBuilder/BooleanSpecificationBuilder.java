// Stand-in for the native kernel library: BooleanSpecificationBuilder, the builder of a boolean: BINARY encoding, BYTE storage by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class BooleanSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.BOOLEAN);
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
