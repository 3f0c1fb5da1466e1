// Stand-in for the native kernel library: an object (persistent, transient or embedded) with its
// attribute values by attribute name.
package kernel;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class KObject implements Serializable {
    private static final long serialVersionUID = 1L;
    /** Packed object id; 0 for a transient or embedded object. */
    public long oid;
    public String className;
    public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    public boolean deleted;

    public KObject(String className) {
        this.className = className;
    }
}
