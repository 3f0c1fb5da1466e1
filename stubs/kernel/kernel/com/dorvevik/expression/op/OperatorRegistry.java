// Stand-in for the native kernel library: the operator registry (kernel.Catalogue.OPERATORS).
package kernel.com.dorvevik.expression.op;

import kernel.Catalogue;
import kernel.Handles;

public class OperatorRegistry {
    public static class Binding {
        public static int getNumberOfOperators() {
            return Catalogue.OPERATORS.size();
        }

        public static long getOperator(int index) {
            return index < 0 || index >= Catalogue.OPERATORS.size() ? 0 : Handles.put(Catalogue.OPERATORS.get(index));
        }

        public static long getOperator(String operatorName) {
            return Handles.put(Catalogue.operator(operatorName));
        }
    }
}
