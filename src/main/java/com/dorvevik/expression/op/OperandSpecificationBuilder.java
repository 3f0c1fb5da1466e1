/*
 * Collects the parts of an operand specification on the native side and produces an
 * OperandSpecification from them. The constructor creates a native builder from a data
 * specification handle and a multiplicity code. setName, setDescription and setDefaultValue each
 * forward one value to that builder and return this, so they chain. build asks the native side for
 * a finished specification and wraps its handle, e.g. new
 * OperandSpecificationBuilder(spec).setName("x").build(). The builder's own handle is released in
 * finalize.
 */
package com.dorvevik.expression.op;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * The OperandSpecificationBuilder class builds an OperandSpecification.
 */
public class OperandSpecificationBuilder {
	static {
		// Ensures startup has run before any native method in Binding is used.
		Objy.startup();
	}
	/* ********************************************************************************************************
	 *  Member variables 
	 * ********************************************************************************************************/
	
	private long mOpSpecBuilderAsLong;
	
	/* ********************************************************************************************************
	 *  Getters 
	 * ********************************************************************************************************/
	
	public long getOperandSpecificationBuilderAsLong() {
		return mOpSpecBuilderAsLong;
	}
	
	/* ********************************************************************************************************
	 *  Public constructor 
	 * ********************************************************************************************************/
	
	public OperandSpecificationBuilder(DataSpecification specification,
			OperandMultiplicity multiplicity) {
		// Only handles and codes cross to the native side, e.g. ONE goes as 1; a zero result means
		// the builder was not created, so the constructor throws.
		mOpSpecBuilderAsLong = Binding.create(specification.getDataSpecificationAsLong(), multiplicity.getValue());
		if (mOpSpecBuilderAsLong == 0)
			throw new ObjectivityException("Failure to instantiate the OperandSpecificationBuilder");
	}
	
	public OperandSpecificationBuilder(DataSpecification specification) {
		// Uses a multiplicity of ONE when none is given.
		this(specification, OperandMultiplicity.ONE);
	}

	/* ********************************************************************************************************
	 *  Public API 
	 * ********************************************************************************************************/
	
	public OperandSpecificationBuilder setName(String name) {
		Binding.setName(mOpSpecBuilderAsLong, name);
		return this;
	}
	
	public OperandSpecificationBuilder setDescription(String description) {
		Binding.setDescription(mOpSpecBuilderAsLong, description);
		return this;
	}
	
	public OperandSpecificationBuilder setDefaultValue(Variable defaultValue) {
		// Only the Variable's handle is passed; a null defaultValue throws NullPointerException
		// here, before the native call is made.
		Binding.setDefaultValue(mOpSpecBuilderAsLong, defaultValue.getVariableAsLong());
		return this;
	}
	
	public OperandSpecification build() {
		// Values set earlier on the builder feed this native build; a zero handle means no
		// specification was produced, so this throws.
		long opSpecAsLong = Binding.build(mOpSpecBuilderAsLong);
		if (opSpecAsLong == 0)
			throw new ObjectivityException("Failure to build the OperandSpecification");
		return new OperandSpecification(opSpecAsLong);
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
		final OperandSpecificationBuilder other = (OperandSpecificationBuilder) obj;
		// Equal only for the same concrete class and the same native builder handle.
		if (getOperandSpecificationBuilderAsLong() == other.getOperandSpecificationBuilderAsLong()) {
			return true;
		} else {
			return false;
		}
	}	
	
	@Override
	public int hashCode() {
		return Long.valueOf(getOperandSpecificationBuilderAsLong()).hashCode();
	}	
	
	/* ********************************************************************************************************
	 *  Helper methods 
	 * ********************************************************************************************************/	
	
	private void close() {
		Binding.close(mOpSpecBuilderAsLong);
	}

	/**
	 * Releases the native builder.
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Releases the native builder once the wrapper becomes unreachable, and rethrows any
			// Throwable from close.
			close();
		} catch (Throwable t)
			{ throw t; }
		}

	/* ********************************************************************************************************
	 *  Binding 
	 * ********************************************************************************************************/	
	
	static class Binding {
		private static native void close(long opSpecBuilderAsLong);
		private static native long build(long opSpecBuilderAsLong);
		private static native void setDefaultValue(long opSpecBuilderAsLong, long defaultValue);
		private static native void setDescription(long opSpecBuilderAsLong, String description);
		private static native void setName(long opSpecBuilderAsLong, String name);
		private static native long create(long dataSpecificationAsLong,	int multiplicityValue);
	}
}
