/*
 * Runs a block on an AutoCloseable and then closes it, even when the block throws; the companion's
 * `scope` builds the wrapper, as in `scope(r).to(f)`.
 */
package com.dorvevik.spark.util

//Used for auto closing resources
class Scope[A <: AutoCloseable](resource: A) {
  def to[R](block: A => R): R = {
    var t: Throwable = null
    try {
      block(resource)
    } catch {
      case x: Throwable => t = x; throw x
    } finally {
      if (resource != null) {
        // If the block failed, an error from close is attached as suppressed, so the block's
        // original exception is the one that propagates.
        if (t != null) {
          try {
            resource.close
          } catch {
            case x: Throwable => t.addSuppressed(x)
          }
        } else {
          resource.close
        }
      }
    }
  }
}

object Scope {
  def scope[A <: AutoCloseable](resource: A): Scope[A] = {
    new Scope(resource)
  }
}
