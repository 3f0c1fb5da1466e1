// Stand-in for the native kernel library: one split (the objects of one container), its host
// name and its text form, run again over the federation of the thread's transaction or the
// current connection.
package kernel.com.dorvevik.statement;

import kernel.Eval;
import kernel.Handles;
import kernel.Store;

public class Split {
    public static class Binding {
        public static String getHostName(long split) {
            Handles.get(split, Eval.Split.class);
            return Eval.hostName(Store.fed());
        }

        public static long getId(long split) {
            return Handles.get(split, Eval.Split.class).container;
        }

        public static long execute(long split) {
            return Handles.put(Statement.result(Handles.get(split, Eval.Split.class).execute(Store.fed())));
        }

        public static String serialize(long split) {
            return Handles.get(split, Eval.Split.class).serialize();
        }

        public static long deserialize(String text) {
            try {
                return Handles.put(Eval.Split.deserialize(text));
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }
}
