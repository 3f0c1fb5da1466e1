/*
 * Checks a Spark data source, registered under this package name, by writing DataFrames through it
 * and reading them back with each save mode, update option and column type. The companion object
 * starts one local SparkContext before all tests and stops it after them. Its SQLContext is shared
 * by every test. JUnit builds a new test instance for each method, so each test gets its own boot
 * path. Tests therefore reuse class names such as Person without meeting data from other tests.
 * The helpers build a two-partition frame, pass the boot path and class name as options, and sort
 * collected rows.
 */
package com.dorvevik.spark.sql

import java.nio.file.Files
import java.sql.{Date, Timestamp}

import com.dorvevik.data.dataSpecificationBuilder.{DateSpecificationBuilder, DateTimeSpecificationBuilder}
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.data.{ClassBuilder, Encoding, Instance}
import com.dorvevik.db.{ObjectId, TransactionMode, TransactionScope}
import com.dorvevik.spark.util.Scope.scope
import org.apache.spark.sql.types._
import org.apache.spark.sql.{DataFrame, Row, SQLContext, SaveMode}
import org.apache.spark.{SparkConf, SparkContext, SparkException}
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

object WriteTest {
  private var sc: SparkContext = _
  private var sqlContext: SQLContext = _

  @BeforeClass def startSpark(): Unit = {
    // local[2] runs two worker threads, so the two partitions that frame makes can be written by
    // concurrent tasks.
    sc = new SparkContext(new SparkConf().setMaster("local[2]").setAppName("WriteTest"))
    sqlContext = new SQLContext(sc)
  }

  @AfterClass def stopSpark(): Unit = sc.stop()
}

class WriteTest {
  import WriteTest.sqlContext

  private val source = "com.dorvevik.spark.sql"
  private val boot = Files.createTempDirectory("fd").resolve("write.boot").toString

  private def options(className: String, extra: (String, String)*) =
    // Pairs in extra are appended after the defaults, so an extra key equal to a default replaces
    // it.
    Map("objy.bootFilePath" -> boot, "objy.dataClassName" -> className) ++ extra

  private val types = Map("string" -> StringType, "byte" -> ByteType, "short" -> ShortType, "int" -> IntegerType,
    "long" -> LongType, "double" -> DoubleType, "float" -> FloatType, "boolean" -> BooleanType, "date" -> DateType,
    "timestamp" -> TimestampType)

  /** A DataFrame of two partitions with columns given as "name type, ...". */
  private def frame(columns: String, rows: Row*): DataFrame = {
    // "s string, b byte" splits into Array("s","string") and Array("b","byte"), giving
    // StructField("s", StringType) and so on. A type name missing from types throws
    // NoSuchElementException.
    val fields = columns.split(", ").map(_.split(" ")).map(f => StructField(f(0), types(f(1))))
    sqlContext.createDataFrame(WriteTest.sc.parallelize(rows, 2), StructType(fields))
  }

  private def save(df: DataFrame, mode: SaveMode, className: String, extra: (String, String)*): Unit =
    df.write.format(source).options(options(className, extra: _*)).mode(mode).save()

  private def load(className: String, extra: (String, String)*): DataFrame =
    sqlContext.read.format(source).options(options(className, extra: _*)).load()

  /**
   * Rows come back in partition order, so they are sorted by their "|"-joined text: Row("bob", 40)
   * sorts under "bob|40".
   */
  private def sorted(df: DataFrame): Seq[Seq[Any]] = df.collect().map(_.toSeq).sortBy(_.mkString("|")).toSeq

  @Test def savedRowsOfEveryMappedTypeLoadBack(): Unit = {
    val rows = Seq(
      Row("ann", 1.toByte, 2.toShort, 3, 4L, 5.5, 6.5f, true),
      Row("bob", (-1).toByte, (-2).toShort, -3, Long.MaxValue, -5.5, -6.5f, false),
      Row("cy", Byte.MaxValue, Short.MinValue, Int.MaxValue, Long.MinValue, 1e300, 1e30f, true))
    // The rows hold the extremes of each numeric type, and ErrorIfExists here writes to a class
    // that does not exist yet.
    save(frame("s string, b byte, sh short, i int, l long, d double, f float, z boolean", rows: _*), SaveMode.ErrorIfExists, "AllTypes")
    val loaded = load("AllTypes")
    assertEquals(Seq(StringType, ByteType, ShortType, IntegerType, LongType, DoubleType, FloatType, BooleanType), loaded.schema.fields.map(_.dataType).toSeq)
    assertEquals(rows.map(_.toSeq), sorted(loaded))
  }

