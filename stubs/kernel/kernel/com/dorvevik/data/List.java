// Stand-in for the native kernel library: the List natives (kernel.KColl of kind LIST). An
// element read is the list's own element variable, so writing it changes the list.
package kernel.com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;

import kernel.Handles;
import kernel.KColl;
import kernel.Spec;
import kernel.Store;
import kernel.Var;

public class List {
    public static class Binding {
        static KColl l(long list) {
            return Handles.get(list, KColl.class);
        }

        /** Throws unless 0 <= index < bound; called holding Store.LOCK, with the change it guards. */
        static void check(KColl l, int index, int bound) {
            if (index < 0 || index >= bound)
                throw new ObjectivityException("List index " + index + " is out of range for size " + l.items.size());
        }

        public static long createList(long specAsLong) {
            return Handles.put(KColl.of(Spec.LIST, Handles.get(specAsLong, Spec.class)));
        }

        public static long get(long listAsLong, int index) {
            KColl l = l(listAsLong);
            synchronized (Store.LOCK) {
                return index < 0 || index >= l.items.size() ? 0 : Handles.put(l.items.get(index));
            }
        }

        public static void get(long listAsLong, int index, long variableAsLong) {
            KColl l = l(listAsLong);
            Var output = Handles.get(variableAsLong, Var.class);
            synchronized (Store.LOCK) {
                check(l, index, l.items.size());
                Var e = l.items.get(index);
                output.fill(e.spec, e.get());
            }
        }

        public static int capacity(long listAsLong) {
            KColl l = l(listAsLong);
            return Math.max(l.reserved, l.items.size());
        }

        public static int fixedCapacity(long listAsLong) {
            return fixedSize(listAsLong);
        }

        public static int fixedSize(long listAsLong) {
            KColl l = l(listAsLong);
            return l.spec == null ? 0 : l.spec.fixedSize;
        }

        public static void reserve(long listAsLong, int capacity) {
            l(listAsLong).reserved = capacity;
        }

        public static void add(long listAsLong, int index, long variableAsLong) {
            KColl l = l(listAsLong);
            Var value = Handles.get(variableAsLong, Var.class);
            synchronized (Store.LOCK) {
                check(l, index, l.items.size() + 1);
                l.add(index, value);
            }
        }

        public static void remove(long listAsLong, int index) {
            KColl l = l(listAsLong);
            synchronized (Store.LOCK) {
                check(l, index, l.items.size());
                l.changing().items.remove(index);
            }
        }

        public static void add(long listAsLong, long variableAsLong) {
            l(listAsLong).add(-1, Handles.get(variableAsLong, Var.class));
        }

        public static void close(long listAsLong) {
            Handles.close(listAsLong);
        }
    }
}
