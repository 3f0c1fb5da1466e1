/*
 * Reads objects through the Spark data source. The companion object starts a local SparkContext
 * once and writes 40 Item objects into a temporary federation, keeping their object ids. Tests
 * then load the class through the source by its format name, or call the relation's buildScan
 * directly to see which filters it applies itself and which it leaves to Spark. Other tests add
 * classes Bag and Crate to the same boot file, read through another current connection, and check
 * the errors for an unreadable object and an unknown class.
 */
package com.dorvevik.spark.sql

import java.nio.file.Files

import com.dorvevik.data.dataSpecificationBuilder._
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.data.{Class, ClassBuilder, Encoding, Instance, Storage, Variable}
import com.dorvevik.db.{Connection, TransactionMode, TransactionScope}
import com.dorvevik.spark.util.Scope.scope
import org.apache.spark.sql.sources._
import org.apache.spark.sql.types._
import org.apache.spark.sql.{DataFrame, SQLContext}
import org.apache.spark.{SparkConf, SparkContext, SparkException}
import org.junit.Assert._
import org.junit.{AfterClass, BeforeClass, Test}

object ReadTest {
  private var sc: SparkContext = _
  private var sqlContext: SQLContext = _
  private val boot = Files.createTempDirectory("fd").resolve("read.boot").toString
  /** Object id of the Item whose attribute n holds the key. */
  private var ids: Map[Int, Long] = _

  /** Item n (0 to 39): name "item<n>", score n * 1.5, active when n is even; spread over several containers. */
  @BeforeClass def startSparkAndFillItems(): Unit = {
    sc = new SparkContext(new SparkConf().setMaster("local[2]").setAppName("ReadTest"))
    sqlContext = new SQLContext(sc)
    // The data source opens its own connection from the boot path, so the fixture writes through
    // the same federation.
    ULBConnection.ensureConnection(ObjyConfig(Map("objy.bootFilePath" -> boot, "objy.dataClassName" -> "Item"))).makeCurrent()
    // scope closes the TransactionScope after the block. complete must be called first, or the
    // objects are aborted instead of committed.
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx =>
      SchemaProvider.getDefaultPersistentProvider.represent(new ClassBuilder("Item").setSuperclass("ooObj")
        .addAttribute("n", new IntegerSpecificationBuilder(Storage.Integer.B32).setEncoding(Encoding.Integer.SIGNED).build)
        .addAttribute("name", new StringSpecificationBuilder().build)
        .addAttribute("score", new RealSpecificationBuilder(Storage.Real.B64).setEncoding(Encoding.Real.IEEE).build)
        .addAttribute("active", new BooleanSpecificationBuilder().setEncoding(Encoding.Boolean.BINARY).build).build)
      val item = Class.lookupClass("Item")
      ids = (0 until 40).map { n =>
        val instance = Instance.createPersistent(item)
        val value = new Variable()
        // One Variable is reused: getAttributeValue binds it to the named attribute of this
        // instance, and set then writes through it.
        for ((attribute, v) <- Seq("n" -> Int.box(n), "name" -> s"item$n", "score" -> Double.box(n * 1.5), "active" -> Boolean.box(n % 2 == 0))) {
          instance.getAttributeValue(item.lookupAttribute(attribute), value)
          value.set(v)
        }
        // Maps the key n to the Item's object id. The oid test compares the whole map with the
        // loaded oid column.
        n -> instance.getObjectId.asLong
      }.toMap
      tx.complete()
    }
  }

  @AfterClass def stopSpark(): Unit = sc.stop()
}

class ReadTest {
  import ReadTest._

  private def options(className: String, extra: (String, String)*) =
    Map("objy.bootFilePath" -> boot, "objy.dataClassName" -> className) ++ extra

  private def load(className: String, extra: (String, String)*): DataFrame =
    sqlContext.read.format("com.dorvevik.spark.sql").options(options(className, extra: _*)).load()

  private def row(n: Int): Seq[Any] = Seq(n, s"item$n", n * 1.5, n % 2 == 0)

