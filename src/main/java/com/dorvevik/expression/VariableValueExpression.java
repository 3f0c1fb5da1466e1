package com.dorvevik.expression;

/**
 * This class represents a Variable Value Expression
 */
public class VariableValueExpression extends Expression
{

	/**
	 * Constructor for a Variable Value Expression for a static typed API.
	 * @param variableValueExpressionAsLong is the Java handle to the underlying C++ Expression object.
	 */
	public VariableValueExpression(long variableValueExpressionAsLong)
	{
		// The handle is kept by the Expression superclass.
		super(variableValueExpressionAsLong);
	}

	/**
	 * Returns the VariableValueExpression as a long
	 * @return the VariableValueExpression as a long
	 */
	public long getVariableValueExpressionAsLong()
	{
		return this.mExpressionAsLong;
	}

	/**
	 * returns the name of the Variable
	 * @return the name of the Variable
	 */
	public String getVariableName()
	{
		// The name comes straight from the native layer with no null check.
		return Binding.getVariableName(this.mExpressionAsLong);
	}

	/**
	 * Closes the VariableValueExpression
	 */
	private void close()
	{
		// Releases the native expression through this class's own binding.
		Binding.close(this.mExpressionAsLong);
	}

	/**
	 * Finalizes the VariableValueExpression
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			// Runs at collection, so the handle is closed once per wrapper object.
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

		private static native String getVariableName(long expressionAsLong);

	}
}
