package com.dorvevik.expression;

import com.dorvevik.db.Objy;

/**
 * An ExpressionVisitor wraps a handle to an underlying native expression visitor.
 */
public class ExpressionVisitor
{

	/**
	 * Every class that holds a native handle runs the platform startup once at class load, before
	 * any native call on the handle.
	 */
	static
	{
		Objy.startup();
	}

	private long mExpressionVisitorAsLong;

	/**
	 * Constructor
	 * @param expressionVisitorAsLong is the long of the ExpressionVisitor
	 */
	public ExpressionVisitor(long expressionVisitorAsLong)
	{
		mExpressionVisitorAsLong = expressionVisitorAsLong;
	}

	/**
	 * Returns the ExpressionVisitor as the specified long
	 * @return the ExpressionVisitor as the specified long
	 */
	public long getExpressionVisitorAsLong()
	{
		return mExpressionVisitorAsLong;
	}

	/*
	 * ExpressionVisitor bases hashCode and equals merely on 
	 * the memory pointer of the underlying C++ implementation.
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
		final ExpressionVisitor other = (ExpressionVisitor) obj;
		// Equality is handle identity only: two wrappers around the same native pointer are equal
		// whatever else they hold.
		if (this.getExpressionVisitorAsLong() == other.getExpressionVisitorAsLong())
		{
			return true;
		}
		return false;
	}

	public int hashCode()
	{
		// Hashes the same long that equals compares, so equal visitors always hash alike.
		return Long.valueOf(getExpressionVisitorAsLong()).hashCode();
	}

	/**
	 * Closes the ExpressionVisitor
	 */
	private void close()
	{
		Binding.close(mExpressionVisitorAsLong);
	}

	/**
	 * Finalizes the ExpressionVisitor
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			// Releases the native visitor once the wrapper is collected; after that the handle
			// must not be used.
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
		private static native void close(long expressionVisitorAsLong);
	}
}
