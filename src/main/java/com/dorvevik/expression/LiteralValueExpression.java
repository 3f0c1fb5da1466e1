package com.dorvevik.expression;

import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;

/**
 * This class represents a Literal Value Expression
 */
public class LiteralValueExpression extends Expression
{

	/**
	 * Constructor for a static typed API.
	 * @param literalValueExpressionAsLong is the Java handle to the underlying C++ Expression object.
	 */
	public LiteralValueExpression(long literalValueExpressionAsLong)
	{
		super(literalValueExpressionAsLong);
	}

	/**
	 * Returns the Literal as a Variable
	 * @return the Literal as a Variable
	 */
	public Variable getLiteralValue()
	{

		// A zero handle from the native layer means the lookup failed; it is turned into an
		// exception, never into a null result.
		final long varLong = Binding.getLiteralValue(this.mExpressionAsLong);
		if (varLong == 0)
		{
			throw new ObjectivityException("Failure to retrieve the Variable containing the literal value.");
		}
		// The true flag is passed straight through to Variable; its meaning lies in that class.
		return new Variable(varLong, true);

	}

	/**
	 * Closes the LiteralValueExpression
	 */
	private void close()
	{
		// Passes the same handle the superclass holds, so the native object is released by this
		// subclass's binding.
		Binding.close(this.mExpressionAsLong);
	}

	/**
	 * Finalizes the LiteralValueExpression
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
		private static native long getLiteralValue(long expressionAsLong);

		private static native void close(long expressionAsLong);
	}
}
