// Stand-in for the native kernel library: the entries of a NamedMap, in its order. Binding.next
// returns NamedMapEntryIterator.EntryInfo, a class only its own package can name, so that method
// is inherited from com.dorvevik.db.internal.collectionSupport.NamedMapEntryStandIn (stubs/kernel),
// which fills an EntryInfo from next below.
package kernel.com.dorvevik.db.internal.collectionSupport;

import com.dorvevik.db.internal.collectionSupport.NamedMapEntryStandIn;

import kernel.Handles;
import kernel.KStoredColl;
import kernel.KStoredColl.Entry;

public class NamedMapEntryIterator {
    /** The next entry as its name and a fresh handle to its value; null at the end. */
    public static Object[] next(long iterator) {
        Entry e = KStoredColl.cursor(iterator).advance();
        return e == null ? null : new Object[] {e.key, KStoredColl.handle(e.value)};
    }

    public static class Binding extends NamedMapEntryStandIn {
        public static long init(long map) {
            return KStoredColl.iterator(map);
        }

        public static void cleanupIterator(long iterator) {
            Handles.close(iterator);
        }
    }
}
