/*
 * Tests the NewFederation tool end to end in a temporary folder. Each test builds a Tool by name,
 * sets its parameters and runs execute with an output sink or listener. It then checks the exit
 * code, the text on each stream, and what a Connection reads back from the written boot file.
 * Running the tool again on a boot path that already exists is how the tests reach exit code 1.
 * The remaining tests check how invalid parameter sets are rejected and walk the tool's
 * specification tree of items, parameters, enums and constraints.
 */
package com.dorvevik.db.tools

import java.io.{ByteArrayOutputStream, File, PrintStream}
import java.nio.file.Files

import scala.collection.mutable.ListBuffer

import com.dorvevik.db.configuration._
import com.dorvevik.db.{Connection, NotFoundException}
import org.junit.Assert._
import org.junit.Test

class ToolTest {
  /**
   * JUnit builds a new instance for each test method, so each test gets its own empty folder. The
   * validation test relies on this when it asserts that the folder is still empty.
   */
  private val folder = Files.createTempDirectory("tools").toFile.getCanonicalPath
  private def boot(name: String) = new File(folder, name).getPath
  /**
   * A null value sets the parameter as a bare flag without a value. For example, "quiet" -> null
   * calls set("quiet"), while "fdname" -> "Films" calls set("fdname", "Films"). Parameters are set
   * in the order given.
   */
  private def newFederation(parameters: (String, String)*): Tool = {
    val tool = new Tool("NewFederation")
    parameters.foreach { case (name, value) => if (value == null) tool.set(name) else tool.set(name, value) }
    tool
  }

  @Test def writesAnEmptyFederationThatConnectionsOpen(): Unit = {
    val sink = new StringToolOutputSink
    val tool = newFederation("bootfile" -> boot("films.boot"), "fdname" -> "Films", "lockserverhost" -> "lockhost")
    assertEquals(0, tool.execute(sink))
    // Standard output and standard error are paired in one tuple, so a single assertion checks
    // both the confirmation line and that nothing went to stderr.
    assertEquals((s"Wrote the empty federation Films at ${boot("films.boot")}.\n", ""), (sink.getStandardOutput, sink.getStandardError))
    val connection = new Connection(boot("films.boot"))
    connection.makeCurrent()
    // The Connection reads the federation back from the boot file alone, so the name and the lock
    // server host must have been written into it.
    assertEquals(("Films", "lockhost"), (Connection.getFederation.getName, Connection.getFederation.getLockServerName))
    assertEquals("Usage: NewFederation -bootfile=<path> [-fdname=<name>] [-lockserverhost=<host>] [-quiet | -messages=<level>]",
      tool.getUsageMessage)
    assertTrue(tool.getHelpMessage.contains("-messages=<level>"))
  }

  @Test def outputGoesToEachSinkOrTheListener(): Unit = {
    val combined = new CombinedStringToolOutputSink
    // Level "full" adds a header line and a lock server line around the confirmation. Without
    // -lockserverhost, the host reported is localhost. The combined sink keeps all of this as one
    // string, in the order it was written.
    assertEquals(0, newFederation("bootfile" -> boot("a.boot"), "messages" -> "full").execute(combined))
    assertEquals(s"NewFederation: writes a new empty federation (kernel stand-in)\nWrote the empty federation a at ${boot("a.boot")}.\nLock server host: localhost\n",
      combined.getCombinedOutput)
    val strings = new StringToolOutputSink
    // The boot path from the run above is reused, so this run fails with 1 and writes only to
    // standard error.
    assertEquals(1, newFederation("bootfile" -> boot("a.boot")).execute(strings)) // exists already
    assertEquals(("", s"A federation exists already at ${boot("a.boot")}\n"), (strings.getStandardOutput, strings.getStandardError))
    val seen = ListBuffer[String]()
    // The listener receives each piece of output as it is produced. The "out " and "err " prefixes
    // let one sequence check both the stream and the order.
    val listener = new ToolOutputListener {
      override def onOutput(output: String): Unit = seen += "out " + output
      override def onError(error: String): Unit = seen += "err " + error
    }
    assertEquals(0, newFederation("bootfile" -> boot("b.boot")).execute(listener))
    assertEquals(1, newFederation("bootfile" -> boot("b.boot")).execute(listener))
    assertEquals(Seq(s"out Wrote the empty federation b at ${boot("b.boot")}.\n", s"err A federation exists already at ${boot("b.boot")}\n"), seen)
    // StandardToolOutputSink writes to System.out, so System.out is swapped for a buffer here and
    // restored in finally, even if an assertion fails.
    val standard = new ByteArrayOutputStream
    val out = System.out
    System.setOut(new PrintStream(standard, true))
    try {
      // With -quiet, the confirmation for c is suppressed, so only the line for d reaches the
      // buffer.
      assertEquals(0, newFederation("bootfile" -> boot("c.boot"), "quiet" -> null).execute(new StandardToolOutputSink))
      assertEquals(0, newFederation("bootfile" -> boot("d.boot")).execute(new StandardToolOutputSink))
    } finally System.setOut(out)
    assertEquals(s"Wrote the empty federation d at ${boot("d.boot")}.\n", standard.toString)
  }

