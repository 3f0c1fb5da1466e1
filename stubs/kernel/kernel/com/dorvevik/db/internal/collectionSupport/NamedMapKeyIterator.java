// Stand-in for the native kernel library: the names of a NamedMap, in its order.
package kernel.com.dorvevik.db.internal.collectionSupport;

import kernel.Handles;
import kernel.KStoredColl;
import kernel.KStoredColl.Entry;

public class NamedMapKeyIterator {
    public static class Binding {
        public static long init(long map) {
            return KStoredColl.iterator(map);
        }

        /** The next name; null at the end. */
        public static String next(long iterator) {
            Entry e = KStoredColl.cursor(iterator).advance();
            return e == null ? null : (String) e.key;
        }

        public static void cleanupIterator(long iterator) {
            Handles.close(iterator);
        }
    }
}
