/*
 * Wraps a native schema class handle and exposes its name, status, superclass, attributes,
 * numbering and specification through static native methods in Binding. When a native call returns
 * a zero handle, optional results such as attributes, class lookups and the object specification
 * become null. Required results, the provider and the scan sequence, throw ObjectivityException
 * instead. Static lookupClass overloads find classes by shape number or by name, optionally within
 * a SchemaProvider, and createScanSequence wraps a native Sequence built from a class number.
 * Equality checks handles and then the native comparison, while hashCode uses the shape number.
 */
package com.dorvevik.data;

import com.dorvevik.data.schemaProvider.SchemaProvider;
import com.dorvevik.db.ObjectivityException;

import java.util.HashMap;

public class Class extends Component
{
    public Class(long classAsLong)
    {
        super(classAsLong);
    }
    public long getClassAsLong() { return mComponentAsLong; }

    /**
     * Overrides the equals method.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        // Requires the exact same runtime class, so a plain Component with the same handle is not
        // equal.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Class other = (Class) obj;
        // Identical handles short-circuit before the native comparison.
        if (getComponentAsLong() == other.getComponentAsLong())
        {
            return true;
        }

        if (Binding.isEqual(getComponentAsLong(), other.getComponentAsLong()))
        {
            return true;
        }

        return false;
    }

    /**
     * Overrides the hashCode method.
     */
    @Override
    public int hashCode()
    {
        // The hash depends only on the shape number, which is fetched natively on every call.
        return Long.valueOf(getShapeNumber()).hashCode();
    }

    /**
     * Maps the native integer status codes 1, 2 and 3 to constants; any other code has no
     * constant.
     */
    public static enum ClassStatus
    {
        UNACTIVATED(1),
        ACTIVATED(2),
        DELETED(3);

        private final int mIntValue;

        /**
         * Filled once in the static block from values(), so a lookup by code is a single map get.
         */
        private static java.util.Map<Integer, ClassStatus> intToEnum = new HashMap<>();
        // initialize the map
        static {
            for (ClassStatus type : ClassStatus.values()) {
                intToEnum.put(type.getValue(), type);
            }
        }

        private ClassStatus(int val)
        {
            mIntValue = val;
        }

        public int getValue()
        {
            return mIntValue;
        }

        /**
         * For example, 2 gives ACTIVATED, while 0 or 4 misses the map and throws
         * ObjectivityException.
         */
        public static ClassStatus getClassStatus(int value)
        {
            ClassStatus obj = intToEnum.get(value);
            if (obj == null) throw new ObjectivityException("Unable to determine ClassSatus");
            return obj;
        }
    }

    public ClassStatus getStatus()
    {
        // Converts the native int status through getClassStatus, so an unexpected code surfaces
        // here as ObjectivityException.
        return ClassStatus.getClassStatus(Binding.getStatus(mComponentAsLong));
    }

    public String getName()
    {
        return Binding.getName(mComponentAsLong);
    }

    public String getSuperclassName()
    {
        return Binding.getSuperclassName(mComponentAsLong);
    }

    public long getSuperclassNumber()
    {
        return Binding.getSuperclassNumber(mComponentAsLong);
    }

    public Sequence getAttributes()
    {
        long result = Binding.getAttributes(mComponentAsLong);
        // A zero handle means no attribute sequence and is reported as null rather than as an
        // exception.
        if (result == 0) return null;
        return new Sequence(result);
    }

    public Attribute lookupAttribute(String attributeName)
    {
        // Returns null rather than throwing when the native lookup yields a zero handle.
        long result = Binding.lookupAttribute(mComponentAsLong, attributeName);
        if (result == 0) return null;
        return new Attribute(result);
    }

    public Attribute lookupAttribute(long id)
    {
        // Uses the same zero-to-null mapping as the name lookup, keyed by attribute id instead.
        long result = Binding.lookupAttribute(mComponentAsLong, id);
        if (result == 0) return null;
        return new Attribute(result);
    }

    // return the number of attributes of this class
    public int getNumberOfAttributes()
    {
        return Binding.getNumberOfAttributes(mComponentAsLong);
    }

