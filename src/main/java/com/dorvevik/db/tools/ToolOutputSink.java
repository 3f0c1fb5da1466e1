package com.dorvevik.db.tools;

/**
 * A tool sink is used to understand where the captured output of a tool
 * is going. The ToolSink allows to record that information and 
 * choose specific kinds of sinks to handle the event.
 */
public abstract class ToolOutputSink {

	/*
	 * CONSTRUCTORS
	 */
	
	public ToolOutputSink() {
	}

}
