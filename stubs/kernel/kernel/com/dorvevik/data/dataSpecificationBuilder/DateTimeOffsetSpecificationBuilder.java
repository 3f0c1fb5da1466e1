// Stand-in for the native kernel library: DateTimeOffsetSpecificationBuilder, the builder of a date-time with offset: OBJY encoding by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class DateTimeOffsetSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.DATE_TIME_OFFSET);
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
