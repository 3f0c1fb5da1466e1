/*
 * Read-only wrapper over a native operand specification held through a long handle, exposing its
 * name, description, input data specification, multiplicity and default value. Instances come from
 * OperandSpecificationBuilder.build, from OperatorSpecification.getOperandSpecification, or as a
 * native copy of another instance. Each getter forwards the handle to a static native method.
 * Handles returned for nested objects are wrapped in new DataSpecification or Variable objects,
 * and a zero handle raises ObjectivityException. finalize releases the native specification when
 * the wrapper is collected.
 */
package com.dorvevik.expression.op;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * The OperandSpecification class represents the specification of an operand of an operator
 */
public class OperandSpecification {
	static {
		// Ensures startup has run before any native method in Binding is used.
		Objy.startup();
	}
	/* ********************************************************************************************************
	 *  Member variables 
	 * ********************************************************************************************************/
	
	private long mOperandSpecificationAsLong;
	
	/* ********************************************************************************************************
	 *  Getters and Setters 
	 * ********************************************************************************************************/

	public long getOperandSpecificationAsLong() {
		return mOperandSpecificationAsLong;
	}

	public OperandSpecification(long opSpecAsLong) {
		// Adopts an existing handle with no check; the builder and OperatorSpecification create
		// instances this way.
		mOperandSpecificationAsLong = opSpecAsLong;
	}
	
	/* ********************************************************************************************************
	 *  Public constructor 
	 * ********************************************************************************************************/
	
	public OperandSpecification(OperandSpecification other)  {
		// The native copy has its own handle, so it is not equal to the original and is released
		// on its own.
		mOperandSpecificationAsLong = Binding.createCopy(other.getOperandSpecificationAsLong());
		if (mOperandSpecificationAsLong == 0) {
			throw new ObjectivityException("Failure to instanciate a new OperandSpecification");
		}
	}

	/* ********************************************************************************************************
	 *  Public API 
	 * ********************************************************************************************************/

	public String getName() {
		return Binding.getName(mOperandSpecificationAsLong);
	}
	
	public String getDescription() {
		return Binding.getDescription(mOperandSpecificationAsLong);
	}
		
	public DataSpecification getInputSpecification() {
		// Each call wraps the handle in a new DataSpecification; a zero handle throws instead of
		// yielding null.
		long dataSpecLong = Binding.getInputSpecification(mOperandSpecificationAsLong);
		if (dataSpecLong == 0)
			throw new ObjectivityException("Failure to retrieve the specification of the operand's input");
		return new DataSpecification(dataSpecLong);
	}

	public OperandMultiplicity getMultiplicity() {
		// The native side returns an integer code that OperandMultiplicity maps back, and an
		// unknown code throws there.
		return OperandMultiplicity.getOperandMultiplicity(
				Binding.getMultiplicity(mOperandSpecificationAsLong));
	}
	
	public Variable defaultValue() {
		// Whenever the native side returns a zero handle, this throws rather than returning null.
		long varLong = Binding.defaultValue(mOperandSpecificationAsLong);
		if (varLong == 0)
			throw new ObjectivityException("Failure to retrieve the default value for the operand");	
		return new Variable(varLong, true);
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
		final OperandSpecification other = (OperandSpecification) obj;
		// Equal only for the same concrete class and the same native handle.
		if (getOperandSpecificationAsLong() == other.getOperandSpecificationAsLong()) {
			return true;
		} else {
			return false;
		}
	}	
	
	@Override
	public int hashCode() {
		return Long.valueOf(getOperandSpecificationAsLong()).hashCode();
	}	
	
	/* ********************************************************************************************************
	 *  Helper methods 
	 * ********************************************************************************************************/

	private void close() {
		Binding.close(mOperandSpecificationAsLong);
	}

	/**
	 * Releases the native operand specification.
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
		private static native void close(long operandSpecificationAsLong);
		private static native long createCopy(long operandSpecificationAsLong);
		private static native long defaultValue(long operandSpecificationAsLong);
		private static native int getMultiplicity(long operandSpecificationAsLong);
		private static native long getInputSpecification(long operandSpecificationAsLong);
		private static native String getDescription(long operandSpecificationAsLong);
		private static native String getName(long operandSpecificationAsLong);
	}
}
