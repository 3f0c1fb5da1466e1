// Stand-in for the native kernel library: Parameter, a configuration item that takes a value.
package kernel.com.dorvevik.db.configuration;

import kernel.Handles;
import kernel.KConfig;

public class Parameter {
    public static class Binding {
        public static String getDescription(long p) {
            return KConfig.item(p).description;
        }

        public static int getValueType(long p) {
            return KConfig.item(p).valueType;
        }

        public static String getValueName(long p) {
            return KConfig.item(p).name;
        }

        /** 0 for a parameter that is not of an enum type. */
        public static long getEnumDefinition(long p) {
            return Handles.put(KConfig.item(p).enumDef);
        }
    }
}
