// Stand-in for the native kernel library: the ObjectIdQualifier natives (kernel.Nav.Qual).
package kernel.com.dorvevik.db.navigation.qualifiers;

import kernel.Handles;
import kernel.Nav;

public class ObjectIdQualifier {
    public static class Binding {
        public static long init(long objectId, String targetTypeClassName) {
            return Handles.put(new Nav.Qual(objectId, targetTypeClassName));
        }

        public static long init(long objectId) {
            return init(objectId, null);
        }

        public static String getTargetType(long ptrAsLong) {
            return Nav.qual(ptrAsLong).targetType;
        }

        public static long getTargetId(long ptrAsLong) {
            return Nav.qual(ptrAsLong).target;
        }
    }
}
