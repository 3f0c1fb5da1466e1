/*
 * Checks the transaction lifecycle, listener callbacks and nested scopes against a new federation
 * opened in the constructor. Each Recorder appends one line per callback to the shared seen
 * buffer, so tests compare seen with the expected order of callbacks. The helpers note and notes
 * write and read objects of a Note class through the generic data API, making the class first when
 * it is missing.
 */
package com.dorvevik.db

import java.nio.file.Files

import scala.collection.JavaConversions._
import scala.collection.mutable.ListBuffer

import com.dorvevik.data.dataSpecificationBuilder.StringSpecificationBuilder
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.data.{Class, ClassBuilder, Instance}
import org.junit.Assert._
import org.junit.{After, Test}

class TransactionTest {
  /**
   * Runs for each test instance, so each test uses its own temporary federation as the current
   * connection.
   */
  private val connection = new Connection(Files.createTempDirectory("fd").resolve("tx.boot").toString)
  connection.makeCurrent()
  private val seen = ListBuffer[String]()

  private class Recorder(name: String) extends TransactionListener {
    /**
     * Each line carries the mode or state number the callback received, so tests can check those
     * numbers.
     */
    override def onTransactionStart(useCount: Int, mode: Int, mrowMode: Int): Unit = seen += s"$name start $mode"
    override def onTransactionStarted(id: Int): Unit = seen += s"$name started"
    override def onTransactionCheckpoint(useCount: Int, state: Int, downgradeMode: Int): Unit = seen += s"$name checkpoint $downgradeMode"
    override def onTransactionCheckpointed(): Unit = seen += s"$name checkpointed"
    override def onTransactionCommit(useCount: Int, state: Int): Unit = seen += s"$name commit $state"
    override def onTransactionCommitted(): Unit = seen += s"$name committed"
    override def onTransactionAbort(useCount: Int, state: Int): Unit = seen += s"$name abort $state"
    override def onTransactionAborted(): Unit = seen += s"$name aborted"
  }
  private val byThread = new Recorder("thread")

  /**
   * Runs after every test even when byThread was never added or was already removed; the boolean
   * result is ignored.
   */
  @After def removeThreadListener(): Unit = Transaction.removeThreadListener(byThread)

  @Test def transactionStartsCheckpointsCommitsAndAborts(): Unit = {
    Transaction.addPurposeListener("audit", new Recorder("purpose"))
    val tx = new Transaction(TransactionMode.READ_UPDATE, "audit")
    tx.start(TransactionMode.READ_UPDATE)
    assertEquals(tx, Transaction.getCurrent)
    assertEquals(tx.hashCode, Transaction.getCurrent.hashCode)
    assertEquals(TransactionState.ACTIVE, tx.getState)
    tx.checkpoint(DowngradeMode.DOWNGRADE_ALL)
    assertEquals(TransactionState.ACTIVE, tx.getState)
    tx.commit()
    assertEquals(TransactionState.COMMITTED, tx.getState)
    tx.start(TransactionMode.READ_ONLY)
    assertEquals(TransactionMode.READ_ONLY, tx.getMode)
    tx.abort()
    assertEquals(TransactionState.ABORTED, tx.getState)
    // READ_UPDATE reaches the listener as mode 2, READ_ONLY as 1 and DOWNGRADE_ALL as 1, and both
    // commit and abort report state 0. Each step gives one line before it and one after.
    assertEquals(Seq("purpose start 2", "purpose started", "purpose checkpoint 1", "purpose checkpointed",
      "purpose commit 0", "purpose committed", "purpose start 1", "purpose started", "purpose abort 0", "purpose aborted"), seen)
  }

  @Test def listenersByPurposeThreadAndConnectionAreCalledInOrderUntilRemoved(): Unit = {
    val byPurpose = new Recorder("purpose")
    val onConnection = new Recorder("connection")
    assertTrue(Transaction.addPurposeListener("report", byPurpose))
    assertTrue(connection.addListener(onConnection))
    assertTrue(Transaction.addThreadListener(byThread))
    // Adding the same thread listener twice returns false the second time.
    assertFalse(Transaction.addThreadListener(byThread))
    Transaction.addPurposeListener("other", new Recorder("other"))
    val tx = new Transaction(TransactionMode.READ_UPDATE, "report")
    // The same transaction is restarted for each ending, and seen is cleared after start so only
    // the ending callbacks are compared.
    for ((end, before, after) <- Seq[(() => Unit, String, String)]((tx.commit, "commit 0", "committed"), (tx.abort, "abort 0", "aborted"))) {
      tx.start(TransactionMode.READ_UPDATE)
      seen.clear()
      end()
      // Every before-callback runs, by purpose, then thread, then connection, ahead of any
      // after-callback; the listener for purpose other is not called.
      assertEquals(Seq("purpose", "thread", "connection").map(_ + " " + before) ++ Seq("purpose", "thread", "connection").map(_ + " " + after), seen)
    }
    assertTrue(Transaction.removePurposeListener("report", byPurpose))
    assertFalse(Transaction.removePurposeListener("report", byPurpose))
    assertTrue(connection.removeListener(onConnection))
    assertTrue(Transaction.removeThreadListener(byThread))
    seen.clear()
    tx.start(TransactionMode.READ_UPDATE)
    tx.commit()
    // With all three listeners removed, a full start and commit records nothing.
    assertEquals(Seq(), seen)
  }

