/*
 * Plain holder that native calls fill with an object's class name, id, type id and pointer.
 */
package com.dorvevik.db.internal;

public class ObjectDetailsWrapper {
    public String className;
    public long objectIdAsLong;
    public long typeId;
    public long objptr;
}
