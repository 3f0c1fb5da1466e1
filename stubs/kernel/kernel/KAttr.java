// Stand-in for the native kernel library: an attribute of a schema class.
package kernel;

import java.io.Serializable;

public class KAttr implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public long id;
    public Spec spec;
    /** Name of the class that declares it. */
    public String owner;
    /** For an attribute of a persistent Java class: SchemaField's attribute kind code (array flags included) and other class name. */
    public int kind = -1;
    public String otherClass;

    public KAttr(String name, Spec spec) {
        this.name = name;
        this.spec = spec;
    }
}
