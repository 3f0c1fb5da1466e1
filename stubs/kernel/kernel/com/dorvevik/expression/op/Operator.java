// Stand-in for the native kernel library: an operator (kernel.Catalogue.Operator), which is also
// its own specification.
package kernel.com.dorvevik.expression.op;

import kernel.Catalogue;
import kernel.Handles;

public class Operator {
    public static class Binding {
        public static void close(long operator) {
            Handles.close(operator);
        }

        public static long getSpecification(long operator) {
            return Handles.put(Handles.get(operator, Catalogue.Operator.class));
        }
    }
}
