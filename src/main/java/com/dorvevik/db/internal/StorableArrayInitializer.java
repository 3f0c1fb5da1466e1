package com.dorvevik.db.internal;

/**
 * The class {@code StorableArrayInitializer} is a class used
 * internally to hold values asociated with a Databae Arrays.
 * 
 * It is used internally and not for external use.
 *
 */
public class StorableArrayInitializer {
  /**
   * Native handle for the array, later owned by StorableArray.
   */
  public long mArrayPtr;
  public boolean isVariableArray;
}
