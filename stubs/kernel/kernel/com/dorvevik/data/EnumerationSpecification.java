// Stand-in for the native kernel library: EnumerationSpecification, the labels and values of an
// enumeration specification.
package kernel.com.dorvevik.data;

import kernel.Handles;
import kernel.Spec;
import kernel.Var;

public class EnumerationSpecification {
    public static class Binding {
        public static long create() {
            return Handles.put(Spec.of(Spec.ENUMERATION));
        }

        public static int getNumberOfValues(long enumSpec) {
            return Handles.get(enumSpec, Spec.class).labels.size();
        }

        /** The label at that index, or null outside the labels. */
        public static String getLabelByIndex(long enumSpec, int index) {
            Spec s = Handles.get(enumSpec, Spec.class);
            return index >= 0 && index < s.labels.size() ? s.labels.get(index) : null;
        }

        /** The label of the value the variable holds, or null when no label has it. */
        public static String getLabel(long enumSpec, long value) {
            Spec s = Handles.get(enumSpec, Spec.class);
            Object v = Handles.get(value, Var.class).get();
            if (!(v instanceof Number)) return null;
            int i = s.labelValues.indexOf(((Number) v).longValue());
            return i < 0 ? null : s.labels.get(i);
        }

        /** A variable holding the label's value (of the element specification); 0 for an unknown label. */
        public static long getValue(long enumSpec, String label) {
            Spec s = Handles.get(enumSpec, Spec.class);
            int i = s.labels.indexOf(label);
            if (i < 0) return 0;
            return Handles.put(new Var(s.element, s.labelValues.get(i)));
        }

        public static boolean isEqual(long enumSpec, long other) {
            Spec a = Handles.get(enumSpec, Spec.class), b = Handles.get(other, Spec.class);
            return a.labels.equals(b.labels) && a.labelValues.equals(b.labelValues);
        }

        public static void close(long asLong) {
            Handles.close(asLong);
        }
    }
}
