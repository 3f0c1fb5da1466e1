package com.dorvevik.db.internal;

/**
 * Interface for classes that implement embeddable classes for the framework.
 */
public interface Embeddable extends StorableObject
{
    /**
     * Compares by the underlying native objects, not by Java identity.
     */
    public boolean _$OBJY_equals(Embeddable obj);
    /**
     * Returns the object that holds the native handle for this value.
     */
    public EmbeddableObject _$OBJY_getPersistor();
    public void _$OBJY_setPersistor(EmbeddableObject persistor);
    public SchemaClass getSchemaClass();
}
