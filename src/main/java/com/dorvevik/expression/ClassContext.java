package com.dorvevik.expression;

import com.dorvevik.db.ObjectivityException;
import com.dorvevik.db.Objy;

/**
 * Defines an arbitrary context that provides support for the following:
 * 1) Setting the class that is being currently evaluated.
 * 2) The ability to nest more than one class context.
 * 
 * This context is needed because there are operators that are local to a class
 * and have different implementations dependent on the class that the operator is 
 * being invoked against. This context provides a mechansim to capture the currently
 * evaluated class.
 *
 */
public class ClassContext {

  static {
    // Starts the native layer before any native call in this class.
    Objy.startup();
  }

  /*
   * CONSTRUCTORS
   */
  /**
   * Creates a new class context.
   * 
   * @param classContextAsLong
   *          Handle to an already instantiated building block - used internally
   *          only.
   */
  public ClassContext(long classContextAsLong) {
    // Wraps an existing handle without checking it. This instance will close that handle when it
    // is finalized.
    mClassContextAsLong = classContextAsLong;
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
  public long getClassContextAsLong() {
    return mClassContextAsLong;
  }

  /*
   * PUBLIC METHODS
   */
  /**
   * Constructor to create a Class Context.
   * 
   */
  public ClassContext() {
    // Creates a new native class context and owns it.
    mClassContextAsLong = Binding.create();
    // Zero means native creation failed.
    if (mClassContextAsLong == 0) {
      throw new ObjectivityException("Failure to instanciate the ClassContext.");
    }
  }

  /**
   * Pushes a given class into the executed context.
   * 
   * @param classifier
   *          The classifier whose context is being pushed into the current
   *          context.
   */
  public void pushClass(com.dorvevik.data.Class classifier) {
    // A null classifier throws NullPointerException before the native call.
    Binding.pushClass(mClassContextAsLong, classifier.getClassAsLong());
  }

  /**
   * Removes the current class from the executed context.
   */
  public void popClass() {
    // Removes the class most recently pushed. Push and pop calls should pair up so the nesting
    // stays balanced.
    Binding.popClass(mClassContextAsLong);
  }

  /**
   * Returns the current class of the execution context.
   * 
   * @return The current class of the execution context.
   */
  public com.dorvevik.data.Class getCurrentClass() {
    // Zero is returned when there is no current class. Check containsClass first to avoid the
    // exception.
    long currentClassLong = (Binding.getCurrentClass(mClassContextAsLong));
    if (currentClassLong == 0) {
      throw new ObjectivityException("Failure to retrieve the current class of the context.");
    }

    return new com.dorvevik.data.Class(currentClassLong);
  }

  /**
   * Returns a flag that indicates whether the current execution context
   * contains a class.
   * 
   * @return true - there is a class currently pushed in the execution context.
   *         <br>
   *         otherwise, false.
   */
  public boolean containsClass() {
    return Binding.containsClass(mClassContextAsLong);
  }

  /**
   * Returns the class context from the given execution context.
   * 
   * @param context
   *          The context from which the class context will be retrieved.
   * @return The class context.
   */
  public static ClassContext getFromContext(Context context) {
    // A null context throws NullPointerException. A zero result means the context holds no class
    // context.
    long classContextLong = Binding.getFromContext(context.getContextAsLong());
    if (classContextLong == 0) {
      throw new ObjectivityException("Failure to retrieve the class context from the given context.");
    }

    // The returned wrapper holds a handle from the context and closes it when finalized.
    return new ClassContext(classContextLong);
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

    ClassContext other = (ClassContext) obj;
    // Identity is the native handle, so two wrappers around the same handle are equal.
    if (getClassContextAsLong() == other.getClassContextAsLong()) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // Hashes the handle, matching equals.
    java.lang.Long l = getClassContextAsLong();
    return l.hashCode();
  }

  /**
   * Closes the building block and frees up any underlying resources.
   * 
   */
  private void close() {
    Binding.close(mClassContextAsLong);
  }

  /*
   * PRIVATE METHODS
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      // Releases the native object when the wrapper is collected. Any failure is rethrown to the
      // finalizer.
      close();
    } catch (Throwable e) {
      throw e;
    }
  }

  /*
   * VARIABLES
   */
  private long mClassContextAsLong;

  /*
   * PRIVATE BINDINGS
   */
  static class Binding {
    private static native void close(long ptr);

    private static native long create();

    private static native void pushClass(long ptr, long pointerToClass);

    private static native void popClass(long ptr);

    private static native long getCurrentClass(long ptr);

    private static native boolean containsClass(long ptr);

    private static native long getFromContext(long contextPtr);
  }
}
