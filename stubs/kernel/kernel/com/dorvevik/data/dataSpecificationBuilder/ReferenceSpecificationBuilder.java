// Stand-in for the native kernel library: ReferenceSpecificationBuilder, the builder of a reference to an object of a class.
package kernel.com.dorvevik.data.dataSpecificationBuilder;

import kernel.Builders;
import kernel.Handles;
import kernel.Spec;

public class ReferenceSpecificationBuilder {
    public static class Binding {
        public static long create() {
            return Builders.create(Spec.REFERENCE);
        }

        public static void setIdentifierSpecification(long builder, long identifier) {
            Builders.draft(builder).identifier = Builders.spec(identifier);
        }

        public static void setInverseAttribute(long builder, String name) {
            Builders.draft(builder).inverseAttribute = name;
        }

        public static void setReferencedClass(long builder, long classNumber) {
            Builders.draft(builder).className = Builders.className(classNumber);
        }

        public static void setReferencedClass(long builder, String name) {
            Builders.draft(builder).className = name;
        }

        public static long build(long builder) {
            return Builders.build(builder);
        }

        public static void close(long builder) {
            Handles.close(builder);
        }
    }
}
