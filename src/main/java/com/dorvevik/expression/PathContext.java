package com.dorvevik.expression;

import com.dorvevik.data.List;
import com.dorvevik.data.PathStep;
import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * Tracks a position along a path of steps in native code; every method forwards to the handle.
 */
public class PathContext {

	static {
		Objy.startup();
	}
	private long mPathContextAsLong;

	/**
	 * Constructor for a PathContext from an existing native handle.
	 * @param pathContextAsLong is the handle to the underlying C++ PathContext object.
	 */
	public PathContext(long pathContextAsLong)
	{
		// Wraps a given handle with no zero check, unlike the no-argument constructor.
		mPathContextAsLong = pathContextAsLong;
	}

	/**
	 * Returns the PathContext as the specified long.
	 * @return the PathContext as the specified long.
	 */
	public long getPathContextAsLong()
	{
		return mPathContextAsLong;
	}

	/**
	 * Constructor
	 */
	public PathContext()
	{
		// Makes a new native path context; zero is turned into an exception so no instance holds a
		// null handle.
		mPathContextAsLong = Binding.create();
		if (mPathContextAsLong == 0)
		{
			throw new ObjectivityException("Failure to instantiate a new PathContext");
		}
	}

	/**
	 * Sets the specified List as the Path
	 * @param list is the List to use as the path
	 */
	public void setPath(List list)

	{
		// Only the List's handle is passed; the List wrapper is not kept here.
		Binding.setPath(this.mPathContextAsLong, list.getListAsLong());
	}

	/**
	 * sets the Path by position
	 * @param pathPosit is the new path position
	 * @return the position
	 */
	public int setCurrentPathPosition(int pathPosit)
	{
		// Returns the position the native layer reports after the set, which the caller should
		// read rather than assume equals pathPosit.
		return Binding.setCurrentPathPosition(this.mPathContextAsLong, pathPosit);
	}

	/**
	 * Returns the path position
	 * @return the path position
	 */
	public int getCurrentPathPosition()
	{
		return Binding.getCurrentPathPosition(this.mPathContextAsLong);
	}

	/**
	 * Returns the path length
	 * @return the path length
	 */
	public int getPathLength()
	{
		return Binding.getPathLength(this.mPathContextAsLong);
	}

	/**
	 * Increments the path position
	 * @return the result of the increment as reported by the native layer
	 */
	public boolean incrementPathPosition()
	{
		// The boolean is whatever the native layer reports; check isEndOfPath before reading the
		// current step.
		return Binding.incrementPathPosition(this.mPathContextAsLong);
	}

	/**
	 * Returns the current PathStep
	 * @return the current PathStep
	 */
	public PathStep getCurrentStep()
	{
		// Zero, for example past the end of the path, is reported as an exception.
		final long currentStepAsLong =  Binding.getCurrentStep(this.mPathContextAsLong);
		if (currentStepAsLong == 0)
		{
			throw new ObjectivityException("Failure to retrieve the current path step.");
		}
		return new PathStep(currentStepAsLong);
	}

	/**
	 * Returns true if the path is at the end.
	 * @return true if the path is at the end.
	 */
	public boolean isEndOfPath()
	{
		return Binding.isEndOfPath(this.mPathContextAsLong);
	}

	/**
	 * Sets whether or not the path is considered a bad path.
	 * @param bad is true if the path is to be considered bad
	 */
	public void setBadPath(boolean bad)
	{
		// The bad flag is stored natively and read back by isBadPath.
		Binding.setBadPath(this.mPathContextAsLong, bad);
	}

	/**
	 * Returns whether the path is considered a bad path.
	 * @return whether the path is considered a bad path.
	 */
	public boolean isBadPath()
	{
		return Binding.isBadPath(this.mPathContextAsLong);
	}

	/**
	 * Returns the PathContext from a given Context
	 * @param context is the Context
	 * @return the PathContext from a given Context
	 */
	public static PathContext getFromContext(Context context)
	{
		// Zero means the given context holds no path context; the message text names an object
		// context though the call is for a path context.
		final long pathContext = Binding.getFromContext(context.getContextAsLong());
		if (pathContext == 0)
		{
			throw new ObjectivityException("Failure to retrieve the object context from the given context.");
		}
		return new PathContext(pathContext);
	}

	/**
	 * Overrides the equals method. This method will return true if this object is equivalent to the specified object.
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
		final PathContext other = (PathContext) obj;
		// Equal only when both wrap the same native handle, matching hashCode.
		if (this.getPathContextAsLong() == other.getPathContextAsLong())
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns a hash code value for this object.
     * This method computes the hashcode based on the underlying C++ implementation pointer. It may or may not meet any particular user needs.
     * As always, if object A is equal to object B from an equals() perspective, then A.hashCode() should equal B.hashCode().
	 * @return a hash code value for this object. This value may be any integer.
	 */
	public int hashCode()
	{
		return Long.valueOf(this.getPathContextAsLong()).hashCode();
	}

	/**
	 * Closes the PathContext
	 */
	private void close()
	{
		Binding.close(this.mPathContextAsLong);
	}

	/**
	 * Finalizes the PathContext
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			// Releases the native path context when the wrapper is collected.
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
		private static native long create();

		private static native long getCurrentStep(long pathContextAsLong);

		private static native int setCurrentPathPosition(long pathContextAsLong, int pathPosit);

		private static native int getCurrentPathPosition(long pathContextAsLong);

		private static native int getPathLength(long pathContextAsLong);

		private static native boolean incrementPathPosition(long pathContextAsLong);

		private static native boolean isEndOfPath(long pathContextAsLong);

		private static native void setBadPath(long pathContextAsLong, boolean bad);

		private static native boolean isBadPath(long pathContextAsLong);

		private static native long getFromContext(long contextAsLong);

		private static native void setPath(long pathContextAsLong, long listAsLong);

		private static native void close(long pathContextAsLong);

	}
}
