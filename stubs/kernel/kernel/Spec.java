// Stand-in for the native kernel library: a data specification. Codes are the ones of the Java
// enums LogicalType, Encoding and Storage.
package kernel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class Spec implements Serializable {
    private static final long serialVersionUID = 1L;
    /** LogicalType codes. */
    public static final int NONE = 0, BOOLEAN = 1, CHARACTER = 2, INTEGER = 3, REAL = 4, STRING = 5,
            ENUMERATION = 6, DATE = 7, TIME = 8, DATE_TIME = 9, DATE_TIME_OFFSET = 10, INTERVAL = 11,
            GUID = 12, REFERENCE = 13, INSTANCE = 14, LIST = 15, SET = 16, MAP = 17, SEQUENCE = 18,
            PATH_STEP = 19, ATTRIBUTE = 21, CLASS = 22;
    /** Encoding.Integer codes. */
    public static final int SIGNED = 1, UNSIGNED = 2;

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
    /** Name a list, set or map collection type was given. */
    public String collectionName;
    /** Enumeration labels and their values, in the order they were added. */
    public final ArrayList<String> labels = new ArrayList<>();
    public final ArrayList<Long> labelValues = new ArrayList<>();

    public Spec(int logicalType, int encoding, int storage) {
        this.logicalType = logicalType;
        this.encoding = encoding;
        this.storage = storage;
    }

    /** A specification of that logical type with the codes a bare builder gives. */
    public static Spec of(int logicalType) {
        switch (logicalType) {
            case BOOLEAN: return new Spec(BOOLEAN, 1, 1);        // BINARY, BYTE
            case CHARACTER: return new Spec(CHARACTER, 1, 1);    // BINARY, B8
            case INTEGER: return new Spec(INTEGER, SIGNED, 4);   // SIGNED, B32
            case REAL: return new Spec(REAL, 1, 8);              // IEEE, B64
            case STRING: return new Spec(STRING, 2, 2);          // UTF8, VARIABLE
            case GUID: return new Spec(GUID, 1, 16);             // BINARY, B128
            case ENUMERATION: {                                  // signed 32-bit values
                Spec s = new Spec(ENUMERATION, SIGNED, 4);
                s.element = of(INTEGER);
                return s;
            }
            case LIST: return new Spec(LIST, 0, 4);              // Storage.List VARIABLE
            case DATE: case TIME: case DATE_TIME: case DATE_TIME_OFFSET: case INTERVAL: case REFERENCE:
                return new Spec(logicalType, 1, 1);              // OBJY
            default: return new Spec(logicalType, 0, 0);
        }
    }

    public static Spec ofClass(int logicalType, String className) {
        Spec s = of(logicalType);
        s.className = className;
        return s;
    }

    public Spec copy() {
        Spec s = new Spec(logicalType, encoding, storage);
        s.fixedSize = fixedSize;
        s.className = className;
        s.inverseAttribute = inverseAttribute;
        s.key = key;
        s.element = element;
        s.identifier = identifier;
        s.collectionName = collectionName;
        s.labels.addAll(labels);
        s.labelValues.addAll(labelValues);
        return s;
    }

    /** Equal content, sub-specifications compared the same way. */
    public boolean sameAs(Spec o) {
        return o != null && logicalType == o.logicalType && encoding == o.encoding && storage == o.storage
                && fixedSize == o.fixedSize && Objects.equals(className, o.className)
                && Objects.equals(inverseAttribute, o.inverseAttribute) && same(key, o.key)
                && same(element, o.element) && same(identifier, o.identifier)
                && labels.equals(o.labels) && labelValues.equals(o.labelValues);
    }

    static boolean same(Spec a, Spec b) {
        return a == null ? b == null : a.sameAs(b);
    }
}
