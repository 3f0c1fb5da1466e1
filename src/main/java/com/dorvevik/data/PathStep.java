package com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;

/**
 * <p>An object that represents one step in the PathTraversal.</p>
 */
public class PathStep extends Component {

    /* ############## PUBLIC APIS ############## */

    /**
     * <p>Returns the instance representing the source of the parent traversed relationship.</p>
     *
     * @return Instance or null if the PathStep's null
     */
    public Instance from() {
        // A zero handle from native means no source object, and it is mapped to null instead of an
        // empty Instance.
        long objectAsLong = Binding.from( mComponentAsLong );
        if( objectAsLong == 0 )
            return null;

        return new Instance(objectAsLong);

    }

    /**
     * <p>Returns the label on the parent traversed relationship.</p>
     *
     * @return The label as a String.
     */
    public String getLabel() {
        // Unlike from, stepData and to, no null check applies here; whatever the native side
        // returns is passed through.
        return Binding.getLabel( mComponentAsLong );

    }

    /**
     * <p>Returns the instance representing the data of the traversed relationship.</p>
     *
     * @return Instance or null if the PathStep's null
     */
    public Instance stepData() {
        long objectAsLong = Binding.stepData( mComponentAsLong );
        if( objectAsLong == 0 )
            return null;

        return new Instance(objectAsLong);
    }

    /**
     * <p>Returns the instance representing the target of the traversed relationship.</p>
     *
     * @return Instance or null if the PathStep's null
     */
    public Instance to() {
        long objectAsLong = Binding.to( mComponentAsLong );
        if( objectAsLong == 0 )
            return null;

        return new Instance(objectAsLong);
    }


    /* ############## PACKAGE-LEVEL METHODS ############## */

    /**
     * <p>Returns a {@code long} value representing a pointer to the underlying Objectivity C++ PathStep object.</p>
     *
     * @return The {@code long} pointer to the underlying Objectivity C++ PathStep object.
     */
    long getPathStepAsLong() {
        return mComponentAsLong;
    }

    /**
     * Wraps an existing native handle; this object takes over closing it in finalize.
     */
    public PathStep( long pathStepLong ) {
        super( pathStepLong );
    }

    public PathStep(  ) {
        // The placeholder value 1 is overwritten below once the native PathStep is created.
        super( 1 );

        long componentAsLong = Binding.create();
        // Zero means native creation failed, so no PathStep is ever left holding a zero handle
        // from this constructor.
        if( componentAsLong == 0 )
            throw new ObjectivityException("Failure to create a null PathStep");

        mComponentAsLong = componentAsLong;
    }

    @Override
    protected void finalize() throws Throwable {

        // Closes the handle on collection whichever constructor supplied it.
        Binding.close(mComponentAsLong);

    }

    /* ############## BINDING METHODS ############## */

    static class Binding {
        private static native void close( long pathStepAsLong );
        private static native long to( long pathStepAsLong );
        private static native long stepData( long pathStepAsLong );
        private static native String getLabel( long pathStepAsLong );
        private static native long from( long pathStepAsLong );
        private static native long create();

    }
}
