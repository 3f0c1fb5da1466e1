// Stand-in for the native kernel library: the Component natives, for every kind of handle a
// component wrapper holds (object, reference variable, collection, sequence, class, attribute,
// path step): compare and equality by value, copy of another component's value.
package kernel.com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;

import kernel.Handles;
import kernel.KColl;
import kernel.KObject;
import kernel.Store;
import kernel.Tx;
import kernel.Var;

public class Component {
    public static class Binding {
        static Object c(long component) {
            Object o = Handles.find(component);
            if (o == null) throw new ObjectivityException("Invalid Component handle: " + component);
            return o;
        }

        public static boolean isEqual(long mComponentAsLong, long other) {
            return Handles.find(other) != null && Var.same(c(mComponentAsLong), c(other));
        }

        /** An empty embedded object of no class. */
        public static long create() {
            return Handles.put(new KObject(null));
        }

        public static int compare(long mComponentAsLong, long other) {
            return Var.order(c(mComponentAsLong), c(other));
        }

        /** Copies the other's value: a reference's target, an object's values, a collection's elements. */
        public static void setEqualTo(long mComponentAsLong, long other) {
            Object to = c(mComponentAsLong), from = c(other);
            if (to instanceof Var && from instanceof Var) {
                ((Var) to).put(Var.copy(((Var) from).get()), ((Var) from).spec);
            } else if (to instanceof KObject && from instanceof KObject) {
                Tx.writing((KObject) to);
                synchronized (Store.LOCK) {
                    ((KObject) to).values.clear();
                    for (java.util.Map.Entry<String, Object> e : ((KObject) from).values.entrySet())
                        ((KObject) to).values.put(e.getKey(), Var.copy(e.getValue()));
                }
            } else if (to instanceof KColl && from instanceof KColl) {
                KColl copy = ((KColl) from).copy();
                ((KColl) to).changing();
                synchronized (Store.LOCK) {
                    ((KColl) to).items.clear();
                    ((KColl) to).keys.clear();
                    ((KColl) to).items.addAll(copy.items);
                    ((KColl) to).keys.addAll(copy.keys);
                }
            } else {
                throw new ObjectivityException("The components are not of the same kind");
            }
        }

        public static long getSpecification(long mComponentAsLong, boolean detailed) {
            return Handles.put(Variable.Binding.specOf(c(mComponentAsLong)));
        }

        public static void close(long mComponentAsLong) {
            Handles.close(mComponentAsLong);
        }
    }
}
