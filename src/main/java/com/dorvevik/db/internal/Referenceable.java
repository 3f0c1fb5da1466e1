/*
 * Contract for objects stored by reference: each exposes a ReferenceableObject persistor holding
 * its native handle and object id.
 */
package com.dorvevik.db.internal;

public interface Referenceable extends StorableObject {

    com.dorvevik.db.internal.ReferenceableObject _$OBJY_getPersistor();

    void _$OBJY_setPersistor(com.dorvevik.db.internal.ReferenceableObject persistor);

    SchemaClass  getSchemaClass();
    boolean _$OBJY_equals(Referenceable obj);

}
