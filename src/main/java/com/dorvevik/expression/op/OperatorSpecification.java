/*
 * Read-only wrapper over a native operator specification held through a long handle. It exposes
 * name, category and description text, an evaluation mode, an output data specification, indexed
 * operand specifications, a standard behavior, whether it changes context, and a test against an
 * operator expression. Operator.getSpecification creates instances from handles, and the copy
 * constructor asks the native side for a duplicate. Integer codes are mapped through
 * EvaluationMode and StandardBehavior, which throw on unknown codes. Nested handles are wrapped in
 * DataSpecification or OperandSpecification, and zero raises ObjectivityException; finalize
 * releases the native object.
 */
package com.dorvevik.expression.op;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;
import com.dorvevik.expression.OperatorExpression;

/**
 * The OperatorSpecification class represents the specification of an operator including its operands and results
 */
public class OperatorSpecification {
	static {
		// Ensures startup has run before any native method in Binding is used.
		Objy.startup();
	}
	/* ********************************************************************************************************
	 *  Member variables 
	 * ********************************************************************************************************/

	private long mOperatorSpecificationAsLong;
	
	/* ********************************************************************************************************
	 *  Getters and Setters 
	 * ********************************************************************************************************/

	public long getOperatorSpecificationAsLong() {
		return mOperatorSpecificationAsLong;
	}

	public OperatorSpecification(long opSpecAsLong) {
		// Adopts the handle with no check; Operator.getSpecification creates instances this way.
		mOperatorSpecificationAsLong = opSpecAsLong;
	}
	
	/* ********************************************************************************************************
	 *  Public constructor 
	 * ********************************************************************************************************/
	
	public OperatorSpecification(OperatorSpecification other)  {
		// The native copy gets its own handle, so it is not equal to the original and is released
		// on its own.
		mOperatorSpecificationAsLong = Binding.createCopy(other.getOperatorSpecificationAsLong());
		if (mOperatorSpecificationAsLong == 0) {
			throw new ObjectivityException("Failure to instanciate a new OperatorSpecification");
		}
	}

	/* ********************************************************************************************************
	 *  Public API 
	 * ********************************************************************************************************/

	public String getName() {
		return Binding.getName(mOperatorSpecificationAsLong);
	}
	
	public String getCategory() {
		return Binding.getCategory(mOperatorSpecificationAsLong);
	}
	
	public String getDescription() {
		return Binding.getDescription(mOperatorSpecificationAsLong);
	}
	
	public EvaluationMode getEvaluationMode() {
		// Maps the native integer code to the enum, e.g. 1 becomes PATH; an unknown code throws in
		// EvaluationMode.
		return EvaluationMode.getEvaluationMode(Binding.getEvaluationMode(mOperatorSpecificationAsLong));
	}
	
	public DataSpecification getOutputSpecification() {
		long dataSpecLong = Binding.getOutputSpecification(mOperatorSpecificationAsLong);
		// A zero handle means no output specification came back, so this throws rather than
		// returning null.
		if (dataSpecLong == 0) {
			throw new ObjectivityException("Failure to retrieve the specification of the output");
		}
		return new DataSpecification(dataSpecLong);
	}

	public int getNumberOfOperandSpecifications() {
		return Binding.getNumberOfOperandSpecifications(mOperatorSpecificationAsLong);
	}
	
	public OperandSpecification getOperandSpecification(int index) {
		long operandSpecLong = Binding.getOperandSpecification(mOperatorSpecificationAsLong, index);
		// A zero handle for this index throws with the index in the message; each success wraps a
		// new OperandSpecification.
		if (operandSpecLong == 0) {
			throw new ObjectivityException("Failure retrieving the operand specification for the index " + index);
		}
		return new OperandSpecification(operandSpecLong);
	}
	
	public StandardBehavior getStandardBehavior() {
		// Maps the native integer code, e.g. 3 becomes LESS_THAN; a code outside 0 to 8 throws in
		// StandardBehavior.
		return StandardBehavior.getStandardBehavior(Binding.getStandardBehavior(mOperatorSpecificationAsLong));
	}
	
	public boolean doesChangeContext() {
		return Binding.doesChangeContext(mOperatorSpecificationAsLong);
	}

	public boolean matches(OperatorExpression operatorExpression) {
		// Only the expression's handle is passed and the native side decides the result; a null
		// expression throws NullPointerException before the native call.
		return Binding.matches(mOperatorSpecificationAsLong, operatorExpression.getOperatorExpressionAsLong());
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
		final OperatorSpecification other = (OperatorSpecification) obj;
		// Equal only for the same concrete class and the same native handle.
		if (getOperatorSpecificationAsLong() == other.getOperatorSpecificationAsLong()) {
			return true;
		} else {
			return false;
		}
	}	
	
	@Override
	public int hashCode() {
		return Long.valueOf(getOperatorSpecificationAsLong()).hashCode();
	}	
	
	/* ********************************************************************************************************
	 *  Helper methods 
	 * ********************************************************************************************************/

	private void close() {
		Binding.close(mOperatorSpecificationAsLong);
	}

	/**
	 * Releases the native operator specification.
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
        try {
        	// Releases the native specification once the wrapper becomes unreachable, and rethrows
        	// any Throwable from close.
        	close();
        } catch (Throwable t) {
            throw t;
        }
   	}

	/* ********************************************************************************************************
	 *  Binding
	 * ********************************************************************************************************/	

	static class Binding {
		private static native void close(long operatorSpecificationAsLong);
		private static native boolean matches(long operatorSpecificationAsLong, long operatorExpressionAsLong);
		private static native boolean doesChangeContext(long operatorSpecificationAsLong);
		private static native int getStandardBehavior(long operatorSpecificationAsLong);
		private static native long getOperandSpecification(long operatorSpecificationAsLong, int index);
		private static native int getNumberOfOperandSpecifications(long operatorSpecificationAsLong);
		private static native long getOutputSpecification(long operatorSpecificationAsLong);
		private static native long createCopy(long operatorSpecificationAsLong);
		private static native String getName(long operatorSpecificationAsLong);
		private static native String getCategory(long operatorSpecificationAsLong);
		private static native String getDescription(long operatorSpecificationAsLong);
		private static native int getEvaluationMode(long operatorSpecificationAsLong);
	}
}
