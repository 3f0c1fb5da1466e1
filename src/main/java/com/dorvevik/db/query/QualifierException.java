package com.dorvevik.db.query;

import com.dorvevik.db.ObjectivityException;

/**
 * Parent for query qualifier exceptions
 * <p>
 * 
 */
public class QualifierException extends ObjectivityException
{
	/**
	 * A fixed serialVersionUID keeps serialized exceptions compatible across builds.
	 */
	private static final long serialVersionUID = -3080740764714373640L;

	public QualifierException(String msg)
	{
		// Passed on to ObjectivityException unchanged.
		super(msg);
	}

}
