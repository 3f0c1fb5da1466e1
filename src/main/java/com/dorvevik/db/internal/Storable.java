/*
 * Common view of stored objects: parent, top-level owner and storage kind.
 */
package com.dorvevik.db.internal;

public interface Storable 
{
    Object _$OBJY_getParentObject();

    Object _$OBJY_getTopLevelObject();

    StorableKind _$OBJY_getStorableKind();
}
