// Stand-in for the native kernel library: CharacterSpecificationBuilder, the builder of a character: BINARY encoding, B8 storage by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class CharacterSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.CHARACTER);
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
