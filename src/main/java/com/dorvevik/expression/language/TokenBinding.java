/*
 * Wraps a native token binding (a token string, a precedence level and the operators bound to it)
 * through a long handle. New bindings are created natively from a token and a precedence, or as a
 * native copy of another binding. Operators are attached by name with the chainable addOperator
 * and read back by index as Operator wrappers. Every accessor forwards the handle to a static
 * native method in Binding. finalize releases the native binding when the wrapper is collected,
 * and equality and hashing use only the handle.
 */
package com.dorvevik.expression.language;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;
import com.dorvevik.expression.op.Operator;

/**
 * The TokenBinding class represents a token of a language, its precedence level and the operators
   bound to it.
 */
public class TokenBinding {
	static {
		// Ensures startup has run before any native method in Binding is used.
		Objy.startup();
	}
	/* ********************************************************************************************************
	 *  Member variables 
	 * ********************************************************************************************************/
	
	private long mTokenBindingAsLong;
	
	/* ********************************************************************************************************
	 *  Getters 
	 * ********************************************************************************************************/

	public long getTokenBindingAsLong() {
		return mTokenBindingAsLong;
	}
	
	public TokenBinding(long tokenBindingAsLong) {
		// Adopts an existing handle with no check; Language.getTokenBinding builds its results
		// this way. The handle is released by finalize like any other.
		mTokenBindingAsLong = tokenBindingAsLong;
	}

	/**
	 * @param tokenAsString - the "word" used when parsing 
	 * @param precedenceLevel - the precedence of this token
	 */
	public TokenBinding(String tokenAsString, int precedenceLevel) {
		mTokenBindingAsLong = Binding.create(tokenAsString, precedenceLevel);
		// A zero handle means the native side did not create the binding, so the constructor
		// throws.
		if (mTokenBindingAsLong == 0)
			throw new ObjectivityException("Failure to instantiate the TokenBinding");
	}
	
	public TokenBinding(String tokenAsString) {
		// Uses a precedence level of 0 when none is given.
		this(tokenAsString, 0);
	}
	
	public TokenBinding(TokenBinding other) {
		// The native copy gets its own handle, so the copy and the original are not equal under
		// equals and each is released separately.
		mTokenBindingAsLong = Binding.create(other.getTokenBindingAsLong());
		if (mTokenBindingAsLong == 0)
			throw new ObjectivityException("Failure to instantiate the TokenBinding");
	}
	
	/* ********************************************************************************************************
	 *  Public API 
	 * ********************************************************************************************************/	

	public TokenBinding addOperator(String operatorName) {
		// The operator is named by a string, not passed as an object; returning this allows chains
		// such as new TokenBinding("+", 1).addOperator("add").
		Binding.addOperator(mTokenBindingAsLong, operatorName);
		return this;
	}
	
	public String getToken() {
		return Binding.getToken(mTokenBindingAsLong);
	}
	
	public int getPrecedenceLevel() {
		return Binding.getPrecedenceLevel(mTokenBindingAsLong);
	}
	
	public int getNumberOfOperators() {
		return Binding.getNumberOfOperators(mTokenBindingAsLong);
	}
	
	public Operator getOperator(int index) {
		long opLong = Binding.getOperator(mTokenBindingAsLong, index);
		// A zero handle for this index raises ObjectivityException instead of returning null.
		if (opLong == 0)
			throw new ObjectivityException("Failure to add an operator to the TokenBinding");
		return new Operator(opLong);
	}

	/* ********************************************************************************************************
	 *  Public methods 
	 * ********************************************************************************************************/	
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TokenBinding other = (TokenBinding) obj;
		// Equal only for the same concrete class and the same native handle.
		if (getTokenBindingAsLong() == other.getTokenBindingAsLong()) {
			return true;
		} else {
			return false;
		}
	}	
	
	@Override
	public int hashCode() {
		return Long.valueOf(getTokenBindingAsLong()).hashCode();
	}	
	
	/* ********************************************************************************************************
	 *  Helper methods 
	 * ********************************************************************************************************/
	
	private void close() {
		Binding.close(mTokenBindingAsLong);
	}
	
	/**
	 * Releases the native token binding.
	 * @throws Throwable
	 */
	@Override
	protected void finalize() throws Throwable {
        try {
        	// Releases the native binding once the wrapper becomes unreachable; any Throwable from
        	// close is rethrown unchanged.
        	close();
        } catch (Throwable t) {
            throw t;
        }
   	}

	/* ********************************************************************************************************
	 *  Binding
	 * ********************************************************************************************************/	

	static class Binding {
		private static native void close(long tokenBindingAsLong);
		private static native long getOperator(long tokenBindingAsLong, int index);
		private static native int getNumberOfOperators(long tokenBindingAsLong);
		private static native int getPrecedenceLevel(long tokenBindingAsLong);
		private static native String getToken(long tokenBindingAsLong);
		private static native void addOperator(long tokenBindingAsLong, String operatorName);
		private static native long create(long tokenBindingAsLong);
		private static native long create(String tokenAsString, int precedenceLevel);
	}
}
