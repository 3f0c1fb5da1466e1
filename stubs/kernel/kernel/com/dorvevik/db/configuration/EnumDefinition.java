// Stand-in for the native kernel library: EnumDefinition, the symbolic names of an enum
// parameter's values (a name's value is its index in the definition).
package kernel.com.dorvevik.db.configuration;

import kernel.Handles;
import kernel.KConfig;
import kernel.KConfig.EnumDef;

public class EnumDefinition {
    static EnumDef def(long handle) {
        return Handles.get(handle, EnumDef.class);
    }

    public static class Binding {
        public static String getName(long e) {
            return def(e).name;
        }

        public static long getNumberOfValues(long e) {
            return def(e).names.size();
        }

        public static int getValue(long e, String symbolicName) {
            int value = def(e).names.indexOf(symbolicName);
            return KConfig.check(value < 0 ? null : value, "No value " + symbolicName + " in " + def(e).name);
        }

        public static String getSymbolicName(long e, int value) {
            return getSymbolicNameByIndex(e, value);
        }

        public static String getSymbolicNameByIndex(long e, long index) {
            EnumDef d = def(e);
            return KConfig.check(index >= 0 && index < d.names.size() ? d.names.get((int) index) : null, "No value " + index + " in " + d.name);
        }
    }
}
