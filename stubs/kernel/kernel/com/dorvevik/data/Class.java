// Stand-in for the native kernel library: Class, a schema class and the class lookups and scans.
package kernel.com.dorvevik.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kernel.Eval;
import kernel.Expr;
import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.KObject;
import kernel.KSeq;
import kernel.Schema;
import kernel.Spec;
import kernel.Store;
import kernel.Var;
import kernel.com.dorvevik.data.schemaProvider.SchemaProvider.Provider;

/**
 * Static entry points resolve a class handle to a KClass through Handles and answer from Schema,
 * handing any object result back as a new handle from Handles.put. getStatus is derived: a deleted
 * class gives 3, class number 0 gives 1, any other gives 2. createScanSequence gives 0 for an
 * unknown class or one of a transient provider; otherwise it selects matching objects from
 * Store.fed() and wraps each one in an INSTANCE variable inside a KSeq.
 */
public class Class {
    static final int UNACTIVATED = 1, ACTIVATED = 2, DELETED = 3;

    static KClass kclass(long handle) {
        return Handles.get(handle, KClass.class);
    }

    public static class Binding {
        public static boolean isEqual(long c, long other) {
            KClass a = kclass(c), b = kclass(other);
            return a == b || a.number != 0 && a.number == b.number && a.name.equals(b.name);
        }

        /** Objects of classes derived from the root persistent class can be referenced. */
        public static boolean isReferenceable(long c) {
            return Schema.isKindOf(kclass(c), Schema.ROOT);
        }

        public static long getProvider(long c) {
            return Handles.put(kernel.com.dorvevik.data.schemaProvider.SchemaProvider.of(kclass(c)));
        }

        /** The specification of an (embedded) instance of the class. */
        public static long getObjectSpecification(long c) {
            return Handles.put(Spec.ofClass(Spec.INSTANCE, kclass(c).name));
        }

        public static long getShapeNumber(long c) {
            return kclass(c).shape;
        }

        public static long getClassNumber(long c) {
            return kclass(c).number;
        }

        public static boolean isKindOf(long c, long other) {
            return Schema.isKindOf(kclass(c), kclass(other).name);
        }

        /** The attribute at that index (inherited attributes first), 0 outside them. */
        public static long getAttribute(long c, int index) {
            List<KAttr> all = Schema.allAttributes(kclass(c));
            return index >= 0 && index < all.size() ? Handles.put(all.get(index)) : 0;
        }

        public static int getNumberOfAttributes(long c) {
            return Schema.allAttributes(kclass(c)).size();
        }

        public static long lookupAttribute(long c, String name) {
            return Handles.put(Schema.attribute(kclass(c), name));
        }

        public static long lookupAttribute(long c, long id) {
            for (KAttr a : Schema.allAttributes(kclass(c)))
                if (a.id == id) return Handles.put(a);
            return 0;
        }

        /** A sequence of ATTRIBUTE variables, inherited attributes first. */
        public static long getAttributes(long c) {
            List<Var> items = new ArrayList<>();
            for (KAttr a : Schema.allAttributes(kclass(c))) items.add(new Var(Spec.of(Spec.ATTRIBUTE), a));
            return Handles.put(new KSeq(items));
        }

        public static long getSuperclassNumber(long c) {
            KClass s = Schema.superclass(kclass(c));
            return s == null ? 0 : s.number;
        }

        public static String getSuperclassName(long c) {
            return kclass(c).superclass;
        }

        public static String getName(long c) {
            return kclass(c).name;
        }

        public static int getStatus(long c) {
            KClass k = kclass(c);
            return k.deleted ? DELETED : k.number == 0 ? UNACTIVATED : ACTIVATED;
        }

        public static void close(long c) {
            Handles.close(c);
        }

        public static long lookupClass(String name, long provider) {
            Provider p = Handles.get(provider, Provider.class);
            synchronized (Store.LOCK) {
                return name == null ? 0 : Handles.put(Schema.classes(p.transientProvider).get(name));
            }
        }

        public static long lookupClass(long shapeNumber) {
            return Handles.put(Schema.findByNumber(shapeNumber));
        }

        public static long lookupClass(String name) {
            return Handles.put(Schema.find(name));
        }

        /**
         * A sequence of INSTANCE variables holding the persistent objects of the class and its
         * subclasses for which the predicate (kernel.Expr predicate text; "" for all) holds, in
         * object id order.
         */
        public static long createScanSequence(long classNumber, String predicate) {
            KClass c = Schema.findByNumber(classNumber);
            if (c == null || c.transientProvider) return 0;
            Expr test = predicate == null || predicate.trim().isEmpty() ? null : Expr.parsePredicate(predicate);
            List<Var> items = new ArrayList<>();
            for (KObject o : Eval.select(Store.fed(), c.name, test, Collections.<String, Object>emptyMap(), 0))
                items.add(new Var(Spec.ofClass(Spec.INSTANCE, o.className), o));
            return Handles.put(new KSeq(items));
        }
    }
}
