/*
 * Wraps a native operator handle and exposes its specification. OperatorRegistry and
 * TokenBinding.getOperator create instances by passing a handle to the public constructor.
 * getSpecification fetches the specification handle natively and wraps it in a new
 * OperatorSpecification on each call. Equality and hashing use the handle, and finalize releases
 * it when the wrapper is collected.
 */
package com.dorvevik.expression.op;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * The Operator class represents an operator and gives access to its specification.
 */
public final class Operator {
	static {
		// Ensures startup has run before any native method in Binding is used.
		Objy.startup();
	}
	/* ********************************************************************************************************
	 *  Member variables 
	 * ********************************************************************************************************/

	private long mOperatorAsLong;
	
	/* ********************************************************************************************************
	 *  Getters and Setters 
	 * ********************************************************************************************************/

	public long getOperatorAsLong() {
		return mOperatorAsLong;
	}

	public Operator(long operatorAsLong) {
		// Adopts the handle with no check, and this wrapper's finalize later releases it.
		mOperatorAsLong = operatorAsLong;
	}

	/* ********************************************************************************************************
	 *  Public API 
	 * ********************************************************************************************************/
	
	public OperatorSpecification getSpecification() {
		long opSpecLong = Binding.getSpecification(mOperatorAsLong);
		// A zero handle means no specification came back, so this throws instead of returning
		// null.
		if (opSpecLong == 0)
			throw new ObjectivityException("Failure returning the operator's specification");
		return new OperatorSpecification(opSpecLong);
	}
	
	/* ********************************************************************************************************
	 *  Public methods 
	 * ********************************************************************************************************/
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Operator other = (Operator) obj;
		// Wrappers obtained by separate lookups compare equal whenever the native side returned
		// the same handle.
		if (getOperatorAsLong() == other.getOperatorAsLong()) {
			return true;
		} else {
			return false;
		}
	}	
	
	@Override
	public int hashCode() {
		return Long.valueOf(getOperatorAsLong()).hashCode();
	}	
	
	/* ********************************************************************************************************
	 *  Helper methods 
	 * ********************************************************************************************************/

	private void close() {
		Binding.close(mOperatorAsLong);	
	}

	/**
	 * Releases the native operator.
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
        try {
        	// Releases the native operator once the wrapper becomes unreachable, and rethrows any
        	// Throwable from close.
        	close();
        } catch (Throwable t) {
            throw t;
        }
   	}

	/* ********************************************************************************************************
	 *  Binding
	 * ********************************************************************************************************/	

	static class Binding {
		private static native void close(long operatorAsLong);
		private static native long getSpecification(long operatorAsLong);
	}
}
