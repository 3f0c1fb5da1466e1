// Stand-in for the native kernel library: operand specification builders. A builder holds a draft
// kernel.Catalogue.Operand; build hands out a copy of it, a new specification each time.
package kernel.com.dorvevik.expression.op;

import kernel.Builders;
import kernel.Catalogue;
import kernel.Handles;
import kernel.Var;

public class OperandSpecificationBuilder {
    public static class Binding {
        public static void close(long builder) {
            Handles.close(builder);
        }

        /** 0 for a multiplicity code OperandMultiplicity does not define. */
        public static long create(long specification, int multiplicity) {
            if (multiplicity < Catalogue.ZERO_OR_ONE || multiplicity > Catalogue.ONE_OR_MORE) return 0;
            return Handles.put(new Catalogue.Operand(Builders.spec(specification).copy(), multiplicity));
        }

        public static long build(long builder) {
            return Handles.put(Handles.get(builder, Catalogue.Operand.class).copy());
        }

        public static void setName(long builder, String name) {
            Handles.get(builder, Catalogue.Operand.class).name = name;
        }

        public static void setDescription(long builder, String description) {
            Handles.get(builder, Catalogue.Operand.class).description = description;
        }

        /** Keeps a copy of the value, stored per the operand's input specification. */
        public static void setDefaultValue(long builder, long value) {
            Catalogue.Operand o = Handles.get(builder, Catalogue.Operand.class);
            Var v = Handles.get(value, Var.class);
            boolean any = o.input.logicalType == kernel.Spec.NONE;
            o.defaultSpec = any ? v.spec : o.input;
            o.defaultValue = any ? Var.copy(v.get()) : Var.fit(Var.copy(v.get()), v.spec, o.input);
        }
    }
}
