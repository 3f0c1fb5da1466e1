package com.dorvevik.db.query;

/**
 * Exception raised during qualifier setup.
 * <p>
 * 
 */
public class QualifierSetupException extends QualifierException
{
	/**
	 * A fixed serialVersionUID keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1934075377793745777L;

	public QualifierSetupException(String msg)
	{
		// The message is passed through unchanged.
		super(msg);
	}
}
