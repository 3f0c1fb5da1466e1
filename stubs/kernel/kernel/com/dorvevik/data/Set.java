// Stand-in for the native kernel library: the Set natives (kernel.KColl of kind SET); add refuses
// a value the set holds already.
package kernel.com.dorvevik.data;

import kernel.Handles;
import kernel.KColl;
import kernel.Spec;
import kernel.Var;

public class Set {
    public static class Binding {
        static KColl s(long set) {
            return Handles.get(set, KColl.class);
        }

        public static long createSet(long dataSpecificationAsLong) {
            return Handles.put(KColl.of(Spec.SET, Handles.get(dataSpecificationAsLong, Spec.class)));
        }

        public static boolean remove(long setAsLong, long valueAsLong) {
            return s(setAsLong).removeValue(Handles.get(valueAsLong, Var.class));
        }

        public static boolean contains(long setAsLong, long varAsLong) {
            return s(setAsLong).contains(Handles.get(varAsLong, Var.class));
        }

        public static boolean add(long setAsLong, long varAsLong) {
            return s(setAsLong).add(-1, Handles.get(varAsLong, Var.class));
        }

        public static void close(long setAsLong) {
            Handles.close(setAsLong);
        }
    }
}
