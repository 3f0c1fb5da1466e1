// Stand-in for the native kernel library: one federation, kept in memory and written to its boot
// file (Java serialization) when a transaction commits.
package kernel;

import java.io.*;
import java.util.*;

import com.dorvevik.db.ObjectivityException;

public class Fed implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Objects a container holds before the next container of database 1 is used. */
    public static final int CONTAINER_CAPACITY = 8;

    public final String bootPath;
    public String name;
    public String lockServerHost = "localhost";
    /** The schema: classes by name, in the order they were made. */
    public final LinkedHashMap<String, KClass> classes = new LinkedHashMap<>();
    /** The persistent objects by packed object id. */
    public final TreeMap<Long, KObject> objects = new TreeMap<>();
    public final LinkedHashMap<String, Long> namedObjects = new LinkedHashMap<>();
    public final LinkedHashSet<String> namespaces = new LinkedHashSet<>();
    public long nextClassNumber = 1000;
    public long nextShapeNumber = 1000;
    public long nextAttributeId = 1;
    public int container = 1;
    public int slotsUsed = 0;

    Fed(String bootPath) {
        this.bootPath = bootPath;
        String file = new File(bootPath).getName();
        int dot = file.lastIndexOf('.');
        this.name = dot > 0 ? file.substring(0, dot) : file;
    }

    /** Packed id of a new persistent object: db 1, the current container, page 1, next slot. */
    public long newObjectId() {
        if (slotsUsed == CONTAINER_CAPACITY) {
            container++;
            slotsUsed = 0;
        }
        slotsUsed++;
        return packId(1, container, 1, slotsUsed);
    }

    public static long packId(long db, long container, long page, long slot) {
        return db << 48 | container << 32 | page << 16 | slot;
    }

    public static int containerOf(long objectId) {
        return (int) ((objectId >>> 32) & 0xFFFF);
    }

    public KClass findClass(String className) {
        return className == null ? null : classes.get(className);
    }

    /** True when class c is the class named ancestor or one of its subclasses. */
    public boolean isKindOf(KClass c, String ancestor) {
        for (KClass k = c; k != null; k = findClass(k.superclass))
            if (k.name.equals(ancestor)) return true;
        return false;
    }

    byte[] image() {
        return image(this);
    }

    static Fed fromImage(byte[] image) {
        return (Fed) read(image);
    }

    /** The object and all it holds, serialized (a federation's image, or a transaction's copy of an object's state). */
    static byte[] image(Object o) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(o);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new ObjectivityException("Cannot write " + o.getClass().getSimpleName() + ": " + e);
        }
    }

    static Object read(byte[] image) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(image))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new ObjectivityException("Cannot read a federation or an object's state: " + e);
        }
    }

    /** Puts the schema and names back as an earlier image holds them (objects are undone one by one). */
    void restore(byte[] image) {
        Fed old = fromImage(image);
        classes.clear();
        classes.putAll(old.classes);
        namedObjects.clear();
        namedObjects.putAll(old.namedObjects);
        namespaces.clear();
        namespaces.addAll(old.namespaces);
        nextClassNumber = old.nextClassNumber;
        nextShapeNumber = old.nextShapeNumber;
        nextAttributeId = old.nextAttributeId;
    }

    /** Writes the federation to its boot file. */
    void save() {
        try (FileOutputStream out = new FileOutputStream(bootPath)) {
            out.write(image());
        } catch (IOException e) {
            throw new ObjectivityException("Cannot write boot file " + bootPath + ": " + e);
        }
    }
}
