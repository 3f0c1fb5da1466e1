/*
 * Maps native integer codes to downgrade-mode constants, with a reverse lookup through a static
 * map.
 */
package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

public enum DowngradeMode {
  // Constant              // Value
	USE_DEFAULT(-1),
  NO_DOWNGRADE(0),
  DOWNGRADE_ALL(1);
  
  private final int value;
  private static Map<Integer,DowngradeMode> intToEnum = new HashMap<Integer,DowngradeMode>();
  
  DowngradeMode(int v) {
    value = v;
  }
  
  public int getValue() {
    return value;
  }
  
  /**
   * Example: -1 returns USE_DEFAULT, while 2 has no entry and throws ObjectivityException.
   */
  public static DowngradeMode getDowngradeMode(int value) {
    DowngradeMode obj = intToEnum.get(value);
    if (obj == null) {
       throw new ObjectivityException("Unable to determine DowngradeMode");
    }
	return obj;
  }
  
  static {
    for (DowngradeMode member : DowngradeMode.values()) {
      intToEnum.put(member.getValue(), member);
    }
  }
}
