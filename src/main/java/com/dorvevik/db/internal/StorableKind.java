package com.dorvevik.db.internal;

import com.dorvevik.db.ObjectivityException;

import java.util.HashMap;
import java.util.Map;

/**
 * This enum holds the types that Objectivity/DB can persist
 *
 */
public enum StorableKind {
  
  /**
   * The enum type {@code StorableKind.NONE} is associated 
   * with the integer value {@code 0}.
   */
  NONE (0),
  
  /**
   * The enum type {@code StorableKind.REFERENCEABLE} is associated 
   * with the integer value {@code 1}.
   */
  REFERENCEABLE (1),
  
  /**
   * The enum type {@code StorableKind.EMBEDDABLE} is associated 
   * with the integer value {@code 2}.
   */
  EMBEDDABLE (2),
  
  /**
   * The enum type {@code StorableKind.TO_MANY} is associated 
   * with the integer value {@code 3}.
   */
  TO_MANY (3),
  
  /**
   * The enum type {@code StorableKind.ARRAY} is associated 
   * with the integer value {@code 4}.
   */
  ARRAY (4);

  private final int value;
  /**
   * Built once from values(), so getStorableKind runs in constant time; two members with the same
   * value would leave only the later one mapped.
   */
  private static Map<Integer, StorableKind> intToEnum = new HashMap<Integer, StorableKind>();

  static {
    for (StorableKind member : values()) {
      intToEnum.put(member.getValue(), member);
    }
  }

  /**
   * Constructs a {@code StorableKind} with the desired {@code int} value 
   *  
   * @param value the {@code int} value to associate with the enum
   */
  StorableKind(final int value) {
    this.value = value;
  }

  /**
   * Retrieves the {@code int} value associated with the enum
   * @return the {@code int} value associated with the enum
   */
  public int getValue() {
    return value;
  }
  
  /**
   * Retrieve the enum {@code StorableKind} associated witht the {@code int} that is passed in.
   * 
   * @param value the desired {@code int} for which to retrieve the appropriate enum of type {@code StorableKind} 
   * @return the {@code StorableKind} mapped to the given value
   * @throws ObjectivityException if no {@code StorableKind} has the given value
   */
  public static StorableKind getStorableKind(final int value) {
    StorableKind obj =  intToEnum.get(value);
    if (obj == null) {
      // Unknown codes fail loudly rather than returning null or NONE, so a bad value from native
      // code cannot pass for a real kind.
      throw new ObjectivityException("Unable to determine StorableKind");
    }
    return obj;
  }
  
}
