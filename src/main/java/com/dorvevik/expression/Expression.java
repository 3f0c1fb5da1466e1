package com.dorvevik.expression;

import com.dorvevik.data.DataSpecification;
import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * The expression class is the base for all expression trees.
 * This class defines the expression tree and is used for the construction of the sub-tree. 
 * The building block of the expression tree.<br>
 * <br>
 * An expression tree and its validity is related to a particular language.  
 * These language expression trees are constructed through the building block API.  

 * An expression part can also be characterized as a composite as it provides specific
 * methods to retrieve or programmatically traverse a tree using the composite paradigm.
 *   
 * @see com.dorvevik.expression.OperatorExpression
 * @see com.dorvevik.expression.ObjectValueExpression
 * @see com.dorvevik.expression.VariableValueExpression
 * @see com.dorvevik.expression.LiteralValueExpression
 *  
 */
public class Expression {

	static {
		// Starts the native layer before any native call.
		Objy.startup();
	}
	/*
	 * CONSTRUCTORS
	 */
	/**
	 * Creates a new expression.
	 * @param expressionAsLong Handle to an already instantiated building block - used internally
	 * only. 
	 */
	public Expression(long expressionAsLong) {
		// Wraps the handle unchecked. Subclasses read it through the protected field.
		mExpressionAsLong = expressionAsLong;
	}

	/*
	 * ACCESSORS
	 */
	/**
	 * Returns the handle to the underlying database object that was previously used to instantiate
	 * this building block. 
	 * <br>
	 * <b>Note</b>
	 * This method is used internally.  No developer will use this method. 
	 * @return The underlying database object handle.
	 */
	public long getExpressionAsLong() {
		return mExpressionAsLong;
	}

    /**
     * Returns the data specification of the output of the expression. This data specification
     * describes the structure of the resulting bound value of the expression.
     * @return The output data specification.
     */
	public DataSpecification getOutputSpecification() {
		// A zero result is turned into an exception, so callers never get a DataSpecification with
		// a null handle.
		long dataSpecificationAsLong = Binding.getOutputSpecification(mExpressionAsLong);
		if (dataSpecificationAsLong == 0) {
			throw new ObjectivityException("Failure to retrieve the type of output the Expression produces.");
		}
		
		return new DataSpecification(dataSpecificationAsLong);
	}
	
	/**
	 * Returns the parent operator expression of this expression. In an abstract representation
	 * of this expression tree, this method call returns the parent of the receiver. This method
	 * can be invoked recursively through the parent operator expressions in order to achieve a
	 * bottom up traversal of the tree.
	 * @return The parent operator expession.
	 */
	public OperatorExpression getParentOperatorExpression() {
		// The root has no parent operator, so calling this on the root throws rather than
		// returning null. Stop the bottom-up walk before reaching past the root.
		long parentOperatorExpressionAsLong = Binding.getParentOperatorExpression(mExpressionAsLong);
		if (parentOperatorExpressionAsLong == 0) {
			throw new ObjectivityException("Failure to retrieve the parent operator expression.");
		}
		
		return new OperatorExpression(parentOperatorExpressionAsLong);
	}
	
	/**
	 * Returns a programmatic clone of the expression tree.
	 * @param deepCopy The flag to indicate whether a deep copy of the tree needs to take place.
	 * @return The copy of the expression; this base implementation returns null.
	 */
	public Expression clone(boolean deepCopy) {
		// The base type cannot copy itself and returns null; subtypes are expected to override
		// this.
		return null;
	}
	
	/**
	 * Returns a programmatic deep clone of the expression tree.
	 * @return The copy of the expression.
	 */	
	@Override
	public Expression clone() {
		// clone() is always a deep copy, and for the base type it also returns null.
		return clone(true);
	}
	
	/**
	 * This method implements the visitor design pattern support for this 
	 * object context. It accepts the expression visitor initiating the
	 * visitor intervention in the traversal of the expression. 
	 * @param visitor The expression visitor object that will be notified while 
	 * this expression tree is being traversed.
	 */
	public void accept(ExpressionVisitor visitor) {
		// Does nothing in the base type, so a visitor passed to a plain Expression is never
		// called.
		return;
	}

	/**
	 * Performs the setup of the specific Expression.
	 * Each Expression provides implementation for this method from within
	 * its subtype.
	 * 
	 * @param context
	 *          The context to be passed to the evaluation.
	 */
	public void setup(Context context) {
		// Always throws here; only subtypes can be set up.
		throw new ObjectivityException("Usage exception - a Subtype of Expression needs to be used");
	}
    
