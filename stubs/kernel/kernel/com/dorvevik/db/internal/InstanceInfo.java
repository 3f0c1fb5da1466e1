// Stand-in for the native kernel library: InstanceInfo. Every database of the stand-in is on the
// local host.
package kernel.com.dorvevik.db.internal;

import kernel.Handles;
import kernel.KObject;
import kernel.Store;

public class InstanceInfo {
    public static class Binding {
        public static String getHostName(long instance) {
            Handles.get(instance, KObject.class);
            return Store.localHost();
        }
    }
}
