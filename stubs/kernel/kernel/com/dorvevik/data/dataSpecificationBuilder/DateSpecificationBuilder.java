// Stand-in for the native kernel library: DateSpecificationBuilder, the builder of a date: OBJY encoding by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class DateSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.DATE);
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
