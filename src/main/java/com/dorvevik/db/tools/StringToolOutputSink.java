package com.dorvevik.db.tools;

/**
 * A string sink is used to record the output of the tool to a separate standard out and standard
 * error stream. The output is recorded in the results of @getStandardOutput and @getStandardError
 * after running the tool.
 */
public class StringToolOutputSink extends ToolOutputSink {

	/*
	 * CONSTRUCTORS
	 */
	
	public StringToolOutputSink() {
		// Both fields start as null and stay so until the tool has run with this sink.
		super();
	}

	/*
	 * ACCESSORS
	 */
		
	/**
	 * Returns the standard error as a string
	 */
	public String getStandardError() {
		// Returns null if nothing has been recorded to standard error yet.
		return mStandardErr;
	}

	/**
	 * Returns the standard output as a string
	 */
	public String getStandardOutput() {
		// Returns null if nothing has been recorded to standard output yet.
		return mStandardOut;
	}

	/*
	 * VARIABLES
	 */
		
	private String mStandardOut;
	private String mStandardErr;

}
