package com.dorvevik.data;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * <p>Object event listeners provide a mechanism to register for and respond to interesting object events, such
 * as (pre)change and create/delete of objects.</p>
 */
public class ObjectEventListener {

    /**
     * Native startup runs once when this class is first loaded, so a listener is never constructed
     * before the library is ready.
     */
    static
    {
        Objy.startup();
    }

    /* ############## PUBLIC APIS ############## */
    /**
     * <p>Constructor</p>
     */
    public ObjectEventListener() {

        // A zero handle means the native side could not create the listener; throwing here keeps
        // mListenerAsLong nonzero for every constructed listener.
        long listenerAsLong = Binding.init(this);
        if( listenerAsLong == 0 )
            throw new ObjectivityException("Failure to create an ObjectEventListener");

        // Assigned only after the check, so a failed construction never leaves a zero handle
        // behind.
        mListenerAsLong = listenerAsLong;

    }

    /**
     * <p>Method invoked when an object is created for all classes that are registered.</P>
     *
     * <p> This method is normally overriden in order to track object creation.</p>
     *
     * @param inst  Instance representing the object that's created.
     *
     */
    public void onObjectCreated( Instance inst ) {}

    /**
     * <p>Method invoked when an attribute is about to be changed for all attributes on all classes that are registered.</p>
     *
     * <p>You should override this method if you need to track the value of an attribute before or as it's about to change.
     *
     * @param   inst            Instance representing the object whose attribute is about to change.
     * @param   attr            Attribute representing the attribute that's about to change.
     * @param   preChangeValue  Variable that contains the value of the attribute before it's about to change.
     */
    public void onAttributeValueChanging( Instance inst, Attribute attr, Variable preChangeValue ) {}

    /**
     * <p>Method invoked when an attribute is changed for all attributes on all classes that are registered.</p>
     *
     * <p>You should override this method if you need to track the value of an attribute AFTER it has changed.  Note that it's generally
     * enough to override the preChange event, unless you need to know the post value too.</p>
     *
     * @param   inst            Instance representing the object whose attribute changed.
     * @param   attr            Attribute representing the attribute whose value changed.
     * @param   postChangeValue Variable that contains the value of the attribute after it changed.
     */
    public void onAttributeValueChanged( Instance inst, Attribute attr, Variable postChangeValue ) {}

    /**
     * <p>Method invoked when an object is deleted for all attributes and classes that are registered.</p>
     *
     * @param   inst            Instance representing the object that's being deleted
     */
    public void onObjectDelete( Instance inst ) {}


    /**
     * <p>Method used to register for notification when an attribute is about to be changed.</p>
     *
     * @param   attr    Attribute representing the attribute that we are interested in being notified about when it is about to be changed.
     *
     */

    public void registerForObjectPreChangeEvents( Attribute attr ) {
        // Passes only native handles, so attr must be non-null and still hold a live attribute
        // handle.
        Binding.registerForObjectPreChangeEvents( mListenerAsLong, attr.getAttributeAsLong() );

    }

    /**
     * <p>Method used to register for notification when an attribute is changed.</p>
     *
     * <p>Use this method if you need to track the value of an attribute AFTER it has changed. Note that it's generally
     * enough to register for receiving a preChange event, unless you need to know the post value too.</p>
     *
     * @param   attr    Attribute representing the attribute that we are interested in being notified about when is has been changed.
     */
    public void registerForObjectPostChangeEvents( Attribute attr ) {
        Binding.registerForObjectPostChangeEvents( mListenerAsLong, attr.getAttributeAsLong() );

    }

    /**
     * <p>Method used to register for notification when an object is created.</p>
     *
     * @param   cls     Class representing the class that we are interested in being notified when an object is created.
     */
    public void registerForObjectCreateEvents( Class cls ) {
        // Create events are registered per class rather than per attribute, so cls must be
        // non-null.
        Binding.registerForObjectCreateEvents( mListenerAsLong, cls.getClassAsLong() );

    }
    /**
     *  <p>Method used to register for notification when an object is deleted.</p>
     *
     *  @param  cls     Class representing the class that we are interested in being notified when an object that's an instance of either
     *                  it's class or is a subclass is deleted.
     */
    public void registerForObjectDeleteEvents( Class cls ) {
        Binding.registerForObjectDeleteEvents( mListenerAsLong, cls.getClassAsLong() );
    }

    /**
     * <p>method used to unregister event listeners for events that were previously registered through the ObjectEventListener APIs</p>
     *
     */
    public void unregister() {
        // Only unregisters this listener; the native listener handle stays allocated until
        // finalize closes it.
        Binding.unregisterEventListener( mListenerAsLong );
    }

    /**
     * <p>finalizer to perform cleanups - should never be called by the programmer - called by the VM</p>
     */
    @Override
    public void finalize() throws Throwable {
        // Runs even after unregister, and close is not guarded against a zero handle.
        Binding.close(mListenerAsLong);
    }

    /* ############## PRIVATE VARIABLES ############## */

    /* holds the value of the Objy object reference */
    private long mListenerAsLong = 0;

    /* ############## BINDING METHODS ############## */

    static class Binding {
        /**
         * Returns the native listener handle, or zero on failure; the constructor relies on that
         * zero.
         */
        public static native long init( ObjectEventListener listener );
        public static native void registerForObjectPreChangeEvents( long listenerAsLong, long attributeAsLong );
        public static native void registerForObjectPostChangeEvents( long listenerAsLong, long attributeAsLong );
        public static native void registerForObjectCreateEvents( long listenerAsLong, long classAsLong );
        public static native void registerForObjectDeleteEvents( long listenerAsLong, long classAsLong );
        public static native void unregisterEventListener( long listenerAsLong );

        /**
         * Private, so only the finalizer can release the native listener.
         */
        private static native void close( long listenerAsLong );
    }
}
