// Stand-in for the native kernel library: Container, a configuration item holding items; its
// lookups are those of GroupItemCollection.
package kernel.com.dorvevik.db.configuration;

import kernel.KConfig;

public class Container {
    public static class Binding {
        public static String getId(long c) {
            return KConfig.item(c).id;
        }

        public static String getName(long c) {
            return KConfig.item(c).name;
        }

        public static String getDescription(long c) {
            return KConfig.item(c).description;
        }

        public static int findItem(long c, String id, long[] retParams) {
            return GroupItemCollection.Binding.findItem(c, id, retParams);
        }

        public static long findContainer(long c, String id) {
            return GroupItemCollection.Binding.findContainer(c, id);
        }

        public static long findParameter(long c, String id) {
            return GroupItemCollection.Binding.findParameter(c, id);
        }
    }
}
