/*
 * Gives static access to the session's native operator registry: a count, a fetch by index and a
 * lookup by name, with each result wrapped in a new Operator.
 */
package com.dorvevik.expression.op;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * The OperatorRegistry class gives access to the operators registered in the current session.
 */
public class OperatorRegistry {
	static {
		// Ensures startup has run before the static native methods are called.
		Objy.startup();
	}

	/* ********************************************************************************************************
	 *  Public API 
	 * ********************************************************************************************************/	

	public static int getNumberOfOperators() {
		return Binding.getNumberOfOperators();
	}
	
	public static Operator getOperator(int index) {
		// A zero handle for the index is treated as an error that reports the index.
		long opLong = Binding.getOperator(index);
		if (opLong == 0)
			throw new ObjectivityException("Failure to retrieve the operator from the registry at the specified index " + index);
		return new Operator(opLong);
	}
	
	public static Operator lookupOperator(String operatorName) {
		// Uses the String overload of the native getOperator; zero means no operator has this
		// name, so null is returned, unlike the index form, which throws.
		long opLong = Binding.getOperator(operatorName);
		if (opLong == 0) {
			return null;
		}
		return new Operator(opLong);
	}

	/* ********************************************************************************************************
	 *  Binding
	 * ********************************************************************************************************/	
	
	static class Binding {
		private static native long getOperator(String operatorName);
		private static native long getOperator(int index);
		private static native int getNumberOfOperators();
	}
}
