package com.dorvevik.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  Marks a field that maintains an inverse relation with its target class; NAME gives the name of the inverse field.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Inverse {
  /**
   * Name of the field in the target class that forms the other side of this relation.
   */
  String NAME();
}
