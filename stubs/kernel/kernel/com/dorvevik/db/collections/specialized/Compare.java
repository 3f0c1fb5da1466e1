// Stand-in for the native kernel library: the default comparison of persistent objects, by id.
package kernel.com.dorvevik.db.collections.specialized;

import kernel.KStoredColl;

public class Compare {
    public static class Binding {
        public static long getShapeNumber() {
            return KStoredColl.typeNumber("Compare");
        }

        public static int compare(long handle1, long handle2) {
            return Long.compare(KStoredColl.idOf(handle1), KStoredColl.idOf(handle2));
        }

        public static int hash(long handle) {
            return Long.hashCode(KStoredColl.idOf(handle));
        }
    }
}
