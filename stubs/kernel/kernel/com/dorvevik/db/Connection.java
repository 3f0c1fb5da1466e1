// Stand-in for the native kernel library: connections to federations by boot file or alias, and
// the transaction listeners added on a connection.
package kernel.com.dorvevik.db;

import com.dorvevik.db.NotFoundException;

import kernel.Events;
import kernel.Handles;
import kernel.Store;

public class Connection {
    public static class Binding {
        public static long connection(String name) {
            return Store.connect(name).handle;
        }

        public static long getFederation() {
            Store.Conn conn = Store.current();
            return conn == null ? 0 : Handles.put(conn.fed);
        }

        public static String getBootFile(long ptr) {
            return Handles.get(ptr, Store.Conn.class).fed.bootPath;
        }

        public static void addAlias(long ptr, String name) {
            Store.addAlias(Handles.get(ptr, Store.Conn.class), name);
        }

        public static void makeCurrent(long ptr) {
            Store.makeCurrent(Handles.get(ptr, Store.Conn.class));
        }

        public static void makeCurrent(String name) {
            Store.Conn conn = Store.alias(name);
            if (conn == null) throw new NotFoundException("No connection with the alias " + name);
            Store.makeCurrent(conn);
        }

        public static long getCurrent() {
            Store.Conn conn = Store.current();
            return conn == null ? 0 : conn.handle;
        }

        public static boolean addListener(long ptr, long listenerHandle) {
            return Events.add(Handles.get(ptr, Store.Conn.class).listeners, listenerHandle);
        }

        public static boolean removeListener(long ptr, long listenerHandle) {
            return Events.remove(Handles.get(ptr, Store.Conn.class).listeners, listenerHandle);
        }
    }
}
