// Stand-in for the native kernel library: the value behind a Variable handle. A variable either
// holds its own value or is bound to an attribute of an object, whose value it then reads and
// writes in place.
package kernel;

public class Var {
    public Spec spec;
    private Object value;
    private KObject owner;
    private String attribute;

    public Var(Spec spec, Object value) {
        this.spec = spec;
        this.value = value;
    }

    /** Binds this variable to an attribute of an object. */
    public void bind(KObject owner, KAttr attr) {
        this.owner = owner;
        this.attribute = attr.name;
        this.spec = attr.spec;
        this.value = null;
    }

    public boolean isBound() {
        return owner != null;
    }

    public Object get() {
        return owner != null ? owner.values.get(attribute) : value;
    }

    public void set(Object newValue) {
        if (owner != null) owner.values.put(attribute, newValue);
        else value = newValue;
    }

    /** Ends a binding; the variable keeps its specification and no value. */
    public void unbind() {
        owner = null;
        attribute = null;
        value = null;
    }

    public KObject owner() {
        return owner;
    }

    public String attribute() {
        return attribute;
    }
}
