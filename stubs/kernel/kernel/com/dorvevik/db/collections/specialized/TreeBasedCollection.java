// Stand-in for the native kernel library: tree collections (kernel.KStoredColl keeps their
// elements in one sorted list, a tree of depth 1).
package kernel.com.dorvevik.db.collections.specialized;

import java.util.List;

import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.KStoredColl;

public class TreeBasedCollection {
    public static class Binding {
        public static long getShapeNumber() {
            return KStoredColl.typeNumber("TreeBasedCollection");
        }

        /** Nothing to compact: the stand-in keeps no tree pages. */
        public static void compact(long handle, float criterion) {
            KStoredColl.of(handle);
        }

        public static int getDepth(long handle) {
            return KStoredColl.of(handle).entries.isEmpty() ? 0 : 1;
        }

        public static ObjectDetailsWrapper getFirst(long h) {
            List<KStoredColl.Entry> es = KStoredColl.of(h).entries;
            return KStoredColl.element(es.isEmpty() ? null : es.get(0), false);
        }

        public static ObjectDetailsWrapper getLast(long h) {
            List<KStoredColl.Entry> es = KStoredColl.of(h).entries;
            return KStoredColl.element(es.isEmpty() ? null : es.get(es.size() - 1), false);
        }

        public static long getIterator(long h) {
            return KStoredColl.iterator(h);
        }
    }
}
