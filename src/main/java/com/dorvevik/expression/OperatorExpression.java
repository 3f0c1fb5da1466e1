package com.dorvevik.expression;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.expression.op.Operator;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents an Operator Expression
 */
public class OperatorExpression extends Expression
{

	/**
	 * Priority hint for encoding operator with infix annotation and precedence.
	 */
	public static enum PrecedenceHint
	{
		/**
		 * No hint, no annotation
		 */
		NONE(0),
		/**
		 * Infix annotation, and infix precedence only
		 */
		INFIX(1),
		/**
		 * Infix annotation with head parenthesis added to bind the operands around the infix.
		 */
		PARENTHESES_HEAD(2);

		/**
		 * Reverse lookup from the integer the native layer uses to the enum constant; filled once
		 * when the enum is loaded.
		 */
		private static Map<Integer, PrecedenceHint> intToEnum = new HashMap<Integer, PrecedenceHint>();
		static
		{ // reverse lookup
			for (PrecedenceHint type : values())
			{
				// Codes must stay unique, or a later constant overwrites an earlier one in this
				// map.
				intToEnum.put(type.getValue(), type);
			}
		}

		private final int mIntValue;

		private PrecedenceHint(int val)
		{
			this.mIntValue = val;
		}

		public int getValue()
		{
			return this.mIntValue;
		}
		
		/**
		 * Returns the PrecedenceHint represented by the specified value.
		 * @param value is the precedence
		 * @return the PrecedenceHint represented by the specified value.
		 */
		public static PrecedenceHint getPrecedenceHint(int value)
		{
			final PrecedenceHint obj = intToEnum.get(value);
		
			if (obj == null)
			{
				// Any code other than 0, 1 or 2 is rejected rather than mapped to NONE.
				throw new ObjectivityException("Unable to determine PrecedenceHint");
			}
			return obj;	
		}
	}

	/**
	 * Constructor for a static typed API.
	 * @param operatorExpressionAsLong is the Java handle to the underlying C++ Expression object.
	 */
	public OperatorExpression(long operatorExpressionAsLong)
	{
		super(operatorExpressionAsLong);
	}

	/** 
	 * Returns the opExpression as a long 
	 * @return the opExpression as a long 
	 */
	public long getOperatorExpressionAsLong()
	{
		return (mExpressionAsLong);
	}

	/**
	 * returns literal that describes this OperatorExpression
	 * @return literal that describes this OperatorExpression
	 */
	public String getToken()
	{
		return Binding.getToken(this.mExpressionAsLong);
	}

	/**
	 * returns the Operator of this OperatorExpression
	 * @return the Operator of this OperatorExpression
	 */
	public Operator getOperator()
	{
		// A zero operator handle is a native failure and raises an exception.
		final long operatorLong = Binding.getOperator(this.mExpressionAsLong);
		if (operatorLong == 0)
		{
			throw new ObjectivityException("Failure to retrieve the Operator");
		}
		return new Operator(operatorLong);
	}

	/**
	 * Returns the number of operands of this OperatorExpression.
	 * @return the number of operands of this OperatorExpression.
	 */
	public int getNumberOfOperands()
	{
		return Binding.getNumberOfOperands(this.mExpressionAsLong);
	}

	/**
	 * get an operand Expression when given its position
	 * <p>
	 * Note that this routine will return a typed Expression object depending on the type of operand it retrieves.
	 * <p>
	 * For example, if the retrieved operand is an OperatorExpression, then this routine will return an OperatorExpresion.
	 * @param position is the position of the operand whose Expression is to be returned.
	 * @return an operand Expression when given its position
	 */
	public Expression getOperand(int position)
	{
		Expression operand = null;
		// The native call returns a pair: element 0 is the operand handle, element 1 its kind
		// code.
		final long[] expressionAsLongArray = Binding.getOperand(this.mExpressionAsLong, position);
		final int size = expressionAsLongArray.length;
		// Any array not of length two means the native lookup failed, for example for a position
		// out of range.
		if (size != 2)
		{
			throw new ObjectivityException("Failure to retrieve Operand Expression");
		}
		final long exprAsLong = expressionAsLongArray[0];
		if (exprAsLong == 0)
		{
			throw new ObjectivityException("Failure to retrieve Operand Expression");
		}

		final long exprTypeAsLong = expressionAsLongArray[1];
		final int exprTypeAsInt = (int) exprTypeAsLong;
		// Kind codes: 0 literal, 1 object value, 2 operator, 3 variable value. Any other code
		// leaves the result null, so callers must allow a null operand.
		switch (exprTypeAsInt)
		{
		case 0:
			operand = new LiteralValueExpression(exprAsLong);
			break;
		case 1:
			operand = new ObjectValueExpression(exprAsLong);
			break;
		case 2:
			operand = new OperatorExpression(exprAsLong);
			break;
		case 3:
			operand = new VariableValueExpression(exprAsLong);
			break;

		}
		return operand;
	}

	/**
	 * Closes the OperatorExpression
	 */
	private void close()
	{
		Binding.close(this.mExpressionAsLong);
	}

	/**
	 * Finalizes the OperatorExpression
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

		private static native long getOperator(long expressionAsLong);

		private static native long[] getOperand(long expressionAsLong, int positionIndex);

		private static native int getNumberOfOperands(long expressionAsLong);

		private static native String getToken(long expressionAsLong);

	}

}
