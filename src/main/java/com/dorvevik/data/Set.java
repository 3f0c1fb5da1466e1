package com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;

/**
 * <p>An unordered collection that holds unique values.</p>
 */
public class Set extends Collection {


    /* ############## PUBLIC APIS ############## */

    /**
     * <p>Method used to find out whether a given value is in the {@code Set} object.</p>
     *
     * @param   value   The value that's being searched for.
     * @return  True if the value is in the set; otherwise false.
     */
    public boolean contains( Variable value ) {
        // value must be non-null; only its native handle reaches the set.
        return Binding.contains(mComponentAsLong,value.getVariableAsLong());
    }

    /**
     * <p>Method used to remove a given value from the {@code Set} object.</p>
     *
     * @param   value   The value that's being removed from the Set.
     * @return  True if the value has been removed from the set; otherwise false.
     */
    public boolean remove( Variable value ) {
        return Binding.remove(mComponentAsLong,value.getVariableAsLong());
    }

    /**
     * <p>Method used to add a value to the {@code Set} object.</p>
     *
     * @param   value   The value that's being added to the {@code Set} object.
     * @return True if the value was added to the set; otherwise false (The value is already a member of the set).
     */
    public boolean add( Variable value ) {
        // A false result means the value was already present; duplicates are not added.
        return Binding.add(mComponentAsLong,value.getVariableAsLong());
    }

    /**
     * <p>Closes a {@code Set} object. Although the programmer may call this method explicitly, it is generally
     * not necessary to do so - closing a container happens automatically through a finalizer.</p>
     */
    @Override
    protected void finalize() throws Throwable {

        // Closes the handle on collection without a zero check, so handles passed in must be live.
        Binding.close(mComponentAsLong);

    }

    /* ############## PACKAGE-LEVEL METHODS ############## */

    Set( long setAsLong ) {
        // Wraps an existing native set, which finalize will then close.
        super( setAsLong );
    }

    long getSetAsLong() {
        return mComponentAsLong;
    }

    public Set( DataSpecification dataSpec ) {

        // A placeholder until createSet supplies the real handle; zero means creation failed.
        super(1);
        mComponentAsLong = Binding.createSet(dataSpec.getDataSpecificationAsLong());
        if( mComponentAsLong == 0 )
            throw new ObjectivityException("Failure to instantiate a new Set");

    }

    /* ############## BINDING METHODS ############## */

    static class Binding {
        private static native long createSet( long dataSpecificationAsLong );
        private static native boolean remove( long setAsLong, long valueAsLong);
        private static native boolean contains( long setAsLong, long varAsLong );
        private static native boolean add( long setAsLong, long varAsLong);
        private static native void close( long setAsLong );
    }
}
