package com.dorvevik.db;

/**
 * <p>A TruncatedCharacterException is thrown during a read of a String attribute when
 * the copy buffer was too small to hold the data retrieved.
 * </p>
 */
public class TruncatedCharacterException extends ObjectivityException {
    
	/**
	 * This is the serialization id for this exception type.
	 */
	private static final long serialVersionUID = -4863616758083143766L;
	
    public TruncatedCharacterException(String message) {
        super(message);
    }
}
