// Stand-in for the native kernel library: the federations this JVM has connected to, by boot file
// path, their aliases and the current connection. One lock guards the whole store.
package kernel;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.HashMap;

import com.dorvevik.db.ObjectivityException;

public final class Store {
    /** The one lock over the store. */
    public static final Object LOCK = new Object();
    /** Connections by canonical boot file path, one per federation. */
    static final HashMap<String, Conn> connections = new HashMap<>();
    static final HashMap<String, Conn> aliases = new HashMap<>();
    static volatile Conn current;
    private static String localHost;

    private Store() {}

    /** A connection to a federation, named by boot file path or alias. */
    public static final class Conn {
        public final Fed fed;
        public final long handle;
        /** Transaction listeners added on this connection. */
        public final java.util.concurrent.CopyOnWriteArrayList<Events.Peer> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
        Conn(Fed fed) {
            this.fed = fed;
            this.handle = Handles.put(this);
        }
    }

    /** The connection for an alias or a boot file; the first connection to a path reads its file. */
    public static Conn connect(String nameOrBootFile) {
        synchronized (LOCK) {
            Conn aliased = aliases.get(nameOrBootFile);
            if (aliased != null) return aliased;
            String path = canonical(nameOrBootFile);
            Conn conn = connections.get(path);
            if (conn == null) {
                conn = new Conn(open(path));
                connections.put(path, conn);
            }
            return conn;
        }
    }

    public static Conn alias(String name) {
        synchronized (LOCK) {
            return aliases.get(name);
        }
    }

    public static void addAlias(Conn conn, String name) {
        synchronized (LOCK) {
            aliases.put(name, conn);
        }
    }

    /**
     * Writes a new empty federation (name and lock server host if given, else the defaults) to a
     * boot file that neither exists nor is connected in this JVM; the management tool's job.
     */
    public static Fed create(String bootFile, String name, String lockServerHost) {
        synchronized (LOCK) {
            String path = canonical(bootFile);
            if (new File(path).exists() || connections.containsKey(path))
                throw new ObjectivityException("A federation exists already at " + path);
            Fed fed = new Fed(path);
            if (name != null) fed.name = name;
            if (lockServerHost != null) fed.lockServerHost = lockServerHost;
            fed.save();
            return fed;
        }
    }

    /** The federation read from its boot file, or an empty one when the file is missing or empty. */
    private static Fed open(String path) {
        File file = new File(path);
        try {
            return file.isFile() && file.length() > 0 ? Fed.fromImage(Files.readAllBytes(file.toPath())) : new Fed(path);
        } catch (IOException e) {
            throw new ObjectivityException("Cannot read boot file " + path + ": " + e);
        }
    }

    private static String canonical(String path) {
        if (path == null || path.isEmpty()) throw new ObjectivityException("No boot file given");
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return new File(path).getAbsolutePath();
        }
    }

    public static void makeCurrent(Conn conn) {
        current = conn;
    }

    public static Conn current() {
        return current;
    }

    /** The name of this host, where every federation of the stand-in is; "localhost" when it has none. */
    public static synchronized String localHost() {
        if (localHost == null) {
            try {
                localHost = InetAddress.getLocalHost().getHostName();
            } catch (IOException e) {
                localHost = "localhost";
            }
        }
        return localHost;
    }

    /** The federation work goes to: the thread's transaction's, else the current connection's. */
    public static Fed fed() {
        Tx tx = Tx.active();
        if (tx != null) return tx.fed;
        Conn conn = current;
        if (conn == null) throw new ObjectivityException("No connection is current");
        return conn.fed;
    }
}
