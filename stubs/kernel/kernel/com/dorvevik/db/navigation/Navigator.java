// Stand-in for the native kernel library: the Navigator natives (kernel.Nav.Walker).
package kernel.com.dorvevik.db.navigation;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.navigation.ResultHandler;

import kernel.Handles;
import kernel.KObject;
import kernel.Nav;

public class Navigator {
    public static class Binding {
        static Nav.Walker w(long handle) {
            return Handles.get(handle, Nav.Walker.class);
        }

        static Nav.Qual qualifier(long handle) {
            return handle == 0 ? null : Handles.getOrNull(handle, Nav.Qual.class);
        }

        public static long init(long originPersistorHandle, long viewHandle, long resultQualifierHandle, long resultHandlerHandle,
                long[] policyIdList, long pathQualifierHandle, int hopOrder, com.dorvevik.db.navigation.Navigator javaNavigator) {
            Object origin = Handles.find(originPersistorHandle);
            if (!(origin instanceof KObject) || ((KObject) origin).oid == 0)
                throw new ObjectivityException("The origin is not a persistent object");
            return Handles.put(new Nav.Walker(((KObject) origin).oid, Handles.get(viewHandle, Nav.View.class),
                    qualifier(resultQualifierHandle), Handles.get(resultHandlerHandle, ResultHandler.class), policyIdList,
                    qualifier(pathQualifierHandle), hopOrder, javaNavigator));
        }

        /** Releases the navigator and the result paths it gave. */
        public static void close(long handle) {
            Nav.Walker w = Handles.getOrNull(handle, Nav.Walker.class);
            if (w != null) w.close();
            Handles.close(handle);
        }

        public static void start(long handle) {
            w(handle).start();
        }

        public static void stop(long handle) {
            w(handle).stop();
        }
    }
}
