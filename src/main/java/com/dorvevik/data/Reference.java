package com.dorvevik.data;

import com.dorvevik.db.ObjectId;
import com.dorvevik.db.ObjectivityException;

/**
 * <p>An object that represents an inter-object reference within a database. You can think of it as a special-type of pointer to an object in a
 * database along with additional capabilities.</p>
 */
public class Reference extends Component {

    /* ############## PUBLIC APIS ############## */

    /**
     * <p>Clears the reference - the reference will be set to Null</p>
     *
     */
    public void clear() {
        // Every public method checks first, because close sets the handle to zero and native calls
        // on zero must not happen.
        throwExceptionIfClosed();
        Binding.clear(mComponentAsLong);
    }

    /**
     * <p>Sets the reference to the {@code object} object.</p>
     *
     * @param   object  The object to set the reference to.
     */
    public void set( Instance object ) {
        throwExceptionIfClosed();
        // object must be non-null; its native handle is read directly.
        Binding.set(mComponentAsLong, object.getInstanceAsLong());
    }

    /**
     * <p>Returns the datastore id that owns the object that's being referenced.</p>
     *
     * @return  The datastore id (an {@code int})
     */
    public int getDataStoreId() {
        throwExceptionIfClosed();
        return Binding.getDataStoreId(mComponentAsLong);
    }

    /**
     * <p>Returns a logical identifier of the database that holds the referenced object.</p>
     *
     * @return  The logical identifier of the database that's holding the referenced object (a {@link Variable}), or null.
     */
    public Variable getIdentifier() {
        throwExceptionIfClosed();
        long varAsLong = Binding.getIdentifier(mComponentAsLong);
        if( varAsLong == 0 )
            return null;

        // The true flag is passed for every Variable these classes build from a returned native
        // handle.
        return new Variable(varAsLong,true);
    }

    /**
     * <p>Returns an instance associated with the referenced object. The instance does not represent any value but
     * it provides access to the referenced object, and its class information (when distributed in that
     * encoding).</p>
     *
     * @return The {@link Instance} representing the referenced object.
     */
    public Instance getReferencedObject() {
        throwExceptionIfClosed();
        long objAsLong = Binding.getReferencedObject(mComponentAsLong);
        if( objAsLong == 0 )
            return null;

        return new Instance(objAsLong);
    }

    /**
     * <p>Return a {@link Class} that provides access to the class associated with the referenced object.</p>
     *
     * @return The {@link  Class} of the referenced object.
     */
    public Class getReferencedObjectClass() {
        throwExceptionIfClosed();
        long classAsLong = Binding.getReferencedObjectClass(mComponentAsLong);
        if( classAsLong == 0)
            return null;

        return new Class(classAsLong);
    }

    /**
     * <p>Return the internal ID used by the {@code Reference} object.</p>
     *
     * @return The {@link ObjectId} used by the reference.
     */
    public ObjectId getObjectId() {
        throwExceptionIfClosed();
        long objectIdLong = Binding.getObjectId(mComponentAsLong);
        if( objectIdLong == 0 )
            return null;

        return new ObjectId(objectIdLong);
    }

    /**
     * <p>Returns {@code true} if the reference points to an object that exists in the federation; otherwise {@code false}.</p>
     *
     * @return  True or False depending on whether the referenced object exists or not.
     */
    public boolean isValid() {
        throwExceptionIfClosed();
        return Binding.isValid(mComponentAsLong);
    }

    /**
     * <p>Returns {@code true} if the referenced is a NULL reference; otherwise {@code false}.</p>
     *
     * @return  True or False depending on whether the reference is a NULL reference or not.
     */
    public boolean isNull() {
        throwExceptionIfClosed();
        return Binding.isNull(mComponentAsLong);
    }

