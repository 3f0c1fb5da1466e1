// Stand-in for the native kernel library: policy collections (so far only the default policies
// that Statement.execute() passes, which the stand-in's statements do not consult).
package kernel.com.dorvevik.policy;

import java.util.LinkedHashMap;

import kernel.Handles;

public class Policies {
    /** The default policies: policy values by name (none). */
    static final LinkedHashMap<String, Object> DEFAULT = new LinkedHashMap<>();

    public static class Binding {
        public static void close(long policies) {
            Handles.close(policies);
        }

        public static long getDefaultPolicies() {
            return Handles.put(DEFAULT);
        }
    }
}