	/**
	 * Evaluates the input parts and binds the resulting value. The return type 
	 * of this method is a Variable. The type of this Variable object will be specified
	 * by the parameters of the output specification. This variable is transient - not bound
	 * to the database thus it is not governed by any transaction. As such, any data
	 * structure that is reachable from the reference variable can only be used within the
	 * context of the method evaluation.
	 * 
	 * Note this should only be used if the top operator for an expression is Assignment, Equality, Read, etc., 
	 * @return The resulting computation.
     */
	public Variable evaluate(Context evaluationContext) {
		// Always throws here. A plain Expression, such as the one returned by
		// ExpressionTree.head(), must be narrowed with an asX method first.
		throw new ObjectivityException("Usage exception - a Subtype of Expression needs to be used");
	}
			
	/**
	 * Returns itself as an OperatorExpression if it is an OperatorExpression. Otherwise it
	 * returns null
	 * @return An OperatorExpression based on this or Null.
	 */
	public OperatorExpression asOperatorExpression() {
		// A downcast through the native side. Zero means "not that kind", so it returns null
		// instead of throwing.
		long operatorExpressionAsLong = Binding.asOperatorExpression(mExpressionAsLong);
		if (operatorExpressionAsLong == 0) {
			return null;
		}
		return new OperatorExpression(operatorExpressionAsLong);
	}
	
	/**
	 * Returns itself as a LiteralValueExpression if it is a LiteralValueExpression. Otherwise it
	 * returns null
	 * @return A LiteralValueExpression based on this or Null.
	 */
	public LiteralValueExpression asLiteralValueExpression() {
		// Returns null when the expression is not a literal.
		long literalValueExpressionAsLong = Binding.asLiteralValueExpression(mExpressionAsLong);
		if (literalValueExpressionAsLong == 0) {
			return null;
		}
		return new LiteralValueExpression(literalValueExpressionAsLong);
	}
	
	/**
	 * Returns itself as a VariableValueExpression if it is a VariableValueExpression. Otherwise it
	 * returns null
	 * @return A VariableValueExpression based on this or Null.
	 */
	public VariableValueExpression asVariableValueExpression() {
		// Returns null when the expression is not a variable value.
		long variableValueExpressionAsLong = Binding.asVariableValueExpression(mExpressionAsLong);
		if (variableValueExpressionAsLong == 0) {
			return null;
		}
		return new VariableValueExpression(variableValueExpressionAsLong);
	}
	
	/**
	 * Returns itself as an ObjectValueExpression if it is an ObjectValueExpression. Otherwise it
	 * returns null
	 * @return An ObjectValueExpression based on this or Null.
	 */
	public ObjectValueExpression asObjectValueExpression() {
		// Returns null when the expression is not an object value.
		long objectValueExpressionAsLong = Binding.asObjectValueExpression(mExpressionAsLong);
		if (objectValueExpressionAsLong == 0) {
			return null;
		}
		return new ObjectValueExpression(objectValueExpressionAsLong);
	}
	
	/*
	 * PROTECTED METHODS
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }

		// Exact class match, so an Expression and a subtype that wrap the same handle are not
		// equal.
		if (getClass() != obj.getClass()) { return false; }

		Expression other = (Expression)obj;
		if (getExpressionAsLong() == other.getExpressionAsLong()) { 
			return true; 
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		java.lang.Long l = getExpressionAsLong();
		return l.hashCode();
	}
	
	/**
	 * Closes the building block and frees up any underlying resources.
	 * 
	 */
	private void close() {
		Binding.close(mExpressionAsLong);
	}

	/*
	 * PRIVATE METHODS
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Frees the native expression. Each narrowed wrapper from the asX methods holds its
			// own handle and is finalized on its own.
			close();
		} catch (Throwable e) {
			throw e;
		}
	}

	/*
	 * VARIABLES
	 */
	protected long mExpressionAsLong;
	
	/*
	 * PRIVATE BINDINGS
	 */
	static class Binding {
		private static native void close(long ptr);
		private static native long asObjectValueExpression(long ptr);
		private static native long asVariableValueExpression(long ptr);
		private static native long asLiteralValueExpression(long ptr);
		private static native long asOperatorExpression(long ptr);
		private static native long getParentOperatorExpression(long ptr);
		private static native long getOutputSpecification(long ptr);
	}
	
}
