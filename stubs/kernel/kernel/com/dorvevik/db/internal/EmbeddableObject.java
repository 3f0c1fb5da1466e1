// Stand-in for the native kernel library: EmbeddableObject. An embedded object is a KObject
// without an id held in an attribute of its holder (a persistent object or another embedded
// object); a change of it is a change of the persistent object it is part of.
package kernel.com.dorvevik.db.internal;

import com.dorvevik.db.TransactionException;

import kernel.Handles;
import kernel.KAttr;
import kernel.KClass;
import kernel.KObject;
import kernel.Store;
import kernel.Tx;

public class EmbeddableObject {
    /** A new object of the class with its embedded attributes made as well. */
    public static KObject make(String className) {
        KObject o = new KObject(className);
        for (KAttr a : SchemaClass.attributes(className))
            if (a.kind == com.dorvevik.db.internal.SchemaField.Embedded && a.otherClass != null)
                o.values.put(a.name, make(a.otherClass));
        return o;
    }

    public static class Binding {
        public static boolean equals(long first, long second) {
            Object a = Handles.find(first);
            return a instanceof KObject && a == Handles.find(second);
        }

        /**
         * The embedded object the parent's attribute holds; one is made (and kept, when the
         * transaction allows updates) if the attribute has none.
         */
        public static long createEmbeddableObject(long parent, long attribute) {
            KObject p = AbstractStorableObject.object(parent);
            KAttr a = Handles.get(attribute, KAttr.class);
            Object held;
            synchronized (Store.LOCK) {
                held = p.values.get(a.name);
            }
            KObject e = held instanceof KObject ? (KObject) held : make(a.otherClass);
            if (e != held) {
                try {
                    Tx.writing(AbstractStorableObject.top(p));
                    synchronized (Store.LOCK) {
                        p.values.put(a.name, e);
                    }
                } catch (TransactionException readOnly) {
                    // read without an update transaction: a default value, not kept
                }
            }
            AbstractStorableObject.hold(e, p);
            return Handles.put(e);
        }

        /** A new embedded object of its own, held by nothing yet. */
        public static long createEmbeddableObject(long schemaClass) {
            return Handles.put(make(Handles.get(schemaClass, KClass.class).name));
        }

        public static void addRefEmbeddableObjectPtr(long objectPtr) {
            AbstractStorableObject.Binding.addRef(objectPtr);
        }
    }
}
