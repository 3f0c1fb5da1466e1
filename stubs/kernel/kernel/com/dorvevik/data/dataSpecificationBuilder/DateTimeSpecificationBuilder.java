// Stand-in for the native kernel library: DateTimeSpecificationBuilder, the builder of a date-time: OBJY encoding by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class DateTimeSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.DATE_TIME);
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
