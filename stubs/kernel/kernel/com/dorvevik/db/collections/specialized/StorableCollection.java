// Stand-in for the native kernel library: what every persistent collection has (kernel.KStoredColl).
package kernel.com.dorvevik.db.collections.specialized;

import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.KStoredColl;

public class StorableCollection {
    public static class Binding {
        public static long getShapeNumber() {
            return KStoredColl.typeNumber("StorableCollection");
        }

        public static ObjectDetailsWrapper getComparator(long h) {
            return KStoredColl.details(KStoredColl.of(h).comparator);
        }

        public static void removeAllDeleted(long h) {
            KStoredColl.removeDeleted(h);
        }

        /** The stand-in has no container caches to refresh. */
        public static void refreshOpenContainers(long h, int mode) {
            KStoredColl.of(h);
        }
    }
}