  @Test def saveModesAgainstAnExistingClass(): Unit = {
    save(frame("name string, age int", Row("ann", 30)), SaveMode.ErrorIfExists, "Person")
    // fail throws an AssertionError, which the RuntimeException case does not catch, so a second
    // write that is wrongly accepted still fails the test.
    try { save(frame("name string, age int", Row("bob", 40)), SaveMode.ErrorIfExists, "Person"); fail("ErrorIfExists over an existing class") }
    catch { case e: RuntimeException => assertTrue(e.getMessage, e.getMessage.contains("Person already exists")) }
    // Ignore skips the write because Person exists, so only ann is loaded back.
    save(frame("name string, age int", Row("bob", 40)), SaveMode.Ignore, "Person")
    assertEquals(Seq(Seq("ann", 30)), sorted(load("Person")))
    save(frame("name string, age int", Row("bob", 40), Row("cy", 50)), SaveMode.Append, "Person")
    assertEquals(Seq(Seq("ann", 30), Seq("bob", 40), Seq("cy", 50)), sorted(load("Person")))
    // Overwrite replaces all three earlier objects, leaving only dan.
    save(frame("name string, age int", Row("dan", 60)), SaveMode.Overwrite, "Person")
    assertEquals(Seq(Seq("dan", 60)), sorted(load("Person")))
  }

  @Test def updatesByIdAndByValueChangeOnlyTheNamedObjects(): Unit = {
    save(frame("name string, age int", Row("ann", 1), Row("bob", 2), Row("bob", 3), Row("cy", 4)), SaveMode.Append, "Member")
    // With objy.addOidColumn the oid is column 0, ahead of name and age. Keys are name plus age,
    // such as "cy4", mapped to that object's oid.
    val ids = load("Member", "objy.addOidColumn" -> "oid").collect().map(r => r.getString(1) + r.getInt(2) -> r.getLong(0)).toMap

    // The frame has only oid and age, so the object named by the oid gets age 40 and keeps its
    // name.
    save(frame("oid long, age int", Row(ids("cy4"), 40)), SaveMode.Append, "Member", "objy.updateByOid" -> "oid")
    assertEquals(Seq(Seq("ann", 1), Seq("bob", 2), Seq("bob", 3), Seq("cy", 40)), sorted(load("Member")))

    // Updating by name changes every object whose name matches, so both bob objects get age 20.
    save(frame("name string, age int", Row("bob", 20)), SaveMode.Append, "Member", "objy.updateByValue" -> "name")
    assertEquals(Seq(Seq("ann", 1), Seq("bob", 20), Seq("bob", 20), Seq("cy", 40)), sorted(load("Member")))
  }

  @Test def columnTheClassCannotTakeFailsNamingIt(): Unit = {
    save(frame("name string, age int", Row("ann", 1)), SaveMode.Append, "Guest")
    try { save(frame("name string, age string", Row("bob", "old")), SaveMode.Append, "Guest"); fail("a string column into an int attribute") }
    catch { case e: SparkException => assertTrue(e.getMessage, e.getMessage.contains("No conversion for column age of type StringType")) }
    assertEquals(Seq(Seq("ann", 1)), sorted(load("Guest")))
  }

  /** A class whose DATE and DATE_TIME attributes the library made takes Date and Timestamp columns as ticks from 0001-01-01. */
  @Test def datesAndTimestampsAreWrittenAsTicksAndReadBack(): Unit = {
    // The class is defined here with OBJY date encodings before any save, so the write below
    // appends to a class made by the library and not by the writer.
    ULBConnection.ensureConnection(ObjyConfig(options("Event"))).makeCurrent()
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx =>
      SchemaProvider.getDefaultPersistentProvider.represent(new ClassBuilder("Event").setSuperclass("ooObj")
        .addAttribute("day", new DateSpecificationBuilder().setEncoding(Encoding.Date.OBJY).build)
        .addAttribute("at", new DateTimeSpecificationBuilder().setEncoding(Encoding.DateTime.OBJY).build).build)
      tx.complete()
    }
    val row = Row(Date.valueOf("1970-01-02"), Timestamp.valueOf("1970-01-01 00:00:01.5"))
    save(frame("day date, at timestamp", row), SaveMode.Append, "Event")
    val loaded = load("Event", "objy.addOidColumn" -> "oid").collect()
    // tail drops the leading oid column before comparing.
    assertEquals(Seq(row.toSeq), loaded.map(_.toSeq.tail).toSeq)

    ULBConnection.ensureConnection(ObjyConfig(options("Event"))).makeCurrent()
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx =>
      val event = Instance.lookup(new ObjectId(loaded(0).getLong(0)))
      // The day is counted in whole days from 0001-01-01. 1970-01-01 is 719162 days after that
      // date, and one day more gives 719163.
      assertEquals(719163L, event.getAttributeValue("day").dateValue().getTicks)
      // These ticks are 100-nanosecond units. The 1.5 seconds past the epoch add 15,000,000 to
      // 621355968000000000.
      assertEquals(621355968015000000L, event.getAttributeValue("at").dateTimeValue().getTicks)
      tx.complete()
    }
  }
}
