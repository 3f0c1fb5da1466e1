// Stand-in for the native kernel library: the default comparison of persistent objects, by id.
package kernel.com.dorvevik.db.collections.specialized;

import kernel.KStoredColl;

public class Compare {
    public static class Binding {
        public static long getShapeNumber() {
            return KStoredColl.typeNumber("Compare");
        }

        public static int compare(long az, long bz) {
            return Long.compare(KStoredColl.idOf(az), KStoredColl.idOf(bz));
        }

        public static int hash(long az) {
            return Long.hashCode(KStoredColl.idOf(az));
        }
    }
}
