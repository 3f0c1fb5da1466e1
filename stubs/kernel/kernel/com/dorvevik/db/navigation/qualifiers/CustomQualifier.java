// Stand-in for the native kernel library: the CustomQualifier natives; the qualifier calls back
// the Java object's qualify.
package kernel.com.dorvevik.db.navigation.qualifiers;

import kernel.Handles;
import kernel.Nav;

public class CustomQualifier {
    public static class Binding {
        public static long init(com.dorvevik.db.navigation.qualifiers.CustomQualifier qualifierAsObject) {
            return Handles.put(new Nav.Qual(qualifierAsObject));
        }
    }
}
