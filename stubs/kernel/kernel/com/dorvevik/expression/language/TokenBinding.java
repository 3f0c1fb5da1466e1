// Stand-in for the native kernel library: token bindings (kernel.Catalogue.TokenBinding); the
// operators are kept by name and must be in the operator registry.
package kernel.com.dorvevik.expression.language;

import java.util.List;

import com.dorvevik.db.ObjectivityException;
import kernel.Catalogue;
import kernel.Handles;

public class TokenBinding {
    public static class Binding {
        static Catalogue.TokenBinding t(long tokenBinding) {
            return Handles.get(tokenBinding, Catalogue.TokenBinding.class);
        }

        public static void close(long tokenBinding) {
            Handles.close(tokenBinding);
        }

        public static long create(String token, int precedenceLevel) {
            return token == null || token.trim().isEmpty() ? 0 : Handles.put(new Catalogue.TokenBinding(token, precedenceLevel));
        }

        public static long create(long other) {
            Catalogue.TokenBinding t = Handles.getOrNull(other, Catalogue.TokenBinding.class);
            return t == null ? 0 : Handles.put(t.copy());
        }

        public static void addOperator(long tokenBinding, String operatorName) {
            Catalogue.Operator o = Catalogue.operator(operatorName);
            if (o == null) throw new ObjectivityException("No operator named " + operatorName);
            t(tokenBinding).operators.add(o.name);
        }

        public static String getToken(long tokenBinding) {
            return t(tokenBinding).token;
        }

        public static int getPrecedenceLevel(long tokenBinding) {
            return t(tokenBinding).precedence;
        }

        public static int getNumberOfOperators(long tokenBinding) {
            return t(tokenBinding).operators.size();
        }

        public static long getOperator(long tokenBinding, int index) {
            List<String> names = t(tokenBinding).operators;
            return index < 0 || index >= names.size() ? 0 : Handles.put(Catalogue.operator(names.get(index)));
        }
    }
}
