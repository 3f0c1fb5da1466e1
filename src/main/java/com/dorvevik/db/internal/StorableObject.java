package com.dorvevik.db.internal;

/**
 * Marker interface for storable objects.
 */
public interface StorableObject extends Storable {
}
