// Stand-in for the native kernel library: expression visitors. Nothing in Java makes one; close
// accepts any handle, as every close does.
package kernel.com.dorvevik.expression;

import kernel.Handles;

public class ExpressionVisitor {
    public static class Binding {
        public static void close(long visitor) {
            Handles.close(visitor);
        }
    }
}
