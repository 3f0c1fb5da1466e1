/*
 * Restarts the kernel, loads a configuration file, opens a connection by boot file and by alias,
 * checks lock modes inside a read-only transaction and checks what session logging writes. The
 * second test shows that a refused alias leaves the current connection in place.
 */
package com.dorvevik.db

import java.net.InetAddress
import java.nio.file.Files

import scala.collection.JavaConversions._

import com.dorvevik.db.internal.App
import org.junit.Assert._
import org.junit.Test

class ConnectionTest {
  /**
   * JUnit builds a new instance for each test, so each test gets its own temporary folder for its
   * boot file, configuration file and session log.
   */
  private val folder = Files.createTempDirectory("fd")

  @Test def startConfigureAndConnect(): Unit = {
    Objy.shutdown()
    assertFalse(Objy.isInitialized)
    App.set(App.TYPE.SPARK, 16) // starts the kernel again
    assertTrue(Objy.isInitialized)
    assertTrue(Objy.getVersion.nonEmpty)
    assertTrue(Objy.checkLockServer())
    assertEquals(64, Objy.diskFormatAddressSize(Objy.getClientHostArchitecture))
    val config = Files.write(folder.resolve("app.config"), "lockWait=5\n".getBytes)
    Objy.enableConfiguration(true, config.toString)

    val bootFile = folder.resolve("people.boot").toString
    val connection = new Connection(bootFile)
    connection.addAlias("people")
    assertEquals(connection, new Connection("people"))
    // Equality holds only between connections: a connection never equals its boot file path as a
    // String, while the connection made from the alias has the same hash code.
    assertEquals((false, connection.hashCode), (connection.equals(bootFile), new Connection("people").hashCode))
    Connection.makeCurrent("people")
    assertEquals(connection, Connection.getCurrent)
    assertEquals(bootFile, connection.getBootFile)
    val federation = Connection.getFederation
    // The federation takes its name from the boot file's base name, so people.boot gives people.
    assertEquals("people", federation.getName)
    assertTrue(federation.equals(Connection.getFederation))
    assertTrue(Objy.checkLockServer(federation.getLockServerName))
    assertEquals(InetAddress.getLocalHost.getHostName, Federation.getHostName(new ObjectId(1, 1, 1, 1)))

    val tx = new Transaction(TransactionMode.READ_ONLY)
    tx.start(TransactionMode.READ_ONLY)
    federation.lock(LockMode.READ)
    // Only READ was granted, and asking for UPDATE in a READ_ONLY transaction must throw
    // CannotUpgradeLockException; the empty catch lets the test go on to abort.
    try { federation.lock(LockMode.UPDATE); fail("a read-only transaction cannot lock for update") }
    catch { case _: CannotUpgradeLockException => }
    tx.abort()
    tx.close()

    SessionLogging.setLoggingOptions(SessionLogging.LogMain | SessionLogging.LogSession, false, folder.toString, "session.log")
    SessionLogging.addToMainLog("ConnectionTest", "connected")
    SessionLogging.setLoggingOptions(SessionLogging.LogNone, folder.toString)
    SessionLogging.addToMainLog("logging is off")
    // Logging is switched to LogNone before the second entry, so the file holds only the first
    // one, written as source, colon, message.
    assertEquals(Seq("ConnectionTest: connected"), Files.readAllLines(folder.resolve("session.log")).toSeq)
  }

  @Test def unknownAliasIsRefusedAndTheCurrentConnectionStays(): Unit = {
    val connection = new Connection(folder.resolve("kept.boot").toString)
    connection.makeCurrent()
    try { Connection.makeCurrent("no such alias"); fail("an unknown alias must be refused") }
    catch { case _: NotFoundException => }
    assertEquals(connection, Connection.getCurrent)
  }
}
