package com.dorvevik.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * String length hint for the annotated field when its persistent class is storage-modeled.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface FixedStringLength {
	/**
	 * Length hint for the string field, read only when the owning class is storage-modeled.
	 */
	long LENGTH();    
}