  @Test def missingUnknownAndConflictingParametersFailValidation(): Unit = {
    val sink = new StringToolOutputSink
    try {
      // Five separate faults are combined so the test can show that validation collects every
      // error instead of stopping at the first one. The errors are compared as a set because their
      // order is not asserted.
      newFederation("fdname" -> null, "verbose" -> null, "quiet" -> null, "messages" -> "loud").execute(sink)
      fail("invalid parameters")
    } catch {
      case e: ValidationException =>
        assertEquals(Set("Unknown parameter -verbose", "Missing required parameter -bootfile", "Parameter -fdname needs a value",
          "Only one of -quiet, -messages may be given", "Parameter -messages: loud is not one of brief, full"),
          (0 until e.getNumberOfErrors).map(e.getError).toSet)
    }
    // Null, not an empty string: validation failed before anything was written to the sink.
    assertNull(sink.getStandardOutput)
    assertFalse(new File(folder).list.nonEmpty)
    // An unknown tool name is refused when the Tool is constructed, before any parameters are set.
    try { new Tool("NoSuchTool"); fail("no such tool") } catch { case _: NotFoundException => }
  }

  @Test def specificationWalksToParametersEnumsAndConstraints(): Unit = {
    val spec = new Tool("NewFederation").getSpecification
    assertEquals(("NewFederation", "NewFederation"), (spec.getId, spec.getName))
    val root = spec.getItemsContainer
    // The root holds three items in this order. The only optional one is the ONE_OF group
    // "output", which holds -quiet and -messages and makes them mutually exclusive.
    assertEquals(Seq(("bootfile", GroupItem.ItemType.PARAMETER, false), ("federation", GroupItem.ItemType.LOGICAL_GROUP, false),
      ("output", GroupItem.ItemType.ONE_OF, true)),
      (0L until root.getNumberOfItems).map(root.getItem).map(i => (i.getId, i.getItemType, i.isOptional)))
    val bootfile = root.getItem(0).asInstanceOf[Parameter]
    assertEquals((Parameter.ValueType.STRING_PARAMETER, "path", null, null), (bootfile.getValueType, bootfile.getValueName, bootfile.getConstraint, bootfile.getOneOf))
    val fdname = spec.findParameter("fdname")
    // fdname is reached through its logical group "federation", but it is held in the container
    // "parameters" and constrained by "federation".
    assertEquals((GroupItem.Characteristics.OPTIONAL, "federation", "parameters", "federation"),
      (fdname.getCharacteristics, fdname.getConstraint.getId, fdname.getContainer.getId, fdname.getLogicalGroup.getId))
    assertEquals(GroupItem.Characteristics.OPTIONAL_UNBOUNDED, GroupItem.Characteristics.getCharacteristics(3))
    val messages = spec.findItem("output").asInstanceOf[OneOf].findParameter("messages")
    val level = messages.getEnumDefinition
    // MessageLevel has two values. The symbolic name "full" maps to 1, and index 0 holds "brief".
    assertEquals((Parameter.ValueType.ENUM_PARAMETER, "output", "MessageLevel", 2L, 1, "brief"),
      (messages.getValueType, messages.getOneOf.getId, level.getName, level.getNumberOfValues, level.getValue("full"), level.getSymbolicNameByIndex(0)))
    // Containers are found through the specification but not through the root's own findContainer.
    // Both missing lookups return null instead of throwing.
    assertEquals(("Parameters", null, null), (spec.findContainer("parameters").getName, spec.findItem("nothing"), root.findContainer("parameters")))
    // An unknown enum value throws instead of returning a sentinel value.
    try { level.getValue("loud"); fail("no such value") } catch { case _: ConfigurationException => }
  }
}
