/*
 * Plain mutable holder for two public long values, with no behavior.
 */
package com.dorvevik.db.internal;

public class ToManyInitializer {
	public long relationshipAttributeInt;
  public long toManyInt;
}
