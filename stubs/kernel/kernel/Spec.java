// Stand-in for the native kernel library: a data specification. Codes are the ones of the Java
// enums LogicalType, Encoding and Storage.
package kernel;

import java.io.Serializable;

public class Spec implements Serializable {
    private static final long serialVersionUID = 1L;
    public int logicalType;
    public int encoding;
    public int storage;
    public int fixedSize;
    /** Associated class of a reference or instance specification. */
    public String className;
    public String inverseAttribute;
    public Spec key;
    public Spec element;
    public Spec identifier;

    public Spec(int logicalType, int encoding, int storage) {
        this.logicalType = logicalType;
        this.encoding = encoding;
        this.storage = storage;
    }
}
