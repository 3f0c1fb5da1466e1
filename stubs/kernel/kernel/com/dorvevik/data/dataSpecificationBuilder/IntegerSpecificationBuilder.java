// Stand-in for the native kernel library: IntegerSpecificationBuilder, the builder of an integer of the given storage: SIGNED by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class IntegerSpecificationBuilder {
    public static class Binding {
        public static long create(int storage) {
            long builder = Builders.create(Spec.INTEGER);
            Builders.draft(builder).storage = storage;
            return builder;
        }

        public static void setEncoding(long builder, int encoding) {
            Builders.draft(builder).encoding = encoding;
        }

        public static long build(long builder) {
            return Builders.build(builder);
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
