package com.dorvevik.db.query;

/**
 * Exception raised during qualifier evaluation.
 * <p>
 *
 */
public class QualifierEvaluationException extends QualifierException
{

	/**
	 * serialization Id
	 */
	private static final long serialVersionUID = 4776197014865288008L;

	/**
	 * Construct the exception
	 * @param msg
	 */
	public QualifierEvaluationException(String msg)
	{
		// The message is passed straight to QualifierException.
		super(msg);
	}

}
