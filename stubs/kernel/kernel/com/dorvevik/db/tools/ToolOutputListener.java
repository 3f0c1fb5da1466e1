// Stand-in for the native kernel library: the peer of a Java tool output listener.
package kernel.com.dorvevik.db.tools;

import java.lang.ref.WeakReference;

import com.dorvevik.db.ObjectivityException;

import kernel.Handles;

public class ToolOutputListener {
    /** Does not keep the listener alive: its finalize closes the handle once nothing else refers to it. */
    static final class Peer {
        final WeakReference<com.dorvevik.db.tools.ToolOutputListener> listener;

        Peer(com.dorvevik.db.tools.ToolOutputListener listener) {
            this.listener = new WeakReference<>(listener);
        }
    }

    static com.dorvevik.db.tools.ToolOutputListener listener(long handle) {
        com.dorvevik.db.tools.ToolOutputListener l = Handles.get(handle, Peer.class).listener.get();
        if (l == null) throw new ObjectivityException("The ToolOutputListener is gone");
        return l;
    }

    public static class Binding {
        public static long init(com.dorvevik.db.tools.ToolOutputListener listener) {
            return Handles.put(new Peer(listener));
        }

        public static void close(long ptr) {
            Handles.close(ptr);
        }
    }
}
