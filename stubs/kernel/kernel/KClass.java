// Stand-in for the native kernel library: a schema class.
package kernel;

import java.io.Serializable;
import java.util.ArrayList;

public class KClass implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String superclass;
    public long number;
    public long shape;
    public final ArrayList<KAttr> attributes = new ArrayList<>();
    /** Set when a schema edit deleted the class. */
    public boolean deleted;
    /** True for a class of the transient schema provider (not kept in a federation). */
    public boolean transientProvider;

    public KClass(String name) {
        this.name = name;
    }

    public KAttr attribute(String attributeName) {
        for (KAttr a : attributes)
            if (a.name.equals(attributeName)) return a;
        return null;
    }
}
