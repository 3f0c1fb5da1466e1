// Stand-in for the native kernel library: PlacementConditions. A condition names the object a new
// persistent object is to be placed near (by id; 0 for none) and keeps a location string. Placed
// near an object, the new object goes into that object's container (past the container's default
// capacity if need be: placement clusters related objects); otherwise Fed.newObjectId places it.
package kernel.com.dorvevik.db;

import java.util.Objects;

import kernel.Fed;
import kernel.Handles;
import kernel.KObject;
import kernel.com.dorvevik.db.internal.AbstractStorableObject;

public class PlacementConditions {
    static final class Placement {
        final long related;
        String location;

        Placement(long related) {
            this.related = related;
        }
    }

    /** The id of a new object placed per the condition handle (0: none); call holding Store.LOCK. */
    public static long newObjectId(Fed fed, long conditions) {
        Placement p = Handles.getOrNull(conditions, Placement.class);
        KObject near = p == null ? null : fed.objects.get(p.related);
        int c = near == null ? 0 : Fed.containerOf(near.oid);
        if (near == null || c == fed.container && fed.slotsUsed < Fed.CONTAINER_CAPACITY) return fed.newObjectId();
        Long last = fed.objects.lowerKey(Fed.packId(1, c + 1, 0, 0));
        return Fed.packId(1, c, 1, (last & 0xFFFF) + 1);
    }

    static long related(long objectHandle) {
        return Handles.put(new Placement(AbstractStorableObject.object(objectHandle).oid));
    }

    public static class Binding {
        public static long create() {
            return Handles.put(new Placement(0));
        }

        public static long create(long objectId, boolean isJustRelated) {
            return Handles.put(new Placement(objectId));
        }

        public static long create(long objectHandle) {
            return related(objectHandle);
        }

        public static long create(long objectId, int relatedObjectTypeNumber, boolean isJustRelated) {
            return create(objectId, isJustRelated);
        }

        public static long create(long objectHandle, int relatedObjectTypeNumber) {
            return related(objectHandle);
        }

        public static void setLocation(long conditions, String location) {
            Handles.get(conditions, Placement.class).location = location;
        }

        public static String getLocation(long conditions) {
            return Handles.get(conditions, Placement.class).location;
        }

        public static boolean equals(long conditions, long other) {
            Placement a = Handles.get(conditions, Placement.class), b = Handles.get(other, Placement.class);
            return a.related == b.related && Objects.equals(a.location, b.location);
        }

        public static void cleanup(long conditions) {
            Handles.close(conditions);
        }
    }
}
