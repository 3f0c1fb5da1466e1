package com.dorvevik.expression;

import com.dorvevik.db.Objy;

/**
 * An execution context is an arbitrary object that carries data and ancillary information 
 * throughout the evaluation of an expression This data/ancillary information is referred to 
 * as <i>context</i>.  Each type of Context publishes specific extensions that helps evaluate 
 * and process expressions. A context also provides the mechanism to customize behavior as the
 * expression is being executed. For example, the Context carries data about  
 * variable values, objects and object closure (i.e. priefetching), object store 
 * and object container information and location.
 */
public class Context {

  static {
    // Starts the native layer before the Binding methods are first used.
    Objy.startup();
  }

  /*
   * CONSTRUCTORS
   */
  /**
   * Creates a new context.
   * 
   * @param contextAsLong
   *          Handle to an already instantiated building block - used internally
   *          only.
   */
  public Context(long contextAsLong) {
    // Wraps an existing handle without checking it for zero. This instance closes it on
    // finalization.
    mContextAsLong = contextAsLong;
  }

  /*
   * ACCESSORS
   */
  /**
   * Returns the handle to the underlying database object that was previously
   * used to instantiate this building block. <br>
   * <b>Note</b> This method is used internally. No developer will use this
   * method.
   * 
   * @return The underlying database object handle.
   */
  public long getContextAsLong() {
    return mContextAsLong;
  }

  /*
   * PROTECTED METHODS
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }

    if (getClass() != obj.getClass()) {
      return false;
    }

    Context other = (Context) obj;
    // Equality depends only on the native handle, not on the context's contents.
    if (getContextAsLong() == other.getContextAsLong()) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // Boxes the handle so the hash agrees with equals.
    java.lang.Long l = getContextAsLong();
    return l.hashCode();
  }

  /**
   * Closes the building block and frees up any underlying resources.
   * 
   */
  private void close() {
    Binding.close(mContextAsLong);
  }

  /*
   * PRIVATE METHODS
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      // The handle is closed only through finalization; this class has no public way to close it.
      close();
    } catch (Throwable e) {
      throw e;
    }
  }

  /*
   * VARIABLES
   */
  private long mContextAsLong;

  /*
   * PRIVATE BINDINGS
   */
  static class Binding {
    private static native void close(long ptr);
  }
}
