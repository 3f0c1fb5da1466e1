package com.dorvevik.expression;

import com.dorvevik.data.Variable;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * The object that represents the entire expression tree. This object can be passed 
 * to different services for evaluation, traversal and other services.
 *  
 */
public class ExpressionTree {

	static {
		// Starts the native layer before any native call.
		Objy.startup();
	}
	/*
	 * CONSTRUCTORS
	 */
	/**
	 * Creates a new expression tree.
	 * @param expressionTreeAsLong Handle to an already instantiated building block - used internally
	 * only. 
	 */
	public ExpressionTree(long expressionTreeAsLong) {
		// Wraps the handle unchecked; this instance closes it when finalized.
		mExpressionTreeAsLong = expressionTreeAsLong;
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
	public long getExpressionTreeAsLong() {
		return mExpressionTreeAsLong;
	}
	
	/*
	 * PUBLIC METHODS
	 */
	/**
	 * Returns the head of the expression tree.
	 * @return The head of the tree. 
	 */
	public Expression head() {
		// Zero means the tree has no head, which is reported as an exception.
		long expressionAsLong = Binding.head(mExpressionTreeAsLong);
		if (expressionAsLong == 0) {
			throw new ObjectivityException("Failure to retrieve the head of the expression tree");
		}
		
		// Returns a base Expression; use the asX methods to reach its concrete kind.
		return new Expression(expressionAsLong);
	}
	
	/**
	 * Binds a value to a named variable in the tree. A null variable throws NullPointerException.
	 */
	public void setVariableValue(String variableName, Variable variable) {
		Binding.setVariableValue(mExpressionTreeAsLong, variableName, variable.getVariableAsLong());
	}
	
	/**
	 * Returns the count reported by the native tree, for example to check which variables have
	 * been bound.
	 */
	public int getNumberOfCachedVariables() {
		return Binding.getNumberOfCachedVariables(mExpressionTreeAsLong);
	}
	
	/**
	 * This method implements the visitor design pattern support for this 
	 * object context. It accepts the expression visitor initiating the
	 * visitor intervention in the traversal of the expression. 
	 * @param visitor The expression visitor object that will be notified while 
	 * this expression tree is being traversed.
	 */
	public void accept(ExpressionVisitor visitor) {
		// A null visitor throws NullPointerException before the traversal starts.
		Binding.accept(mExpressionTreeAsLong, visitor.getExpressionVisitorAsLong());
	}

	/*
	 * PROTECTED METHODS
	 */
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }

		if (getClass() != obj.getClass()) { return false; }

		ExpressionTree other = (ExpressionTree)obj;
		// Trees are equal only when they wrap the same native handle; two trees with the same
		// structure are not equal.
		if (getExpressionTreeAsLong() == other.getExpressionTreeAsLong()) { 
			return true; 
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		java.lang.Long l = getExpressionTreeAsLong();
		return l.hashCode();
	}
	
	/**
	 * Closes the building block and frees up any underlying resources.
	 * 
	 */
	private void close() {
		Binding.close(mExpressionTreeAsLong);
	}

	/**
	 * makeLiteral is passed to the native converter and changes the form of the output text.
	 */
	public static String expressionTreeToString(ExpressionTree expressionTree, boolean makeLiteral) {
		   return Binding.expressionTreeToString(expressionTree.getExpressionTreeAsLong(), makeLiteral);
	}
	
	/**
	 * Uses makeLiteral false.
	 */
	public static String expressionTreeToString(ExpressionTree expressionTree) {
		return expressionTreeToString(expressionTree, false);
	}
	
	/**
	 * Parses text into a new tree. Zero, for example when the text cannot be parsed, becomes an
	 * exception.
	 */
	public static ExpressionTree stringToExpressionTree(String expressionTreeString) {
		long expressionTree = Binding.stringToExpressionTree(expressionTreeString);
		if (expressionTree == 0) {
			throw new ObjectivityException("Failure to retrieve an expression tree built based on the provided string");			
		}
		return new ExpressionTree(expressionTree);
	}
	
	/*
	 * PRIVATE METHODS
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Frees the native tree on collection; a failure is rethrown.
			close();
		} catch (Throwable e) {
			throw e;
		}
	}
	
	/*
	 * VARIABLES
	 */
	private long mExpressionTreeAsLong;
	/*
	 * PRIVATE BINDINGS
	 */
	static class Binding {
		private static native void close(long ptr);
	 	private static native long stringToExpressionTree(String expressionTree);
		private static native String expressionTreeToString(long expressionTree, boolean makeLiteral);
		private static native long head(long ptr);
		private static native void accept(long ptr, long expressionVisitorAsLong);
		private static native int getNumberOfCachedVariables(long ptr);
		private static native void setVariableValue(long ptr, String variableName, long variable);
	}

}
