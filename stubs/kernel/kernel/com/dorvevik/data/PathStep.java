// Stand-in for the native kernel library: the PathStep natives (kernel.KStep).
package kernel.com.dorvevik.data;

import kernel.Handles;
import kernel.KStep;

public class PathStep {
    public static class Binding {
        static KStep s(long pathStep) {
            return Handles.get(pathStep, KStep.class);
        }

        public static void close(long pathStepAsLong) {
            Handles.close(pathStepAsLong);
        }

        public static long to(long pathStepAsLong) {
            return Handles.put(s(pathStepAsLong).to);
        }

        public static long stepData(long pathStepAsLong) {
            return Handles.put(s(pathStepAsLong).stepData);
        }

        public static String getLabel(long pathStepAsLong) {
            return s(pathStepAsLong).label;
        }

        public static long from(long pathStepAsLong) {
            return Handles.put(s(pathStepAsLong).from);
        }

        /** A null path step. */
        public static long create() {
            return Handles.put(new KStep());
        }
    }
}
