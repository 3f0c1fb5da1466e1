package com.dorvevik.db;

/**
 * Exception thrown when the thread is associated with another session.
 *
 */
public class WrongSessionException extends ObjectivityException {
	/**
	 * This is the serialization id for this exception type.
	 */
	private static final long serialVersionUID = 7155290229796605317L;
    public WrongSessionException( String message ) {
        super( message );
    }
}
