// Stand-in for the native kernel library: the Collection natives, shared by lists, sets and maps
// (kernel.KColl). elements gives a new sequence of the elements (a map's values).
package kernel.com.dorvevik.data;

import kernel.Handles;
import kernel.KColl;
import kernel.KSeq;
import kernel.Spec;
import kernel.Store;

public class Collection {
    public static class Binding {
        static KColl c(long collection) {
            return Handles.get(collection, KColl.class);
        }

        public static long elements(long mComponentAsLong) {
            synchronized (Store.LOCK) {
                return Handles.put(new KSeq(c(mComponentAsLong).items));
            }
        }

        public static boolean createCollection(long mComponentAsLong) {
            c(mComponentAsLong).exists = true;
            return true;
        }

        public static boolean deleteCollection(long mComponentAsLong) {
            KColl c = c(mComponentAsLong);
            c.clear();
            c.exists = false;
            return true;
        }

        public static boolean exists(long mComponentAsLong) {
            return c(mComponentAsLong).exists;
        }

        /** An empty untyped list. */
        public static long create() {
            return Handles.put(new KColl(Spec.LIST, null));
        }

        public static void clear(long mComponentAsLong) {
            c(mComponentAsLong).clear();
        }

        public static int size(long mComponentAsLong) {
            return c(mComponentAsLong).items.size();
        }

        public static boolean isEmpty(long mComponentAsLong) {
            return c(mComponentAsLong).items.isEmpty();
        }

        public static void close(long mComponentAsLong) {
            Handles.close(mComponentAsLong);
        }
    }
}
