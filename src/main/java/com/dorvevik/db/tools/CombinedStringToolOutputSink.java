package com.dorvevik.db.tools;

/**
 * A combined string sink is used to record the output of the tool as the combination of
 * standard out and standard error. The output is recorded in the result of @getCombinedOutput
 * after running the tool.
 */
public class CombinedStringToolOutputSink extends ToolOutputSink {

	/*
	 * CONSTRUCTORS
	 */
	
	public CombinedStringToolOutputSink() {
		// Nothing is set up here; output is delivered to getCombinedOutput after the tool has run.
		super();
	}

	/*
	 * ACCESSORS
	 */
	
	/**
	 * Returns the combined output stream as a string.
	 */
	public String getCombinedOutput() {
		// Returns null until output has been stored in the field, for example before any execute
		// call.
		return mCombinedStream;
	}

	/*
	 * VARIABLES
	 */
	
	private String mCombinedStream;

}
