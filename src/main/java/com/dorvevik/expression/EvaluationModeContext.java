package com.dorvevik.expression;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;
import com.dorvevik.expression.op.EvaluationMode;

/**
 * Defines a context that is used to adjust the evaluation of the expression based on
 * a singular evalutation mode. This evaluation mode is used by operators that implement
 * multi-mode evaluation. The evaluation mode informs the operator to adjust the evaluation
 * of data binding to that of the mode specified. The EvaluationModeContext allows the
 * specification of the mode.
 * 
 * @see com.dorvevik.expression.op.EvaluationMode
 *
 */
public class EvaluationModeContext {

	static {
		// Starts the native layer before the first Binding call.
		Objy.startup();
	}
	/*
	 * CONSTRUCTORS
	 */
	/**
	 * Creates a new evaluation mode context.
	 * @param evaluationModeContextAsLong Handle to an already instantiated building block - used internally
	 * only. 
	 */
	public EvaluationModeContext(long evaluationModeContextAsLong) {
		// Wraps an existing handle unchecked; this instance closes it on finalization.
		mEvaluationModeContextAsLong = evaluationModeContextAsLong;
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
	public long getEvaluationModeContextAsLong() {
		return mEvaluationModeContextAsLong;
	}
	
	/*
	 * PUBLIC METHODS
	 */
	/**
	 * Default constructor for EvaluationModeContext.
	 */
	public EvaluationModeContext() {
		// Creates a new native mode context owned by this wrapper.
		mEvaluationModeContextAsLong = Binding.create();
		if (mEvaluationModeContextAsLong == 0) {
			throw new ObjectivityException("Failure to instantiate a new EvaluationModeContext");
		}
	}
	
	/**
	 * Sets the mode of evaluation of this context.
	 * @param evaluationMode The evaluation mode.
	 */
	public void setEvaluationMode(EvaluationMode evaluationMode) {
		// The mode is sent as its int value. A null mode throws NullPointerException.
		Binding.setEvaluationMode(mEvaluationModeContextAsLong, evaluationMode.getValue());
	}
	
	/**
	 * Returns the evaluation mode of the evaluation path.
	 * @return The evaluation mode of the evaluation path.
	 */
	public EvaluationMode getEvaluationMode() {
		// Turns the native int back into an enum constant; an int with no matching constant is
		// handled by EvaluationMode.
		return EvaluationMode.getEvaluationMode(Binding.getEvaluationMode(mEvaluationModeContextAsLong));
	}
	
	/**
	 * Retrieves the evaluation mode context from a context.
	 * @param context The context from which  
	 * the evaluation mode context is being retrieved.
	 * @return The evaluation mode context.
	 */
	public static EvaluationModeContext getFromContext(Context context) {
		// Zero means the given context holds no evaluation mode context.
		long evaluationModeContextAsLong = Binding.getFromContext(context.getContextAsLong());
		if (evaluationModeContextAsLong == 0) {
			throw new ObjectivityException("Failure to retrieve the object context from the given context");
		}
		
		return new EvaluationModeContext(evaluationModeContextAsLong);
	}

	/*
	 * PROTECTED METHODS
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }

		if (getClass() != obj.getClass()) { return false; }

		EvaluationModeContext other = (EvaluationModeContext)obj;
		// Identity is the native handle, as in the other wrappers.
		if (getEvaluationModeContextAsLong() == other.getEvaluationModeContextAsLong()) { 
			return true; 
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		java.lang.Long l = getEvaluationModeContextAsLong();
		return l.hashCode();
	}
	
	/**
	 * Closes the building block and frees up any underlying resources.
	 * 
	 */
	private void close() {
		Binding.close(mEvaluationModeContextAsLong);
	}

	/*
	 * PRIVATE METHODS
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Releases the native object; a failure is rethrown to the finalizer.
			close();
		} catch (Throwable e) {
			throw e;
		}
	}

	/*
	 * VARIABLES
	 */
	private long mEvaluationModeContextAsLong;
	
	/*
	 * PRIVATE BINDINGS
	 */
	static class Binding {
		private static native void close(long ptr);
		private static native long create();
		private static native void setEvaluationMode(long ptr, int evaluationModeAsInt);
		private static native int getEvaluationMode(long ptr);
		private static native long getFromContext(long contextPtr);
	}
 
}
