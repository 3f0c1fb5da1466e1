package com.dorvevik.expression;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * A context manager is used to manage the correct construction and
 * ordering of contexts and to help set up the environment in the
 * evaluation phase.
 */
public class ContextManager {

	static {
		// Starts the native layer before any native call.
		Objy.startup();
	}
	/*
	 * CONSTRUCTORS
	 */
	/**
	 * Creates a new ContextManager.
	 * @param contextManagerAsLong Handle to an already instantiated building block - used internally
	 * only. 
	 */
	public ContextManager(long contextManagerAsLong) {
		// Wraps the given handle unchecked; the handle is closed when this wrapper is finalized.
		mContextManagerAsLong = contextManagerAsLong;
	}
	
	/*
	 * ACCESSORS
	 */
	/**
	 * Returns the handle to the underlying database object that was previously used to instantiate
	 * this building block. 
	 * <br>
	 * <b>Note</b>
	 * This method is used internally.  No developer will use this method. 
	 * @return The underlying database object handle.
	 */
	public long getContextManagerAsLong() {
		return mContextManagerAsLong;
	}
	
	/*
	 * PUBLIC METHODS
	 */
	/**
	 * Public constructor of the ContextManager.
	 */
	public ContextManager() {
		// Creates a new, empty manager; the static factories below give managers that are already
		// set up.
		mContextManagerAsLong = Binding.create();
		// A zero handle means creation failed, so the object is never left holding a null handle.
		if (mContextManagerAsLong == 0) {
			throw new ObjectivityException("Failure to instantiate a new ContextManager");
		}
	}
	
	/**
	 * Creates a context that has specific extensions.
	 * @return The newly created context.
	 */
	public Context createContext() {
		// Each call creates a new native context, owned by the returned wrapper.
		long contextAsLong = Binding.createContext(mContextManagerAsLong);
		if (contextAsLong == 0) {
			throw new ObjectivityException("Failure to create a new Context");
		}
		
		return new Context(contextAsLong);
	}
	
	/**
	 * Creates a context manager and sets up the default context. The default
	 * context is the context for expression construction.
	 * @return A context manager in which the default context has been setup.
	 */
	public static ContextManager setupContextManager() {
		// A manager whose default context is set up for building expressions.
		long contextManagerAsLong = Binding.setupContextManager();
		if (contextManagerAsLong == 0) {
			throw new ObjectivityException("Failure to setup a ContextManager");
		}
		
		return new ContextManager(contextManagerAsLong);
	}

	/**
	 * Creates a context manager and sets up the default evaluation context. 
	 * @return A context manager in which the default evaluation context has been setup.
	 */
	public static ContextManager evaluationContextManager() {
		// A manager whose default context is set up for evaluation rather than for construction.
		long contextManagerAsLong = Binding.evaluationContextManager();
		if (contextManagerAsLong == 0) {
			throw new ObjectivityException("Failure to setup a ContextManager");
		}
		
		return new ContextManager(contextManagerAsLong);
	}
	
	/*
	 * PROTECTED METHODS
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }

		if (getClass() != obj.getClass()) { return false; }

		ContextManager other = (ContextManager)obj;
		// Equal only when both wrappers hold the same native handle.
		if (getContextManagerAsLong() == other.getContextManagerAsLong()) { 
			return true; 
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		java.lang.Long l = getContextManagerAsLong();
		return l.hashCode();
	}
	
	/**
	 * Closes the building block and frees up any underlying resources.
	 * 
	 */
	private void close() {
		Binding.close(mContextManagerAsLong);
	}

	/*
	 * PRIVATE METHODS
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			// Frees the native manager on collection. Contexts created from it are separate
			// wrappers with their own handles.
			close();
		} catch (Throwable e) {
			throw e;
		}
	}

	/*
	 * VARIABLES
	 */
	private long mContextManagerAsLong;
	
	/*
	 * PRIVATE BINDINGS
	 */
	static class Binding {
		private static native void close(long ptr);
		private static native long evaluationContextManager();
		private static native long setupContextManager();
		private static native long createContext(long ptr);
		private static native long create();
	}

}
