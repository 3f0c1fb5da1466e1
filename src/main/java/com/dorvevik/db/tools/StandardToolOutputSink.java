package com.dorvevik.db.tools;

/**
 * A standard sink is used to record the output of a tool to the standard out and standard
 * error streams. It has no recording parameters.
 */
public class StandardToolOutputSink extends ToolOutputSink {

	/*
	 * CONSTRUCTORS
	 */
	
	public StandardToolOutputSink() {
		// Takes no recording parameters, so the tool writes straight to the standard streams.
		super();
	}

}
