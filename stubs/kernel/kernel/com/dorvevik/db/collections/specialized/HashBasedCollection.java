// Stand-in for the native kernel library: hash collections (kernel.KStoredColl).
package kernel.com.dorvevik.db.collections.specialized;

import kernel.KStoredColl;

public class HashBasedCollection {
    public static class Binding {
        public static long getShapeNumber() {
            return KStoredColl.typeNumber("HashBasedCollection");
        }

        /** One directory entry per distinct hash: the Compare's, else the element's id. */
        public static int getDirectorySize(long collection) {
            KStoredColl c = KStoredColl.of(collection);
            return (int) c.entries.stream().map(e -> c.comparator == 0 ? e.key : e.hash).distinct().count();
        }
    }
}
