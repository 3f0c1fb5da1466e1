// Stand-in for the native kernel library: IntervalSpecificationBuilder, the builder of an interval: OBJY encoding by default.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class IntervalSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.INTERVAL);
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
