/*
 * Exception carrying a message and an array of error strings, exposed as a count plus an accessor
 * whose index must be below that count.
 */
package com.dorvevik.db.configuration;

import com.dorvevik.db.ObjectivityException;

public class ValidationException extends ObjectivityException
{
	private String[] mErrors;

	public ValidationException(String message) 
	{
		super(message);
	}

	public int getNumberOfErrors()
	{
		return mErrors.length;
	}

	public String getError(int index)
	{
		if (index >= mErrors.length)
			throw new IllegalArgumentException("Index must be less than number of errors.");

		return mErrors[index];
	}	
}
