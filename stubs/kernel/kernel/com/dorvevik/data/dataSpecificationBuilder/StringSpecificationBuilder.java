// Stand-in for the native kernel library: StringSpecificationBuilder, the builder of a string: UTF8 encoding, VARIABLE storage by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class StringSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.STRING);
        }

        public static void setEncoding(long builder, int encoding) {
            Builders.draft(builder).encoding = encoding;
        }

        public static void setStorage(long builder, int storage) {
            Builders.draft(builder).storage = storage;
        }

        public static void setFixedLength(long builder, int fixedLength) {
            Builders.draft(builder).fixedSize = fixedLength;
        }

        public static long build(long builder) {
            return Builders.build(builder);
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
