// Stand-in for the native kernel library: Query, the objects of a class (subclasses included) for
// which a predicate holds (ObjectQualifier.Filter), walked by a db.internal.Iterator handle. With
// no indexes, the count is exact.
package kernel.com.dorvevik.db.query;

import kernel.Handles;
import kernel.Store;
import kernel.com.dorvevik.db.internal.Iterator;

public class Query {
    public static class Binding {
        public static long init(String className, String predicate) {
            return Handles.put(new ObjectQualifier.Filter(className, predicate));
        }

        public static long execute(long queryPtr, boolean optimizeScanOrder, int maxPreferenceRank) {
            ObjectQualifier.Filter q = ObjectQualifier.filter(queryPtr);
            return Iterator.open(q.select(Store.fed(), q.className));
        }

        public static int getCount(long queryPtr, int maxPreferenceRank) {
            ObjectQualifier.Filter q = ObjectQualifier.filter(queryPtr);
            return q.select(Store.fed(), q.className).size();
        }

        public static void cleanup(long queryPtr) {
            Handles.close(queryPtr);
        }
    }
}
