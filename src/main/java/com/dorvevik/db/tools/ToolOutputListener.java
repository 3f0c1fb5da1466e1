package com.dorvevik.db.tools;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * A tool output listener is used to output text from a tool while it is in 
 * execution. This listener is the mechanism for a client of a tool to determine
 * what is written to the standard out and standard error.<br> 
 */
public abstract class ToolOutputListener {

	 static {
	    // Starts the native layer before the Binding methods below are first used.
	    Objy.startup();
	  }

	static class Binding {
		private static native long init(ToolOutputListener listener);
		private static native void close(long ptr);
	}
	
	/*
	 * CONSTRUCTORS
	 */
	public ToolOutputListener() {
		// Passes this object to the native side so the tool can call onOutput and onError on it
		// during execution.
		mToolOutputListenerPtr = Binding.init(this);
		// A zero handle means native creation failed. Throwing stops a listener that cannot
		// receive output from being used.
		if (mToolOutputListenerPtr == 0) {
			throw new ObjectivityException("Error constructing ToolOutputListener.");
		}
	}
	
	/*
	 * PUBLIC METHODS
	 */
	
	/**
	 * This method is called by the tool when there is data to output to the Standard Out stream.
	 * @param output The text to be output.
	 */
	public abstract void onOutput(String output);

	/**
	 * This method is called by the tool when there is data to output to the Standard Error stream.
	 * @param error The text to be output.
	 */
	public abstract void onError(String error);

	/*
	 * PRIVATE METHODS
	 */
	final long getInternalObject() {
		return mToolOutputListenerPtr;
	}
	
	@Override
	public void finalize() {
		// Releases the native listener. The handle is zeroed afterwards, so getInternalObject
		// returns 0 from then on.
		Binding.close(mToolOutputListenerPtr);
		mToolOutputListenerPtr = 0;
	}
	
	/*
	 * VARIABLES
	 */
	private long mToolOutputListenerPtr;

}
