/*
 * Wraps a language held on the native side behind a long handle, and forwards every query and
 * change to static native methods in the nested Binding class along with that handle. A subclass
 * either adopts an existing handle or creates a new native language by name. It then attaches
 * token bindings one at a time with the chainable addTokenBinding. Callers read the bindings back
 * by index or by token text, and each read wraps the returned handle in a new TokenBinding.
 * Subclasses supply parse, which turns a string into an ExpressionTree; equality and hashing
 * depend only on the handle.
 */
package com.dorvevik.expression.language;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;
import com.dorvevik.expression.ExpressionTree;

/**
 * The Language class represents the top level class describing a language including its operations and
   token bindings  
 */
public abstract class Language {
	static {
		// Runs once when the class is first initialized, so startup happens before any native
		// method in Binding can be reached.
		Objy.startup();
	}
	/* ********************************************************************************************************
	 *  Member variables 
	 * ********************************************************************************************************/
	
	protected long mLanguageAsLong;
	
	/* ********************************************************************************************************
	 *  Getters and Setters 
	 * ********************************************************************************************************/
	
	public long getLanguageAsLong() {
		return mLanguageAsLong;
	}	

	public Language(long languageAsLong) {
		// Adopts the handle exactly as given, with no check, so a zero handle is stored as is.
		mLanguageAsLong = languageAsLong;
	}

	protected Language(String name) {
		mLanguageAsLong = Binding.create(name);
		// A zero handle from the native create means no language was made, so construction fails
		// instead of leaving an object no native call could use.
		if (mLanguageAsLong == 0)
			throw new ObjectivityException("Failure to instantiate a Language");
	}
	
	/* ********************************************************************************************************
	 *  Public API 
	 * ********************************************************************************************************/
	
	public String getName() {
		return Binding.getName(mLanguageAsLong);
	}
	
	protected Language addTokenBinding(TokenBinding tokenBinding) {
		// Only the binding's handle crosses to the native side; returning this lets calls chain,
		// e.g. addTokenBinding(a).addTokenBinding(b).
		Binding.addTokenBinding(mLanguageAsLong, tokenBinding.getTokenBindingAsLong());
		return this;
	}
	
	public int getNumberOfTokenBindings() {
		return Binding.getNumberOfTokenBindings(mLanguageAsLong);
	}
	
	public TokenBinding getTokenBinding(int index) {
		long tokenBindingLong = Binding.getTokenBinding(mLanguageAsLong,index);
		// Here a zero handle is an error that reports the index, unlike lookupTokenBinding, where
		// zero just means not found.
		if (tokenBindingLong == 0)
			throw new ObjectivityException("Failure to retrieve the token bindings at the index " + index);	
		return new TokenBinding(tokenBindingLong);
	}
	
	public TokenBinding lookupTokenBinding(String token) {
		long tokenBindingLong = Binding.lookupTokenBinding(mLanguageAsLong,token);
		// Zero means no binding exists for this token, so the caller gets null rather than an
		// exception.
		if (tokenBindingLong == 0)
			return null;
		return new TokenBinding(tokenBindingLong);
	}
	
	public abstract ExpressionTree parse(String expressionString);
	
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
		final Language other = (Language) obj;
		// Two wrappers are equal only when they have the same concrete class and the same handle,
		// so separate Java objects over one native language compare equal.
		if (getLanguageAsLong() == other.getLanguageAsLong()) {
			return true;
		} else {
			return false;
		}
	}	
	
	@Override
	public int hashCode() {
		// Hashes the boxed handle, which keeps the result consistent with equals.
		return Long.valueOf(getLanguageAsLong()).hashCode();
	}	
	
	/* ********************************************************************************************************
	 *  Helper methods 
	 * ********************************************************************************************************/	

	void close() {
		// Package-private; LanguageRegistry calls it on the Java languages it cached through
		// addLanguage.
		Binding.close(mLanguageAsLong);	
	}

	/* ********************************************************************************************************
	 *  Binding
	 * ********************************************************************************************************/	

	static class Binding {
		/**
		 * Native entry points, each taking the language handle except create, which returns a new
		 * one.
		 */
		private static native void close(long languageAsLong);
		private static native long create(String name);
		private static native String getName(long languageAsLong);
		private static native void addTokenBinding(long languageAsLong, long tokenBindingAsLong);
		private static native int getNumberOfTokenBindings(long languageAsLong);
		private static native long getTokenBinding(long languageAsLong, int index);
		private static native long lookupTokenBinding(long languageAsLong, String token);
	}
}
