package com.dorvevik.expression;

import com.dorvevik.data.Attribute;
import com.dorvevik.db.ObjectivityException;

/**
 * This class represents an Object Value Expression
 *
 */
public class ObjectValueExpression extends Expression {

	/**
	 * Constructor for an ObjectValueExpression
	 * @param objectValueExpressionAsLong is the Java handle to the underlying C++ Expression object.
	 */
	public ObjectValueExpression(long objectValueExpressionAsLong) {
		// The handle is kept by the Expression superclass as mExpressionAsLong.
		super(objectValueExpressionAsLong);
	}

	/**
	 * Returns the Object value name
	 * @return the Object value name
	 */
	public String getValueName() {

		// The name comes straight from the native layer; no null check is made here.
		return Binding.getValueName(this.mExpressionAsLong);

	}

	/**
	 * returns true if the object value is valid
	 * @return true if the object value is valid
	 */
	public boolean isValid() {

		return Binding.isValid(this.mExpressionAsLong);

	}

	/**
	 * Returns the Attribute
	 * @return the Attribute
	 */
	public Attribute getAttribute() {

		final long attAsLong = Binding.getAttribute(this.mExpressionAsLong);
		// Zero means the expression has no source attribute, reported as an exception rather than
		// null.
		if (attAsLong == 0) {
			throw new ObjectivityException("Failure to retrieve the attribute this object value comes from.");
		}
		return new Attribute(attAsLong);

	}

	/**
	 * Closes the ObjectValueExpression
	 */
	private void close()
	{
		// Releases the native expression when this wrapper is collected.
		Binding.close(this.mExpressionAsLong);
	}

	/**
	 * Finalizes the ObjectValueExpression
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			this.close();
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	/**
	 * This class is for internal use only.
	 */
	static class Binding
	{
		private static native void close(long expressionAsLong);
		private static native String getValueName(long expressionAsLong);
		private static native boolean isValid(long expressionAsLong);
		private static native long getAttribute(long expressionAsLong);

	}

}
