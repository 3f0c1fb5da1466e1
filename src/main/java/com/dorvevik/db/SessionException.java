package com.dorvevik.db;

/**
 * Base class for exceptions raised by APIs (methods) associated with session 
 * configuration and setup.
 *
 */
public class SessionException  extends ObjectivityException {
	private static final long serialVersionUID = 4823774595938008050L; 

	
	/**
	 * All session-related exceptions funnel their message through here to ObjectivityException.
	 */
	public SessionException(String message) { 
		super(message); 
	}

}
