/*
 * Checks that TableData turns persistent objects into rows of typed Java values. The row helper
 * defines a class "Row" with one attribute per value and writes the values into a new object
 * through a bound Variable; the tests then add that object to tables and read the cells back.
 * Before each test the @Before method connects to a new federation in a temporary directory. The
 * first two tests run their body inside one update transaction that commits when the body returns,
 * and the last needs none because a non-object Variable is refused.
 */
package com.dorvevik.data

import java.nio.file.Files
import java.util.UUID

import com.dorvevik.data.dataSpecificationBuilder._
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.data.serialization.TableData
import com.dorvevik.db._
import com.dorvevik.spark.util.Scope.scope
import org.junit.Assert._
import org.junit.{Before, Test}

class RowDataTest {
  /**
   * A new temporary directory per test means the class "Row" that one test defines is not already
   * in the schema when the next test defines it.
   */
  @Before def connect(): Unit =
    new Connection(Files.createTempDirectory("fd").resolve("t.boot").toString).makeCurrent()

  private def inTransaction(body: => Unit): Unit =
    // tx.complete() is reached only when the body returns without throwing, so a failing assertion
    // leaves the transaction uncompleted.
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx => body; tx.complete() }

  private def int(storage: Storage.Integer, encoding: Encoding.Integer) =
    new IntegerSpecificationBuilder(storage).setEncoding(encoding).build

  /** A class with a column of each type a row parses, and an object of it with the given values. */
  private def row(values: (String, DataSpecification, AnyRef)*): Variable = {
    // Attribute order follows the order of the tuples, and that order becomes the column order of
    // the table: "flag" is column 0 in the first test.
    val builder = new ClassBuilder("Row").setSuperclass("ooObj")
    values.foreach { case (name, spec, _) => builder.addAttribute(name, spec) }
    SchemaProvider.getDefaultPersistentProvider.represent(builder.build)
    // The class is looked up by name after represent instead of using the builder's result,
    // because the looked-up class is the activated one that can create instances.
    val rowClass = Class.lookupClass("Row")
    val instance = Instance.createPersistent(rowClass)
    val holder = new Variable
    for ((name, _, value) <- values) {
      // Binding the one holder to each attribute in turn makes the following set or setEqualTo
      // write straight into the object.
      instance.getAttributeValue(rowClass.lookupAttribute(name), holder)
      value match {
        // A List value goes through the bound variable's own list with setEqualTo; every other
        // value is set directly.
        case l: List => holder.listValue.setEqualTo(l)
        case v => holder.set(v)
      }
    }
    // addRowData takes a Variable, so the object is wrapped in one.
    new Variable(instance)
  }

  @Test def anObjectSerializedParsesBackIntoTypedColumns(): Unit = inTransaction {
    val guid = UUID.randomUUID
    // Elements are signed 16-bit, so they come back as java.lang.Short values 7 and -8 in a
    // java.util.List.
    val numbers = new List(int(Storage.Integer.B16, Encoding.Integer.SIGNED))
    Seq(7, -8).foreach(n => numbers.add(new Variable(n)))
    val elsewhere = new ObjectId(1, 40000, 1, 40000)
    val lunch = new Time(12, 30, 0, 0)
    val zoned = new DateTimeOffset(new Date(2000, 1, 1), new Time(9, 0, 0, 0), 540)
    // Unsigned attributes are given the next wider Java type: 200 in "u8" is a Short, 60000 in
    // "u16" an Integer, 4000000000 in "u32" a Long, and the largest unsigned 64-bit value in "u64"
    // a BigInteger.
    val objectVariable = row(
      ("flag", new BooleanSpecificationBuilder().build, java.lang.Boolean.TRUE),
      ("letter", new CharacterSpecificationBuilder().build, Character.valueOf('q')),
      ("s8", int(Storage.Integer.B8, Encoding.Integer.SIGNED), java.lang.Byte.valueOf(-5: Byte)),
      ("u8", int(Storage.Integer.B8, Encoding.Integer.UNSIGNED), java.lang.Short.valueOf(200: Short)),
      ("u16", int(Storage.Integer.B16, Encoding.Integer.UNSIGNED), Integer.valueOf(60000)),
      ("s32", int(Storage.Integer.B32, Encoding.Integer.SIGNED), Integer.valueOf(-70000)),
      ("u32", int(Storage.Integer.B32, Encoding.Integer.UNSIGNED), java.lang.Long.valueOf(4000000000L)),
      ("s64", int(Storage.Integer.B64, Encoding.Integer.SIGNED), java.lang.Long.valueOf(Long.MinValue)),
      ("u64", int(Storage.Integer.B64, Encoding.Integer.UNSIGNED), new java.math.BigInteger("18446744073709551615")),
      ("f", new RealSpecificationBuilder(Storage.Real.B32).build, java.lang.Float.valueOf(1.5f)),
      ("d", new RealSpecificationBuilder(Storage.Real.B64).build, java.lang.Double.valueOf(-2.25)),
      ("text", new StringSpecificationBuilder().build, " two  spaces "),
      ("day", new DateSpecificationBuilder().build, new Date(2020, 2, 29)),
      ("time", new TimeSpecificationBuilder().build, lunch),
      ("stamp", new DateTimeSpecificationBuilder().build, new DateTime(2021, 7, 4, 9, 15, 30, 250, DateTime.TimeKind.UTC)),
      ("length", new IntervalSpecificationBuilder().build, new Interval(1, 2, 3, 4, 5)),
      ("guid", new GuidSpecificationBuilder().build, guid),
      ("far", new ReferenceSpecificationBuilder().setReferencedClass("Row").build, new Reference(elsewhere)),
      ("numbers", new ListSpecificationBuilder().setElementSpecification(int(Storage.Integer.B16, Encoding.Integer.SIGNED)).build, numbers),
      ("zoned", new DateTimeOffsetSpecificationBuilder().build, zoned),
      ("last", new StringSpecificationBuilder().build, ""))

    val table = new TableData
    // The same object added twice gives two rows, and addRowData reports success both times.
    assertTrue(table.addRowData(objectVariable))
    assertTrue(table.addRowData(objectVariable))
    val id = objectVariable.instanceValue.getObjectId
    // A row's identifier is the string form of the object id of the object it came from.
    assertEquals(id.toString, table.getRowData(1).getIdentifier)
    assertEquals("flag", table.getColumnName(0))
    assertEquals(classOf[java.math.BigInteger], table.getType(8))
    // The reference column "far" reads back as the referenced id's string rather than a Reference,
    // and the leading, trailing and doubled spaces of "text" and the empty "last" survive
    // unchanged.
    val expected = Seq[Any](true, 'q', -5: Byte, 200: Short, 60000, -70000, 4000000000L, Long.MinValue,
      new java.math.BigInteger("18446744073709551615"), 1.5f, -2.25, " two  spaces ", new Date(2020, 2, 29), lunch,
      new DateTime(2021, 7, 4, 9, 15, 30, 250, DateTime.TimeKind.UTC), new Interval(1, 2, 3, 4, 5), guid,
      elsewhere.toString, java.util.Arrays.asList(7: Short, -8: Short), zoned, "")
    // Each of the 21 expected values is checked in both rows, and the failure message names the
    // column.
    for (r <- 0 to 1; (value, column) <- expected.zipWithIndex)
      assertEquals(s"row $r column ${table.getColumnName(column)}", value, table.getRowData(r).getValue(column))
  }

  @Test def combinedRowsOutliveTheTableTheyCameFrom(): Unit = inTransaction {
    val objectVariable = row(("text", new StringSpecificationBuilder().build, "kept"))
    val (table, other) = (new TableData, new TableData)
    table.addRowData(objectVariable)
    other.addRowData(objectVariable)
    table.combineWith(other)
    // Running the finalizer now, instead of waiting for the collector, shows that the rows
    // combineWith brought into table no longer depend on other.
    other.finalize() // what the garbage collector does to the other table
    assertEquals(2, table.getRowCount)
    assertEquals("kept", table.getRowData(1).getValue(0))
  }

  @Test def onlyAnObjectMakesARow(): Unit = {
    // No transaction is opened here; the string Variable is refused with exactly this message.
    try { new Variable("text").getRowData; fail("a string is no row") }
    catch { case e: ObjectivityException => assertEquals("Unable to process data that does not belong to an object.", e.getMessage) }
  }
}
