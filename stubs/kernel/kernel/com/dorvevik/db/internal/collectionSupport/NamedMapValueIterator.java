// Stand-in for the native kernel library: the values of a NamedMap, in its order.
package kernel.com.dorvevik.db.internal.collectionSupport;

import kernel.Handles;
import kernel.KStoredColl;
import kernel.KStoredColl.Entry;

public class NamedMapValueIterator {
    public static class Binding {
        public static long init(long map) {
            return KStoredColl.iterator(map);
        }

        /** A fresh handle to the next value; 0 at the end. */
        public static long next(long iterator) {
            Entry e = KStoredColl.cursor(iterator).advance();
            return e == null ? 0 : KStoredColl.handle(e.value);
        }

        public static void cleanupIterator(long iterator) {
            Handles.close(iterator);
        }
    }
}