  @Test def classLoadsWithItsSchemaAndEveryRowInSeveralPartitions(): Unit = {
    // With two containers per partition, the 40 objects spread over several containers must give
    // more than one partition.
    val df = load("Item", "objy.containersPerPartition" -> "2")
    assertEquals(StructType(Seq(StructField("n", IntegerType, nullable = false), StructField("name", StringType, nullable = false),
      StructField("score", DoubleType, nullable = false), StructField("active", BooleanType, nullable = false))), df.schema)
    assertTrue(df.rdd.partitions.length > 1)
    // Rows from different partitions arrive in no fixed order, so they are sorted by n before
    // comparing.
    assertEquals((0 until 40).map(row), df.collect().map(_.toSeq).sortBy(_.head.asInstanceOf[Int]).toSeq)
    // Since score is n * 1.5, sorting by score gives the same order as n.
    assertEquals((0 until 40).map(n => Seq(n * 1.5, s"item$n")), df.select("score", "name").collect().map(_.toSeq).sortBy(_.head.asInstanceOf[Double]).toSeq)
  }

  /** The relation's scan before Spark filters again: only the pushed query selects these rows. */
  private def scanned(filters: Filter*): Seq[Int] = new DefaultSource().createRelation(sqlContext, options("Item"))
    .asInstanceOf[PrunedFilteredScan].buildScan(Array("n"), filters.toArray).collect().map(_.getInt(0)).sorted.toSeq

  @Test def pushedFiltersSelectTheRows(): Unit = {
    assertEquals(Seq(7), scanned(EqualTo("n", 7)))
    assertEquals(Seq(5), scanned(EqualTo("name", "item5")))
    assertEquals(36 to 39, scanned(GreaterThan("n", 35)))
    // A Long literal compared with the 32-bit column n still selects 35 to 39.
    assertEquals(35 to 39, scanned(GreaterThanOrEqual("n", 35L)))
    // 3.0 itself belongs to n = 2, so strict "less than" keeps only 0 and 1. With the integer
    // literal 3 and "less than or equal" below, n = 2 is included.
    assertEquals(Seq(0, 1), scanned(LessThan("score", 3.0)))
    assertEquals(Seq(0, 1, 2), scanned(LessThanOrEqual("score", 3)))
    // Names compare as strings. "item4" to "item9" sort after "item35" because '4' to '9' come
    // after '3', while "item10" to "item35" do not.
    assertEquals((4 to 9) ++ (36 to 39), scanned(GreaterThan("name", "item35")))
    assertEquals(Seq(1) ++ (10 to 19), scanned(StringContains("name", "item1")))
    // Several filters are combined with AND: even n above 30 gives 32, 34, 36 and 38.
    assertEquals(Seq(32, 34, 36, 38), scanned(EqualTo("active", true), GreaterThan("n", 30)))
    assertEquals(Seq(0, 1, 38, 39), scanned(Or(LessThan("n", 2), GreaterThan("n", 37))))
    // Names without a '1' leave out 1, 10 to 19, 21 and 31. Combined with 1 < n < 5, this gives 2,
    // 3 and 4.
    assertEquals(Seq(2, 3, 4), scanned(Not(StringContains("name", "1")), And(GreaterThan("n", 1), LessThan("n", 5))))
    // Negating the Or gives n <= 8 and active, so only the even numbers 0 to 8 remain.
    assertEquals(Seq(0, 2, 4, 6, 8), scanned(Not(Or(GreaterThan("n", 8), EqualTo("active", false)))))
  }

  @Test def filtersTheSourceCannotHoldAreLeftToSpark(): Unit = {
    val df = load("Item", "objy.addOidColumn" -> "oid")
    assertEquals(40, new DefaultSource().createRelation(sqlContext, options("Item", "objy.addOidColumn" -> "oid"))
      .asInstanceOf[PrunedFilteredScan].buildScan(Array("n"), Array(EqualTo("oid", ids(3)), In("n", Array[Any](1, 2)))).count())
    // Spark applies the oid filter itself. Column 0 is oid, so n is read at index 1.
    assertEquals(Seq(3), df.filter(df("oid") === ids(3)).collect().map(_.getInt(1)).toSeq)
    assertEquals(Seq(1, 2), df.filter(df("n").isin(1, 2) && df("score") > 1.0).collect().map(_.getInt(1)).sorted.toSeq)
  }

  @Test def oidColumnComesFirstWithEachObjectsId(): Unit = {
    val df = load("Item", "objy.addOidColumn" -> "oid")
    assertEquals(StructField("oid", LongType, nullable = false), df.schema.fields(0))
    assertEquals(ids, df.select("n", "oid").collect().map(r => r.getInt(0) -> r.getLong(1)).toMap)
  }

