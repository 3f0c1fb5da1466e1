/*
 * Wraps a native collection handle and forwards creation, deletion, existence checks, size,
 * clearing and element listing to static native methods in Binding. The public constructor creates
 * a new native handle and throws if that fails. The package-private constructor wraps an existing
 * handle, and the protected one leaves the handle unset for a subclass.
 */
package com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

public class Collection extends Component
{
    static {
        Objy.startup();
    }
    Collection(long collectionAsLong)
    {
        super(collectionAsLong);
    }
    long getCollectionAsLong() { return mComponentAsLong; }
    /**
     * Uses the Component constructor that sets no handle, so mComponentAsLong stays zero until a
     * subclass assigns one.
     */
    protected Collection(int i)
    {
        super(i);
    }

    public Collection()
    {
        // The int argument only selects that handle-less Component constructor; the real handle is
        // assigned below, after the native create succeeds.
        super(1);
        long collectionAsLong = Binding.create();
        if (collectionAsLong == 0) throw new ObjectivityException("Failure to create an empty Collection");
        mComponentAsLong = collectionAsLong;
    }

    public boolean createCollection()
    {
        return Binding.createCollection(mComponentAsLong);
    }

    public boolean deleteCollection()
    {
        return Binding.deleteCollection(mComponentAsLong);
    }

    public boolean isEmpty()
    {
        return Binding.isEmpty(mComponentAsLong);
    }

    public boolean exists()
    {
        return Binding.exists(mComponentAsLong);
    }

    public int size()
    {
        return Binding.size(mComponentAsLong);
    }

    public void clear()
    {
        Binding.clear(mComponentAsLong);
    }

    public Sequence elements()
    {
        long sequenceAsLong = Binding.elements(mComponentAsLong);
        // A zero handle means no element sequence and is returned as null.
        if ( sequenceAsLong == 0) return null;
        return new Sequence(sequenceAsLong);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Releases the native handle; a Component copied from this one keeps this one reachable,
        // so this runs only once no copy shares the handle.
        Binding.close(mComponentAsLong);
    }

    static class Binding
    {
        private native static  long elements(long mComponentAsLong);
        private native static  boolean createCollection(long mComponentAsLong);
        private native static boolean deleteCollection(long mComponentAsLong);
        private native static  boolean exists(long mComponentAsLong);
        private native static long create();
        private native static  void clear(long mComponentAsLong);
        private native static  int size(long mComponentAsLong);
        private native static  boolean isEmpty(long mComponentAsLong);
        private native static  void close(long mComponentAsLong);
    }
}
