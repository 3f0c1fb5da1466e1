// Stand-in for the native kernel library: the handle table. Handles are positive longs, never
// reused; 0 means none. A handle maps to the stand-in object behind a Java wrapper.
package kernel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.dorvevik.db.ObjectivityException;

public final class Handles {
    private static final ConcurrentHashMap<Long, Object> table = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    private Handles() {}

    /** A fresh handle for the object; null gives 0. */
    public static long put(Object object) {
        if (object == null) return 0;
        long handle = next.getAndIncrement();
        table.put(handle, object);
        return handle;
    }

    /** The object behind the handle, or null for 0 and unknown handles. */
    public static Object find(long handle) {
        return handle == 0 ? null : table.get(handle);
    }

    /** The object behind the handle; throws for 0, unknown handles and other kinds of object. */
    public static <T> T get(long handle, Class<T> kind) {
        Object object = find(handle);
        if (!kind.isInstance(object))
            throw new ObjectivityException("Invalid " + kind.getSimpleName() + " handle: " + handle);
        return kind.cast(object);
    }

    /** The object behind the handle when it is of that kind, else null. */
    public static <T> T getOrNull(long handle, Class<T> kind) {
        Object object = find(handle);
        return kind.isInstance(object) ? kind.cast(object) : null;
    }

    /** Releases only this handle; 0, unknown and repeated handles are accepted. */
    public static void close(long handle) {
        if (handle != 0) table.remove(handle);
    }
}
