package com.dorvevik.expression;

import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;
import com.dorvevik.expression.op.Operator;

public class OperatorExpressionBuilder
{

	static
	{
		Objy.startup();
	}
	private long mOperatorExpressionBuilderAsLong;

	/**
	 * Returns the OperatorExpressionBuilder as a long
	 * @return the OperatorExpressionBuilder as a long
	 */
	public long getOperatorExpressionBuilderAsLong()
	{
		return mOperatorExpressionBuilderAsLong;
	}

	/**
	 * Constructor
	 * 
	 * @param token
	 *            the literal representing the symbolic operator; see the Operator class.
	 * @param precedence
	 *            the precedence hint for the operator expression
	 */
	public OperatorExpressionBuilder(String token, OperatorExpression.PrecedenceHint precedence)
	{
		// The precedence is passed as its integer code, for example INFIX as 1.
		this.mOperatorExpressionBuilderAsLong = Binding.create(token, precedence.getValue());
		// A zero handle means the native builder could not be made, for example for a token the
		// native layer does not accept.
		if (this.mOperatorExpressionBuilderAsLong == 0)
		{
			throw new ObjectivityException("Failure to instantiate the OperatorExpressionBuilder");
		}
	}

	/**
	 * Constructor with default precedence hint as OperatorExpression.PrecedenceHint.NONE
	 * 
	 * @param token
	 *            the literal representing the symbolic operator; see the Operator class.
	 */
	public OperatorExpressionBuilder(String token)
	{
		// Uses NONE, code 0, which asks for no infix annotation.
		this(token, OperatorExpression.PrecedenceHint.NONE);
	}

	/**
	 * Adds the specified Literal to this OperatorExpressionBuilder
	 * 
	 * @param literal
	 *            is the Variable whose value is to be added to this OperatorExpressionBuilder as a Literal.
	 * @return a reference to the invoking OperatorExpressionBuilder.
	 */
	public OperatorExpressionBuilder addLiteral(Variable literal)
	{
		// Only the native handle of the literal is passed; the Variable wrapper itself is not kept
		// by the builder.
		Binding.addLiteral(this.mOperatorExpressionBuilderAsLong, literal.getVariableAsLong());
		return (this);
	}

	/**
	 * Adds the specified Variable name to this OperatorExpressionBuilder
	 * 
	 * @param variableName
	 *            is the name of the Variable whose name is to be added to this OperatorExpressionBuilder.
	 * @return a reference to the invoking OperatorExpressionBuilder.
	 */
	public OperatorExpressionBuilder addVariable(String variableName)
	{
		// The variable is added by name; nothing here checks that the name exists.
		Binding.addVariable(this.mOperatorExpressionBuilderAsLong, variableName);
		return (this);
	}

	/**
	 * Adds the specified Object variable name to this OperatorExpressionBuilder
	 * 
	 * @param objectValueName
	 *            is the name of the object variable
	 * @return a reference to the invoking OperatorExpressionBuilder.
	 */
	public OperatorExpressionBuilder addObjectValue(String objectValueName)
	{
		Binding.addObjectValue(this.mOperatorExpressionBuilderAsLong, objectValueName);
		return (this);
	}

	/**
	 * Adds the specified opExpr OperatorExpression to this OperatorExpressionBuilder
	 * 
	 * @param opExpr
	 *            is the Operator Expression
	 * @return a reference to the invoking OperatorExpressionBuilder.
	 */
	public OperatorExpressionBuilder addOperator(OperatorExpression opExpr)
	{
		// Adds an already built operator expression as an operand, by its native handle.
		Binding.addOperator(this.mOperatorExpressionBuilderAsLong, opExpr.getOperatorExpressionAsLong());
		return (this);
	}

	/**
	 * Sets the specified operator for this OperatorExpressionBuilder
	 * 
	 * @param operator
	 *            is the Operator
	 * @return a reference to the invoking OperatorExpressionBuilder.
	 */
	public OperatorExpressionBuilder setOperator(Operator operator)
	{
		// Replaces the operator of the builder rather than adding an operand.
		Binding.setOperator(this.mOperatorExpressionBuilderAsLong, operator.getOperatorAsLong());
		return (this);
	}

	/**
	 * Adds the specified opExprBuilder Operator Expression Builder to this Operator Expression Builder
	 * 
	 * @param opExprBuilder
	 *            is the Operator Expression Builder
	 * @return a reference to the invoking OperatorExpressionBuilder.
	 */
	public OperatorExpressionBuilder addOperator(OperatorExpressionBuilder opExprBuilder)
	{

		// Nests another builder as an operand, passing its native handle; the nested builder's
		// wrapper keeps its own lifetime and is closed on its own.
		Binding.addOperatorExpressionBuilder(this.mOperatorExpressionBuilderAsLong, opExprBuilder.getOperatorExpressionBuilderAsLong());
		return (this);
	}

	/**
	 * Returns an OperatorExpression containing the contents of this OperatorExpressionBuilder.
	 * @return an OperatorExpression containing the contents of this OperatorExpressionBuilder.
	 */
	public OperatorExpression build()
	{
		// Each call asks the native layer for a new expression from the current contents; zero
		// means the build failed.
		final long opExprAsLong = Binding.build(this.mOperatorExpressionBuilderAsLong);
		if (opExprAsLong == 0)
		{
			throw new ObjectivityException("Failure to build the operator expression");
		}
		return new OperatorExpression(opExprAsLong);
	}

	/**
	 * Closes the OperatorExpressionBuilder
	 */
	private void close()
	{
		Binding.close(this.mOperatorExpressionBuilderAsLong);
	}

	/**
	 * Overrides the equals method.
     * <p>This method will return true if this OperatorExpressionBuilder is equivalent to the specified object.
	 * @param obj is the object to compare for equality.
	 * @return true if the specified object is equivalent to this one.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final OperatorExpressionBuilder other = (OperatorExpressionBuilder) obj;
		// Builders are equal only when they wrap the same native handle.
		if (this.getOperatorExpressionBuilderAsLong() == other.getOperatorExpressionBuilderAsLong())
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns a hash code value for this OperatorExpressionBuilder.
     * This method computes the hashcode based on the underlying C++ implementation pointer. It may or may not meet any particular user needs.
     * As always, if object A is equal to object B from an equals() perspective, then A.hashCode() should equal B.hashCode().
	 * @return a hash code value for this object. This value may be any integer.
	 */
	public int hashCode()
	{
		return Long.valueOf(this.getOperatorExpressionBuilderAsLong()).hashCode();
	}

	/**
	 * Finalizes the OperatorExpressionBuilder
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			// The native builder is released only through finalize; there is no public close.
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
		private static native void close(long opExprBuilderAsLong);

		private static native long build(long opExprBuilderAsLong);

		private static native long create(String token, int precedence);

		private static native void addLiteral(long opExprBuilderAsLong, long literalAsLong);

		private static native void addVariable(long opExprBuilderAsLong, String variableName);

		private static native void addObjectValue(long opExprBuilderAsLong, String valueName);

		private static native void addOperator(long opExprBuilderAsLong, long opExprAsLong);

		private static native void setOperator(long opExprBuilderAsLong, long operatorAsLong);

		private static native void addOperatorExpressionBuilder(long opExprBuilderAsLong, long opBuilderAsLong);

	}

}
