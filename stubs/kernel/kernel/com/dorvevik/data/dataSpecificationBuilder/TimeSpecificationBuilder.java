// Stand-in for the native kernel library: TimeSpecificationBuilder, the builder of a time: OBJY encoding by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class TimeSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.TIME);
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
