// Stand-in for the native kernel library: InstanceSpecificationBuilder, the builder of an embedded instance of a class.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class InstanceSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.INSTANCE);
        }

        public static void setClass(long builder, String className) {
            Builders.draft(builder).className = className;
        }

        public static void setClass(long builder, long classId) {
            Builders.draft(builder).className = Builders.className(classId);
        }

        public static long build(long builder) {
            return Builders.build(builder);
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