    /**
     * <p>Returns {@code true} if the reference being compared to represents the same object as this reference.</p>
     *
     * @return  True if the two References represent the same object.
     */
    @Override
    public boolean equals(Object obj) {
        // Comparing with a closed reference throws instead of returning false.
        throwExceptionIfClosed();
        if( obj == null )
            return false;
        else if (getClass() != obj.getClass())
            return false;

        Reference other = (Reference) obj;
        other.throwExceptionIfClosed();

        // Identical handles mean the same native reference, so the native comparison is skipped.
        if( getComponentAsLong() == other.getComponentAsLong() )
            return true;

        // Different handles can still name the same object, so identity is decided natively.
        if( Binding.isEqual(getComponentAsLong(),other.getComponentAsLong()) )
            return true;

        return false;
    }

    /**
     * <p>Returns a hash code that's based on the underlying object's identified.</p>
     *
     * @return An {@code int} that's based on the object's ID.
     */
    @Override
    public int hashCode() {
        throwExceptionIfClosed();
        // Combines datastore id and identifier in the usual 31-multiplier way; for example ids 3
        // and 7 give (31+3)*31+hash(7).
        int result = 1;
        result = 31 * result + getDataStoreId();
        // getIdentifier returns null for an absent identifier, which adds 0.
        Variable identifier = getIdentifier();
        result = 31 * result + (identifier == null ? 0 : Long.valueOf(identifier.longValue()).hashCode());
        return result;
    }

    /**
     * <p>Closes the {@code Reference} object and de-allocates underlying resources.</p>
     */
    public void close() {

        // if this method is called multiple times
        // make sure that only the first call that
        // effectively deallocated the memory
        // does the deallocation

        if( mComponentAsLong != 0) {

            // Zeroing after the close makes repeated calls, including the one from finalize, do
            // nothing.
            Binding.close(mComponentAsLong);
            mComponentAsLong = 0;
        }
    }

    /* ############## PACKAGE-LEVEL METHODS ############## */

    Reference( long referenceAsLong ) {
        super( referenceAsLong );
    }

    long getReferenceAsLong() {
        return mComponentAsLong;
    }

    public Reference( ObjectId oid ) {

        // The value 1 is only a placeholder until the native reference replaces it.
        super( 1 );

        mComponentAsLong = Binding.createReference(oid.asLong());
        if( mComponentAsLong == 0 )
            throw new ObjectivityException("Failure to create Reference");

    }

    public Reference( Instance inst ) {
        // By default class information is not forced when the reference is created.
        this( inst, false );

    }

    public Reference( Instance inst, boolean forceGetClass ) {
        super( 1 );

        // Reads the instance's handle field directly, so inst must be non-null and open.
        mComponentAsLong = Binding.createReference(inst.mComponentAsLong,forceGetClass);
        if( mComponentAsLong == 0 )
            throw new ObjectivityException("Failure to create Reference");

    }
	/* ############## PRIVATE METHODS ############## */

    protected void throwExceptionIfClosed() {
        if( mComponentAsLong == 0 )
            throw new ObjectivityException("The Reference is already closed");
    }

    @Override
    protected void finalize() throws Throwable {
        // Reuses close so a reference closed explicitly is not released twice.
        close();
    }

    /* ############## BINDING METHODS ############## */

    static class Binding {
        private static native void close( long referenceAsLong );
        private static native boolean isEqual( long referenceAsLong, long otherAsLong);
        private static native int getDataStoreId( long referenceAsLong );
        private static native  long createReference( long instanceAsLong, boolean forceGetClass );
        private static native long createReference( long oidAsLong );
        private static native boolean isNull( long referenceAsLong );
        private static native long getReferencedObjectClass( long referenceAsLong );
        private static native boolean isValid( long referenceAsLong );
        private static native long getReferencedObject( long referenceAsLong );
        private static native long getObjectId( long referenceAsLong );
        private static native long getIdentifier( long referenceAsLong );
        private static native void set( long referenceAsLong, long instanceAsLong );
        private static native void clear( long referenceAsLong );

    }
}
