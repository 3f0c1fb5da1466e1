// Stand-in for the native kernel library: the Map natives (kernel.KColl of kind MAP); keys are
// compared by value, a value read is the map's own value variable.
package kernel.com.dorvevik.data;

import kernel.Handles;
import kernel.KColl;
import kernel.KSeq;
import kernel.Spec;
import kernel.Store;
import kernel.Var;

public class Map {
    public static class Binding {
        static KColl m(long map) {
            return Handles.get(map, KColl.class);
        }

        static Var v(long variable) {
            return Handles.get(variable, Var.class);
        }

        public static long createMap(long inputSpecAsLong) {
            return Handles.put(KColl.of(Spec.MAP, Handles.get(inputSpecAsLong, Spec.class)));
        }

        public static void close(long mapAsLong) {
            Handles.close(mapAsLong);
        }

        /** A sequence of copies of the keys. */
        public static long keys(long mapAsLong) {
            KSeq keys = new KSeq();
            synchronized (Store.LOCK) {
                for (Var k : m(mapAsLong).keys) keys.add(Var.typed(k.spec, Var.copy(k.get())));
            }
            return Handles.put(keys);
        }

        public static long getValue(long mapAsLong, long keyAsLong) {
            return Handles.put(m(mapAsLong).get(v(keyAsLong)));
        }

        public static boolean containsKey(long mapAsLong, long keyAsLong) {
            return m(mapAsLong).get(v(keyAsLong)) != null;
        }

        public static boolean remove(long mapAsLong, long keyAsLong) {
            return m(mapAsLong).removeKey(v(keyAsLong));
        }

        public static boolean put(long mapAsLong, long keyAsLong, long valueAsLong) {
            return m(mapAsLong).put(v(keyAsLong), v(valueAsLong));
        }
    }
}
