// Stand-in for the native kernel library: GroupItem, any item of a configuration specification
// (kernel.KConfig.Item): its id, characteristics and the container and constraint around it.
package kernel.com.dorvevik.db.configuration;

import kernel.Handles;
import kernel.KConfig;

public class GroupItem {
    public static class Binding {
        public static String getId(long i) {
            return KConfig.item(i).id;
        }

        public static boolean isOptional(long i) {
            return KConfig.item(i).is(KConfig.OPTIONAL);
        }

        public static boolean isUnbounded(long i) {
            return KConfig.item(i).is(KConfig.UNBOUNDED);
        }

        public static boolean isHidden(long i) {
            return KConfig.item(i).is(KConfig.HIDDEN);
        }

        public static int getCharacteristics(long i) {
            return KConfig.item(i).flags;
        }

        public static long getContainer(long i) {
            return Handles.put(KConfig.item(i).enclosing(KConfig.CONTAINER));
        }

        /** The logical group or one-of the item is in (within its container); 0 in retParams[0] for none. */
        public static int getConstraint(long i, long[] retParams) {
            return KConfig.found(KConfig.item(i).enclosing(KConfig.LOGICAL_GROUP, KConfig.ONE_OF), retParams);
        }

        public static long getOneOf(long i) {
            return Handles.put(KConfig.item(i).enclosing(KConfig.ONE_OF));
        }

        public static long getLogicalGroup(long i) {
            return Handles.put(KConfig.item(i).enclosing(KConfig.LOGICAL_GROUP));
        }
    }
}