  /** Makes an object of class Note (made when missing) holding the text. */
  private def note(text: String): Unit = {
    // The class is represented in the default persistent schema provider only on first use, and
    // later calls reuse it.
    if (Class.lookupClass("Note") == null) SchemaProvider.getDefaultPersistentProvider.represent(
      new ClassBuilder("Note").setSuperclass("ooObj").addAttribute("text", new StringSpecificationBuilder().build).build)
    val c = Class.lookupClass("Note")
    Instance.createPersistent(c).getAttributeValue("text").set(text)
  }

  private def notes(): Set[String] = {
    val scope = new TransactionScope(TransactionMode.READ_ONLY)
    // The read-only scope is closed in finally, so a failing scan still ends it.
    try Class.createScanSequence(Class.lookupClass("Note").getClassNumber).map(_.instanceValue.getAttributeValue("text").stringValue).toSet
    finally scope.close()
  }

  @Test def requiresNewInsideRequiredRunsItsOwnTransaction(): Unit = {
    val outer = new TransactionScope(TransactionMode.READ_UPDATE, "outer", TransactionScopeOption.REQUIRED)
    val outerTx = outer.getTransaction
    note("kept-outer")
    val inner = new TransactionScope(TransactionMode.READ_UPDATE, "inner", TransactionScopeOption.REQUIRES_NEW)
    val innerTx = inner.getTransaction
    note("dropped-nested")
    assertEquals(TransactionScopeOption.REQUIRES_NEW, inner.getScopeOption)
    // REQUIRES_NEW starts a separate transaction with its own id, which becomes current over the
    // outer one.
    assertNotEquals(outerTx.getId, innerTx.getId)
    assertEquals(innerTx, Transaction.getCurrent)
    inner.close() // not completed: only the inner transaction aborts
    assertEquals(TransactionState.ABORTED, innerTx.getState)
    // After the inner scope closes, the outer transaction is current again and still active.
    assertEquals(outerTx, Transaction.getCurrent)
    assertEquals(TransactionState.ACTIVE, outerTx.getState)
    outer.complete()
    outer.close()
    assertEquals(TransactionState.COMMITTED, outerTx.getState)
    // Only the outer note survives, since the nested one was written in the aborted inner
    // transaction.
    assertEquals(Set("kept-outer"), notes())
  }

  @Test def readOnlyTransactionRefusesWrites(): Unit = {
    val setup = new TransactionScope(TransactionMode.READ_UPDATE)
    note("first")
    setup.complete()
    setup.close()
    val tx = new Transaction(TransactionMode.READ_ONLY)
    tx.start(TransactionMode.READ_ONLY)
    val first = Class.createScanSequence(Class.lookupClass("Note").getClassNumber).iterator.next.instanceValue
    // Creating, changing and deleting must each throw TransactionException, and the loop goes on
    // after each catch.
    for (write <- Seq[() => Unit](() => note("second"), () => first.getAttributeValue("text").set("changed"), () => first.delete()))
      try { write(); fail("a read-only transaction wrote") } catch { case _: TransactionException => }
    tx.commit()
    assertEquals(Set("first"), notes())
  }

  @Test def threadWithoutTransactionHasNoCurrent(): Unit = {
    // Starts non-null so that null afterwards proves the new thread saw no current transaction;
    // join also makes the thread's write visible here.
    var current: Transaction = new Transaction(TransactionMode.READ_UPDATE)
    val thread = new Thread(new Runnable { def run(): Unit = current = Transaction.getCurrent })
    thread.start()
    thread.join()
    assertNull(current)
  }

  @Test def closedTransactionHasNoState(): Unit = {
    val tx = new Transaction(TransactionMode.READ_UPDATE)
    tx.start(TransactionMode.READ_UPDATE)
    tx.close()
    assertNull(Transaction.getCurrent)
    try { tx.getState; fail("a closed transaction has no state") }
    catch { case e: ObjectivityException => assertEquals("Transaction is closed.", e.getMessage) }
  }
}
