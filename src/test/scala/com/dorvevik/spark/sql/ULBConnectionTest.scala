/*
 * Tests connections made from an ObjyConfig and the scope helper that runs a block inside a
 * TransactionScope. A scope commits when complete was called and aborts otherwise. A REQUIRED
 * scope inside another joins the outer transaction. A completed outer scope over an uncompleted
 * inner one aborts when it is closed. A configuration file path that does not exist is refused
 * when the connection is made.
 */
package com.dorvevik.spark.sql

import java.nio.file.Files

import com.dorvevik.db._
import com.dorvevik.spark.util.Scope.scope
import org.junit.Assert._
import org.junit.Test

class ULBConnectionTest {
  /**
   * Each call points at a boot file in a new temporary directory, so every test has its own
   * federation.
   */
  private def config(extra: (String, String)*) = ObjyConfig(Map(
    "objy.bootFilePath" -> Files.createTempDirectory("fd").resolve("test.boot").toString,
    "objy.dataClassName" -> "Person") ++ extra)

  @Test def scopeCommitsWhenCompletedAndAbortsOtherwise(): Unit = {
    val connection = ULBConnection.ensureConnection(config())
    connection.makeCurrent()
    assertEquals(connection, Connection.getCurrent)
    var committed: Transaction = null
    // The purpose given to the scope shows up on the transaction it starts.
    scope(new TransactionScope(TransactionMode.READ_UPDATE, "spark_read", TransactionScopeOption.REQUIRED)) to { tx =>
      committed = tx.getTransaction
      assertEquals(TransactionState.ACTIVE, committed.getState)
      assertEquals("spark_read", committed.getPurpose)
      // REQUIRED joins the transaction already running on this thread.
      scope(new TransactionScope(TransactionMode.READ_UPDATE, "inner", TransactionScopeOption.REQUIRED)) to { inner =>
        assertEquals(committed.getId, inner.getTransaction.getId)
        inner.complete()
      }
      tx.complete()
    }
    // The transaction is committed only after both the inner and the outer scope called complete.
    assertEquals(TransactionState.COMMITTED, committed.getState)

    var aborted: Transaction = null
    scope(new TransactionScope(TransactionMode.READ_UPDATE, "spark_read", TransactionScopeOption.REQUIRED)) to { tx =>
      aborted = tx.getTransaction
    }
    assertEquals(TransactionState.ABORTED, aborted.getState)
  }

  @Test def outerScopeCompletedOverAnUncompletedInnerOneAborts(): Unit = {
    ULBConnection.ensureConnection(config()).makeCurrent()
    // The outer scope is created directly instead of through scope, so the test decides when it is
    // closed.
    val outer = new TransactionScope(TransactionMode.READ_UPDATE, "outer", TransactionScopeOption.REQUIRED)
    val transaction = outer.getTransaction
    // The inner scope joins the outer transaction and closes without complete, marking the shared
    // transaction for abort.
    scope(new TransactionScope(TransactionMode.READ_UPDATE, "inner", TransactionScopeOption.REQUIRED)) to { _ => () }
    outer.complete()
    // complete on the outer scope cannot override the inner scope's abort. close throws, and the
    // transaction ends up aborted.
    try { outer.close(); fail("a completed scope over an uncompleted one must abort") }
    catch { case _: TransactionAbortedException => }
    assertEquals(TransactionState.ABORTED, transaction.getState)
  }

  @Test def missingConfigurationFileIsRefused(): Unit = {
    val error = try { ULBConnection.ensureConnection(config("objy.configFilePath" -> "/no/such/file.config")); null }
    catch { case e: RuntimeException => e }
    // The connection is made eagerly, so the missing file is reported by ensureConnection itself,
    // wrapped in an "Objectivity connection exception" message.
    assertTrue(error.getMessage, error.getMessage.startsWith("Objectivity connection exception : Cannot load configuration file /no/such/file.config"))
  }
}
