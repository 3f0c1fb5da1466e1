// Stand-in for the native kernel library: an iteration over a persistent collection
// (kernel.KStoredColl.Cursor). For a map the elements are its keys and currentValue gives values.
package kernel.com.dorvevik.db.collections.specialized;

import java.util.List;
import java.util.NoSuchElementException;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.internal.ObjectDetailsWrapper;

import kernel.Handles;
import kernel.KStoredColl;
import kernel.KStoredColl.Cursor;
import kernel.KStoredColl.Entry;
import kernel.Tx;

public class CollectionIterator {
    public static class Binding {
        /** The iteration session: a handle to the collection, closed by cleanup. */
        public static long init(long collection) {
            return Handles.put(KStoredColl.object(collection));
        }

        public static void cleanup(long iterator, long session, boolean finalizing) {
            Handles.close(iterator);
            Handles.close(session);
        }

        private static List<Entry> entries(Cursor c) {
            return c.content().entries;
        }

        /** Moves the cursor to a position and gives a fresh handle to the element there. */
        private static long move(Cursor c, int pos) {
            if (pos < 0 || pos >= entries(c).size()) throw new NoSuchElementException("No element at " + pos);
            c.pos = pos;
            return KStoredColl.handle(c.entry().key);
        }

        public static boolean hasNext(long iterator) {
            Cursor c = KStoredColl.cursor(iterator);
            return c.pos + 1 < entries(c).size();
        }

        public static long next(long iterator) {
            Cursor c = KStoredColl.cursor(iterator);
            return move(c, c.pos + 1);
        }

        public static boolean hasPrevious(long iterator) {
            return KStoredColl.cursor(iterator).pos > 0;
        }

        public static long previous(long iterator) {
            Cursor c = KStoredColl.cursor(iterator);
            return move(c, c.pos - 1);
        }

        public static int currentIndex(long iterator) {
            return KStoredColl.cursor(iterator).pos;
        }

        /** Removes the current element; the next one becomes the next again. */
        public static void remove(long iterator) {
            Cursor c = KStoredColl.cursor(iterator);
            if (c.entry() == null) throw new IllegalStateException("No current element to remove");
            Tx.writing(c.coll);
            entries(c).remove(c.pos--);
        }

        /** Replaces the current element of a list (a sorted or hashed collection keeps its order by its elements). */
        public static void set(long iterator, long objectHandle) {
            Cursor c = KStoredColl.cursor(iterator);
            if (!c.content().kind.equals("TreeList")) throw new ObjectivityException("Only a list's element can be replaced in place");
            if (c.entry() == null) throw new IllegalStateException("No current element to replace");
            Tx.writing(c.coll);
            entries(c).set(c.pos, new Entry(KStoredColl.idOf(objectHandle), 0, 0));
        }

        public static ObjectDetailsWrapper current(long iterator) {
            return KStoredColl.element(KStoredColl.cursor(iterator).entry(), false);
        }

        /** A map's value at the cursor; the element itself for another collection. */
        public static ObjectDetailsWrapper currentValue(long iterator) {
            Cursor c = KStoredColl.cursor(iterator);
            return KStoredColl.element(c.entry(), c.content().kind.endsWith("Map"));
        }

        public static boolean goTo(long iterator, long objectHandle) {
            Cursor c = KStoredColl.cursor(iterator);
            Long id = KStoredColl.idOf(objectHandle);
            for (int i = 0; i < entries(c).size(); i++)
                if (id.equals(entries(c).get(i).key)) {
                    c.pos = i;
                    return true;
                }
            return false;
        }

        public static long goTo(long iterator, int position) {
            return move(KStoredColl.cursor(iterator), position);
        }

        public static long goToLast(long iterator) {
            Cursor c = KStoredColl.cursor(iterator);
            return entries(c).isEmpty() ? 0 : move(c, entries(c).size() - 1);
        }

        public static void reset(long iterator) {
            KStoredColl.cursor(iterator).pos = -1;
        }
    }
}
