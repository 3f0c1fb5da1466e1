// Stand-in for the native kernel library: GroupItemCollection, an item of a configuration
// specification that holds items (kernel.KConfig.Item); lookups by id search below it.
package kernel.com.dorvevik.db.configuration;

import kernel.Handles;
import kernel.KConfig;
import kernel.KConfig.Item;

public class GroupItemCollection {
    public static class Binding {
        /** Writes the item at that index to retParams[0]; throws outside the items. */
        public static int getItem(long c, long index, long[] retParams) {
            java.util.List<Item> items = KConfig.item(c).items;
            return KConfig.found(KConfig.check(index >= 0 && index < items.size() ? items.get((int) index) : null,
                    "No item at index " + index), retParams);
        }

        public static long getNumberOfItems(long c) {
            return KConfig.item(c).items.size();
        }

        public static int findItem(long c, String id, long[] retParams) {
            return KConfig.found(KConfig.item(c).find(id, KConfig.UNKNOWN, false), retParams);
        }

        public static long findContainer(long c, String id) {
            return Handles.put(KConfig.item(c).find(id, KConfig.CONTAINER, false));
        }

        public static long findParameter(long c, String id) {
            return Handles.put(KConfig.item(c).find(id, KConfig.PARAMETER, false));
        }
    }
}