  /** Unsigned integers widen (64-bit ones to a decimal); list, set and map attributes become arrays and maps. */
  @Test def unsignedAndCollectionAttributesLoadWithTheirValues(): Unit = {
    val int32 = new IntegerSpecificationBuilder(Storage.Integer.B32).setEncoding(Encoding.Integer.SIGNED).build
    val string = new StringSpecificationBuilder().build
    def unsigned(storage: Storage.Integer) = new IntegerSpecificationBuilder(storage).setEncoding(Encoding.Integer.UNSIGNED).build
    // Bag goes into the same boot file as Item, so the fixture's federation gains a second class.
    ULBConnection.ensureConnection(ObjyConfig(options("Bag"))).makeCurrent()
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx =>
      SchemaProvider.getDefaultPersistentProvider.represent(new ClassBuilder("Bag").setSuperclass("ooObj")
        .addAttribute("u8", unsigned(Storage.Integer.B8)).addAttribute("u64", unsigned(Storage.Integer.B64))
        .addAttribute("list", new ListSpecificationBuilder().setElementSpecification(int32).build)
        .addAttribute("set", new SetSpecificationBuilder().setElementSpecification(string).build)
        .addAttribute("map", new MapSpecificationBuilder().setKeySpecification(string).setElementSpecification(int32).build).build)
      val bag = Class.lookupClass("Bag")
      val instance = Instance.createPersistent(bag)
      def value(attribute: String) = { val v = new Variable(); instance.getAttributeValue(bag.lookupAttribute(attribute), v); v }
      // 200 does not fit in a signed byte, so the unsigned 8-bit attribute widens to ShortType.
      value("u8").set(Int.box(200))
      // This value exceeds the Long range, so the unsigned 64-bit attribute maps to a 20-digit
      // decimal with no fraction.
      value("u64").set(new java.math.BigInteger("18446744073709551615"))
      Seq(1, 2).foreach(i => value("list").listValue().add(new Variable(Int.box(i))))
      Seq("a", "b").foreach(e => value("set").setValue().add(new Variable(e)))
      value("map").mapValue().put(new Variable("k"), new Variable(Int.box(7)))
      tx.complete()
    }
    val df = load("Bag")
    assertEquals(Seq(ShortType, DecimalType(20, 0), ArrayType(IntegerType, false), ArrayType(StringType, false),
      MapType(StringType, IntegerType, false)), df.schema.fields.map(_.dataType).toSeq)
    // The set's elements come back as an array in the order a, b. The map keeps its one entry, k
    // -> 7.
    assertEquals(Seq(Seq(200.toShort, new java.math.BigDecimal("18446744073709551615"), Seq(1, 2), Seq("a", "b"), Map("k" -> 7))),
      df.collect().map(_.toSeq).toSeq)
  }

  /** The schema comes from the boot file's own federation, whatever connection was current before. */
  @Test def loadReadsItsOwnFederationWhicheverIsCurrent(): Unit = {
    // A different federation, whose Item class has only the attribute "other", becomes current.
    // The load must still read the schema and the 40 objects from the boot file named in its
    // options.
    new Connection(Files.createTempDirectory("fd").resolve("other.boot").toString).makeCurrent()
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx =>
      SchemaProvider.getDefaultPersistentProvider.represent(new ClassBuilder("Item").setSuperclass("ooObj")
        .addAttribute("other", new StringSpecificationBuilder().build).build)
      tx.complete()
    }
    assertEquals(40, load("Item").select("n").count())
  }

  /** An object whose attribute can no longer be read fails the load instead of leaving the object out. */
  @Test def anObjectThatCannotBeReadFailsTheLoad(): Unit = {
    ULBConnection.ensureConnection(ObjyConfig(options("Crate"))).makeCurrent()
    val provider = SchemaProvider.getDefaultPersistentProvider
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx =>
      provider.represent(new ClassBuilder("Crate").setSuperclass("ooObj").addAttribute("size", new StringSpecificationBuilder().build).build)
      Instance.createPersistent(Class.lookupClass("Crate"))
      tx.complete()
    }
    // The schema is taken now, while the attribute is still named size. The rename below happens
    // before the rows are read, so collect must fail.
    val df = load("Crate")
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx =>
      provider.renameAttribute("Crate", "size", "volume")
      provider.activateEdits()
      tx.complete()
    }
    try { df.collect(); fail("the load left the object out") }
    catch { case e: SparkException => }
  }

  @Test def unknownClassFailsNamingIt(): Unit = {
    // The class is looked up when the DataFrame is loaded, so load itself throws, with the class
    // name in the message.
    try { load("Nowhere"); fail("an unknown class loaded") }
    catch { case e: RuntimeException => assertEquals("No Objectivity class found with name : Nowhere", e.getMessage) }
  }
}
