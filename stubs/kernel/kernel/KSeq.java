// Stand-in for the native kernel library: a sequence of variables (query results, attribute
// lists, collection elements, map keys). Its cursor starts before the first item; reset puts it
// back there, so every Java iterator goes through the sequence from the start.
package kernel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class KSeq implements Serializable {
    private static final long serialVersionUID = 1L;
    public final ArrayList<Var> items = new ArrayList<>();
    private int position = -1;

    public KSeq() {}

    public KSeq(Collection<Var> vars) {
        items.addAll(vars);
    }

    public KSeq add(Var item) {
        items.add(item);
        return this;
    }

    public void reset() {
        position = -1;
    }

    /** Moves to the next item; false at the end. */
    public boolean next() {
        if (position < items.size()) position++;
        return position < items.size();
    }

    /** The item at the cursor, or null before the first and after the last. */
    public Var current() {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
}
