package com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * Base wrapper holding a raw native handle; subclasses read and write mComponentAsLong directly.
 */
public class Component
{
    static
    {
        Objy.startup();
    }

    protected long mComponentAsLong;
    /**
     * The wrapper this one was copied from, kept reachable so that its finalizer does not close
     * the shared handle while this copy still uses it.
     */
    private Component mHandleOwner;
    long getComponentAsLong()
    {
        return mComponentAsLong;
    }

    Component(long componentAsLong)
    {
        this.mComponentAsLong = componentAsLong;
    }

    /**
     * Leaves the handle at 0 for subclasses that create their own native object afterwards.
     */
    protected Component(int i) { }

    public Component(Component other)
    {
        if (other == null)
            throw new NullPointerException("argument other cannot be null");
        // Copies the handle only, so both wrappers refer to the same native object; other stays
        // reachable from this copy, so its finalizer cannot close the handle first.
        this.mComponentAsLong = other.getComponentAsLong();
        this.mHandleOwner = other;
    }

    public DataSpecification getSpecification(boolean detailed)
    {
        long dsAsLong = Binding.getSpecification(mComponentAsLong, detailed);
        if (dsAsLong == 0) throw new ObjectivityException("Failure to retrieve the Component's Specification");
        return new DataSpecification(dsAsLong);
    }

    public DataSpecification getSpecification()
    {
        return getSpecification(true);
    }

    /**
     * Compare the contents of two components.
     * <p/>
     *
     * @param other The component to compare with
     * @return intValue
     */
    public int compare(Component other)
    {
        if (other == null)
            throw new NullPointerException("argument other cannot be null");
        // Compares contents natively; the sign convention of the result is set by the native side.
        return Binding.compare(mComponentAsLong, other.getComponentAsLong());
    }

    /**
     * Set "this" equal to "other".
     */
    public void setEqualTo(Component other)
    {
        if (other == null)
            throw new NullPointerException("argument other cannot be null");

        // Copies other's value into this native object; the handles themselves are unchanged.
        Binding.setEqualTo(mComponentAsLong, other.getComponentAsLong());
    }



    /**
     * <p>
     * Overrides the equals method. </p>
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final Component other = (Component) obj;
        if (mComponentAsLong == other.getComponentAsLong())
            return true; // same address so just return true

        if (Binding.isEqual(mComponentAsLong, other.getComponentAsLong()))
            return true; // same value so really "equal"

        return false;
    }


    /**
     * Returns the hash of this component's class, so that equal components hash alike.
     *
     * @return hashCode.
     */
    @Override
    public int hashCode()
    {
        // equals accepts natively equal values at other addresses, which Java cannot hash, so the
        // hash is that of the class, which equals also compares.
        return getClass().hashCode();
    }


    static class Binding
    {
        protected native static boolean isEqual(long mComponentAsLong, long other);
        private native static long create();

        private native static int compare(long mComponentAsLong, long other);

        private native static void setEqualTo(long mComponentAsLong, long other);


        private native static long getSpecification(long mComponentAsLong, boolean detailed);

        private native static void close(long mComponentAsLong);
    }
}
