package com.dorvevik.db;

/**
 * Thrown when Objectivity/DB catches a Session Pool whose name is already defined.
 */
public class DuplicateSessionPoolNameException extends SessionException {
  private static final long serialVersionUID = 4872707725550665111L;

	public DuplicateSessionPoolNameException(String message) {
		super(message);
	}

}
