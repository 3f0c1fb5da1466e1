// Stand-in for the native kernel library: the Sequence natives (kernel.KSeq); reset puts the
// cursor before the first item, so each Java iterator starts from the beginning.
package kernel.com.dorvevik.data;

import kernel.Handles;
import kernel.KSeq;

public class Sequence {
    public static class Binding {
        static KSeq s(long sequence) {
            return Handles.get(sequence, KSeq.class);
        }

        public static void close(long sequenceAsLong) {
            Handles.close(sequenceAsLong);
        }

        public static void reset(long sequenceAsLong) {
            s(sequenceAsLong).reset();
        }

        public static boolean next(long sequenceAsLong) {
            return s(sequenceAsLong).next();
        }

        public static long current(long sequenceAsLong) {
            return Handles.put(s(sequenceAsLong).current());
        }
    }
}
