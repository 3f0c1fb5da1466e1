// Stand-in for the native kernel library: Specification, a tool's configuration specification
// (kernel.KConfig); lookups by id search its whole item tree.
package kernel.com.dorvevik.db.configuration;

import kernel.Handles;
import kernel.KConfig;

public class Specification {
    static KConfig.Specification spec(long handle) {
        return Handles.get(handle, KConfig.Specification.class);
    }

    public static class Binding {
        public static String getId(long s) {
            return spec(s).id;
        }

        public static String getDescription(long s) {
            return spec(s).description;
        }

        public static String getName(long s) {
            return spec(s).name;
        }

        public static long getItemsContainer(long s) {
            return Handles.put(spec(s).items);
        }

        public static long findContainer(long s, String id) {
            return Handles.put(spec(s).items.find(id, KConfig.CONTAINER, true));
        }

        public static int findItem(long s, String id, long[] retParams) {
            return KConfig.found(spec(s).items.find(id, KConfig.UNKNOWN, true), retParams);
        }

        public static long findParameter(long s, String id) {
            return Handles.put(spec(s).items.find(id, KConfig.PARAMETER, true));
        }
    }
}