    // given an index in the array of attributes,
    // return the Attribute located at that index
    public Attribute getAttribute(int index)
    {
        // No Java-side bounds check against getNumberOfAttributes is made; any zero handle from
        // the native side becomes null.
        long result = Binding.getAttribute(mComponentAsLong, index);
        if (result != 0) return new Attribute(result);
        else return null;
    }

    public boolean isKindOf(Class other)
    {
        // Checked here because the other class's handle is read before the native call.
        if (other == null) throw new NullPointerException("The argument other cannot be null.");
        return Binding.isKindOf(mComponentAsLong, other.getClassAsLong());
    }

    public long getClassNumber()
    {
        return Binding.getClassNumber(mComponentAsLong);
    }

    public long getShapeNumber()
    {
        return Binding.getShapeNumber(mComponentAsLong);
    }

    public DataSpecification getObjectSpecification()
    {
        long result = Binding.getObjectSpecification(mComponentAsLong);
        if (result != 0) return new DataSpecification(result);
        else return null;
    }

    public SchemaProvider getProvider()
    {
        long result = Binding.getProvider(mComponentAsLong);
        // Unlike most lookups in this class, a missing provider is treated as an error rather than
        // returned as null.
        if (result == 0) throw new ObjectivityException("Error retrieving the SchemaProvider of the Class");
        return new SchemaProvider(result);
    }

    public boolean isReferenceable()
    {
        return Binding.isReferenceable(mComponentAsLong);
    }

    public static Class lookupClass(long shapeNumber)
    {
        long result = Binding.lookupClass(shapeNumber);
        if (result == 0) return null;
        return new Class(result);
    }

    public static Class lookupClass(String name, SchemaProvider provider)
    {
        // Only provider is checked; name is passed to the native side as given.
        if (provider ==null) throw new NullPointerException("The argument provider cannot be null");

        long result = Binding.lookupClass(name, provider.getSchemaProviderAsLong());
        if (result == 0) return null;
        return new Class(result);
    }

    public static Class lookupClass(String name)
    {
        long result = Binding.lookupClass(name);
        if (result == 0) return null;
        return new Class(result);
    }

    public static Sequence createScanSequence(long classNumber, String predicate)
    {
        long result = Binding.createScanSequence(classNumber, predicate);
        // A zero handle throws ObjectivityException, so callers never receive a null Sequence.
        if (result == 0) throw new ObjectivityException("Failure to create Scan Sequence");
        return new Sequence(result);
    }

    public static Sequence createScanSequence(long classNumber)
    {
        // Delegates to the two-argument overload, so failure behaves the same way.
        return createScanSequence(classNumber, "");
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Releases the native class handle when this wrapper is collected.
        Binding.close(mComponentAsLong);
    }
    /**
     * Native entry points; lookupAttribute and lookupClass are overloaded natively by argument
     * type.
     */
    static class Binding
    {
        private native static   boolean isEqual(long classAsLong, long other);
        private native static   boolean isReferenceable(long classAsLong);
        private native static   long getProvider(long classAsLong);
        private native static   long getObjectSpecification(long classAsLong);
        private native static   long getShapeNumber(long classAsLong);
        private native static   long getClassNumber(long classAsLong);
        private native static   boolean isKindOf(long classAsLong, long other);
        private native static   long getAttribute(long classAsLong, int index);
        private native static   int getNumberOfAttributes(long classAsLong);
        private native static   long lookupAttribute(long classAsLong, String name);
        private native static   long lookupAttribute(long classAsLong, long id);


        private native static   long getAttributes(long classAsLong);
        private native static   long getSuperclassNumber(long classAsLong);
        private native static   String getSuperclassName(long classAsLong);
        private native static   String getName(long classAsLong);
        private native static   int getStatus(long classAsLong);
        private native static   void close(long classAsLong);

        private native static  long lookupClass(String name, long provider);
        private native static  long lookupClass(long shapeNumber);
        private native static long lookupClass(String name);
        private native static long createScanSequence(long classNumber, String predicate);

    }
}
