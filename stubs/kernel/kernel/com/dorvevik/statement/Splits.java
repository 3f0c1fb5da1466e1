// Stand-in for the native kernel library: the splits of a statement (a list of kernel.Eval.Split).
package kernel.com.dorvevik.statement;

import java.util.List;

import kernel.Eval;
import kernel.Handles;

public class Splits {
    public static class Binding {
        @SuppressWarnings("unchecked")
        private static List<Eval.Split> splits(long splits) {
            return (List<Eval.Split>) Handles.get(splits, List.class);
        }

        public static int getCount(long splits) {
            return splits(splits).size();
        }

        public static long getSplit(long splits, int index) {
            List<Eval.Split> list = splits(splits);
            return index < 0 || index >= list.size() ? 0 : Handles.put(list.get(index));
        }
    }
}
