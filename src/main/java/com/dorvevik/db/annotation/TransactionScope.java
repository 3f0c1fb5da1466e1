package com.dorvevik.db.annotation;

import com.dorvevik.db.TransactionMode;
import com.dorvevik.db.TransactionScopeOption;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that this method call is executed within a TransactionScope.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface TransactionScope {
    /**
     * The transaction mode in which the method is executed.
     * @return the transaction mode.
     */
    TransactionMode TRANSACTION_MODE();
    
    /**
     * Identify the purpose of this method to the TransactionScope.
     * @return a string identifying the purpose of the method.
     */
    String PURPOSE();
    
	/**
	 * How this scope relates to an enclosing transaction.
	 * 
	 * Default is <code>REQUIRED</code>.
	 * @return the transaction scope option.
	 */
	public TransactionScopeOption OPTION() default TransactionScopeOption.REQUIRED;
	
}
