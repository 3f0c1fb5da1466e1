// Stand-in for the native kernel library: the text Variable serialize gives for an object, which
// RowDataImpl parses back into typed columns. Its parser is the only definition of the text:
// "8192 <transient> <class> " then, per attribute in class order, the logical type bit and the
// value's tokens, and an end token, all separated by single spaces.
package kernel;

import java.util.List;

import com.dorvevik.db.ObjectivityException;

public final class RowText {
    private final StringBuilder text = new StringBuilder();

    private RowText() {}

    /** The row text of an object value. */
    public static String of(Object value) {
        if (!(value instanceof KObject)) throw new ObjectivityException("Only an object can be serialized");
        KObject o = (KObject) value;
        RowText r = new RowText();
        r.add(bit(Spec.INSTANCE)).add(o.oid == 0 ? 1 : 0);
        r.object(o);
        // A last token the parser never reads: its trim would drop a trailing empty string.
        return r.add(0).text.toString();
    }

    private RowText add(Object token) {
        if (text.length() > 0) text.append(' ');
        text.append(token);
        return this;
    }

    /** The logical type as the bit RowDataImpl.getLogicalIndex maps back. */
    static long bit(int logicalType) {
        return logicalType == 0 ? 0 : 1L << (logicalType - 1);
    }

    /** A class: "-1" for none, else a marker and the class number. */
    private void classRef(KClass c) {
        if (c == null) add(-1);
        else add(1).add(c.number);
    }

    private void object(KObject o) {
        KClass c = Schema.classOf(o);
        classRef(c);
        if (c == null) return;
        List<KAttr> attributes = Schema.allAttributes(c);
        synchronized (Store.LOCK) {
            for (KAttr a : attributes) value(a.spec, o.values.get(a.name));
        }
    }

    /** A string as its length and its text (an empty string is an empty token). */
    private void string(String s) {
        add(s.length()).add(s);
    }

    private void value(Spec s, Object v) {
        if (v == null) v = Var.defaultOf(s);
        add(bit(s.logicalType));
        switch (s.logicalType) {
            case Spec.BOOLEAN:
                add(Boolean.TRUE.equals(v) ? 1 : 0);
                break;
            case Spec.CHARACTER:
                add(v);
                break;
            case Spec.INTEGER:
            case Spec.ENUMERATION:
                add(s.encoding).add(s.storage).add(Var.big(v, s));
                break;
            case Spec.REAL: {
                String number = s.storage == 4 ? Float.toString((float) (double) (Double) v) : Double.toString((Double) v);
                add(s.encoding).add(number).add(s.storage).add(number);
                break;
            }
            case Spec.STRING:
                add(s.encoding);
                string((String) v);
                break;
            case Spec.DATE:
            case Spec.INTERVAL:
                add(v == null ? -1 : v);
                break;
            case Spec.TIME:
                add(v == null ? -1 : ((long[]) v)[0]);
                break;
            case Spec.DATE_TIME:
            case Spec.DATE_TIME_OFFSET:
                if (v == null) add(0).add(-1);
                else add(((long[]) v)[1]).add(((long[]) v)[0]);
                if (s.logicalType == Spec.DATE_TIME_OFFSET) add(v == null ? 0 : ((long[]) v)[2]);
                break;
            case Spec.GUID:
                for (byte b : v == null ? new byte[16] : (byte[]) v) add(b);
                break;
            case Spec.REFERENCE: {
                long oid = v == null ? 0 : (Long) v;
                add(oid >>> 48 & 0xFFFF).add(oid >>> 32 & 0xFFFF).add(oid >>> 16 & 0xFFFF).add(oid & 0xFFFF);
                break;
            }
            case Spec.CLASS:
                classRef((KClass) v);
                break;
            case Spec.INSTANCE:
                if (v == null) add(-1);
                else object((KObject) v);
                break;
            case Spec.LIST:
            case Spec.SET:
            case Spec.MAP: {
                KColl c = v == null ? new KColl(s.logicalType, s) : (KColl) v;
                spec(c.spec != null ? c.spec : s);
                synchronized (Store.LOCK) {
                    add(c.items.size());
                    for (int i = 0; i < c.items.size(); i++) {
                        if (c.kind == Spec.MAP) value(c.keys.get(i).spec, c.keys.get(i).get());
                        value(c.items.get(i).spec, c.items.get(i).get());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A specification: type bit (0 for none), class name, a number, inverse attribute name,
     * encoding (a list's storage code, which the parser reads from there), storage, fixed size,
     * alignment, class, then the key, element and identifier specifications.
     */
    private void spec(Spec s) {
        if (s == null) {
            add(0);
            return;
        }
        add(bit(s.logicalType));
        string(s.className == null ? "" : s.className);
        add(0);
        string(s.inverseAttribute == null ? "" : s.inverseAttribute);
        add(s.logicalType == Spec.LIST ? s.storage : s.encoding).add(s.storage).add(s.fixedSize).add(0);
        classRef(s.className == null ? null : Schema.find(s.className));
        spec(s.key);
        spec(s.element);
        spec(s.identifier);
    }
}
