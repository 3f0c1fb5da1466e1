/*
 * Wraps a native schema attribute handle held in mComponentAsLong and forwards each query to a
 * static native method in the nested Binding class, passing that handle. Equality first compares
 * handles and then asks the native side, while the hash is built from offset, name and value
 * specification. finalize releases the handle through Binding.close.
 */
package com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;

public class Attribute extends Component
{
    public Attribute(long attributeAsLong)
    {
        super(attributeAsLong);
    }
    public long getAttributeAsLong() { return mComponentAsLong; }

    public String getName()
    {
        return Binding.getName(mComponentAsLong);
    }

    public long getId()
    {
        return Binding.getId(mComponentAsLong);
    }

    public DataSpecification getAttributeValueSpecification()
    {
        // A zero handle from the native side means the lookup failed, so this throws
        // ObjectivityException instead of wrapping zero in a DataSpecification.
        long result = Binding.getAttributeValueSpecification(mComponentAsLong);
        if (result == 0)
            throw new ObjectivityException("Error retrieving the Value Specification of the Attribute.");
        return new DataSpecification(result);
    }

    public long getOffset()
    {
        return Binding.getOffset(mComponentAsLong);
    }
    public long getFixedArrayElementSize()
    {
        return Binding.getFixedArrayElementSize(mComponentAsLong);
    }
    public long getVariableArrayElementSize()
    {
        return Binding.getVariableArrayElementSize(mComponentAsLong);
    }
    public boolean ensureLatest()
    {
        return Binding.ensureLatest(mComponentAsLong);
    }
    public boolean isLatest()
    {
        return Binding.isLatest(mComponentAsLong);
    }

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
        // The exact runtime class must match, so an Attribute never equals a Component or a
        // subclass instance, even with the same handle.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Attribute other = (Attribute) obj;
        // Identical handles mean the same native object, so the native comparison below is
        // skipped.
        if (getComponentAsLong() == other.getComponentAsLong())
        {
            return true;
        }

        // Different handles may still refer to attributes that the native side reports as equal.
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
        // Uses the usual 31-multiplier combination; for example, offset 8 with name hash N and
        // spec hash S gives ((1*31+8)*31+N)*31+S = (39*31+N)*31+S. It makes three native calls,
        // and getAttributeValueSpecification throws ObjectivityException if its lookup returns
        // zero.
        int hash = 1;
        hash = hash * 31 + Long.valueOf(getOffset()).hashCode();
        hash = hash * 31 + getName().hashCode();
        hash = hash * 31 + getAttributeValueSpecification().hashCode();
        return hash;
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Releases the native handle once this wrapper is garbage collected.
        Binding.close(mComponentAsLong);
    }

    /**
     * Holds the native entry points, and each one takes the attribute handle as its first
     * argument.
     */
    static class Binding
    {
        private native static  boolean isLatest(long mComponentAsLong);
        private native static   boolean isEqual(long mComponentAsLong, long other);
        private native static   boolean ensureLatest(long mComponentAsLong);
        private native static   long getVariableArrayElementSize(long mComponentAsLong);
        private native static   long getFixedArrayElementSize(long mComponentAsLong);
        private native static   long getOffset(long mComponentAsLong);
        private native static   long getAttributeValueSpecification(long mComponentAsLong);
        private native static   long getId(long mComponentAsLong);
        private native static   String getName(long mComponentAsLong);

        private native static   void close(long mComponentAsLong);
    }
}
