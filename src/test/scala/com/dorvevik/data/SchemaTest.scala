/*
 * Exercises the schema API of the data layer against a new federation per test. It builds classes,
 * represents them through the default persistent provider and finds them again; it maps integer
 * widths and signedness to Java types and enumeration labels to values; it follows objects from
 * creation to deletion with event listeners and class scans; it queues renames and deletions until
 * activateEdits; and it checks which wrong lookups give null and which throw. The define helper
 * builds, represents and returns a class, and the tests that use it run inside one update
 * transaction that commits when the body returns.
 */
package com.dorvevik.data

import java.nio.file.Files

import com.dorvevik.data.dataSpecificationBuilder._
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.db._
import com.dorvevik.spark.sql.schema.ULBConversionRegistry
import com.dorvevik.spark.util.Scope.scope
import org.apache.spark.sql.types.StringType
import org.junit.Assert._
import org.junit.{Before, Test}

import scala.collection.JavaConverters._

class SchemaTest {
  @Before def connect(): Unit =
    // A temporary directory per test keeps names such as "Person" free for each test's own
    // definition.
    new Connection(Files.createTempDirectory("fd").resolve("t.boot").toString).makeCurrent()

  private def inTransaction(body: => Unit): Unit =
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx => body; tx.complete() }

  /**
   * Returns the builder's class object after represent; the tests use it for attribute lookups,
   * class numbers and listener registration. The superclass defaults to "ooObj".
   */
  private def define(name: String, superclass: String = "ooObj")(attributes: (String, DataSpecification)*): Class = {
    val builder = new ClassBuilder(name).setSuperclass(superclass)
    attributes.foreach { case (attribute, spec) => builder.addAttribute(attribute, spec) }
    val built = builder.build()
    SchemaProvider.getDefaultPersistentProvider.represent(built)
    built
  }

  @Test def builtClassIsRepresentedAndFoundByNameNumberAndShape(): Unit = inTransaction {
    val bareString = new StringSpecificationBuilder().build
    assertEquals(LogicalType.STRING, bareString.getLogicalType)
    // The writer looks up a conversion from a Spark column type to an attribute specification in
    // strict mode, and this shows one exists from StringType to a plain string.
    assertTrue("the Spark writer converts to it", ULBConversionRegistry.getConversion(StringType, bareString, true).isDefined)

    val built = new ClassBuilder("Person").setSuperclass("ooObj")
      .addAttribute("name", bareString).addAttribute(LogicalType.INTEGER, "age").build()
    // A built class stays UNACTIVATED until represent; the class then found by name reports
    // ACTIVATED.
    assertEquals(Class.ClassStatus.UNACTIVATED, built.getStatus)
    SchemaProvider.getDefaultPersistentProvider.represent(built)

    val person = Class.lookupClass("Person")
    assertEquals(Class.ClassStatus.ACTIVATED, person.getStatus)
    // The class number, the shape number, and the name together with the provider all resolve to
    // the same class.
    for (found <- Seq(Class.lookupClass(person.getClassNumber), Class.lookupClass(person.getShapeNumber),
                      Class.lookupClass("Person", SchemaProvider.getDefaultPersistentProvider))) assertEquals(person, found)
    assertEquals("ooObj", person.getSuperclassName)
    assertTrue(person.isKindOf(Class.lookupClass("ooObj")) && person.isReferenceable)
    // Attributes keep the order they were added in: two of them, with "name" at index 0.
    assertEquals((2, "name"), (person.getNumberOfAttributes, person.getAttribute(0).getName))
    val age = person.lookupAttribute("age").getAttributeValueSpecification
    assertEquals((LogicalType.INTEGER, Encoding.Integer.SIGNED.getValue, Storage.Integer.B32.getValue),
      (age.getLogicalType, age.getEncoding, age.getStorage))
    // An attribute's id finds the same attribute as its name.
    assertEquals(person.lookupAttribute("age"), person.lookupAttribute(person.lookupAttribute("age").getId))
  }

  @Test def integerSpecificationsKeepWidthAndSignednessAndEachBuildIsNew(): Unit = {
    // Each width and signedness maps to the smallest Java type that holds every value: unsigned
    // 8-bit to short, unsigned 32-bit to long, and unsigned 64-bit to BigInteger.
    val expected = Seq(
      (Storage.Integer.B8, Encoding.Integer.SIGNED) -> java.lang.Byte.TYPE,
      (Storage.Integer.B8, Encoding.Integer.UNSIGNED) -> java.lang.Short.TYPE,
      (Storage.Integer.B16, Encoding.Integer.UNSIGNED) -> java.lang.Integer.TYPE,
      (Storage.Integer.B32, Encoding.Integer.UNSIGNED) -> java.lang.Long.TYPE,
      (Storage.Integer.B64, Encoding.Integer.SIGNED) -> java.lang.Long.TYPE,
      (Storage.Integer.B64, Encoding.Integer.UNSIGNED) -> classOf[java.math.BigInteger])
    for (((storage, encoding), javaType) <- expected) {
      val spec = new IntegerSpecificationBuilder(storage).setEncoding(encoding).build
      assertEquals(javaType, LogicalType.getClassForLogicalType(spec.getLogicalType, spec.getEncoding, spec.getStorage))
    }
    // One builder is used twice: setting the encoding after the first build leaves that first
    // specification signed, and two builds with the same settings are equal objects.
    val builder = new IntegerSpecificationBuilder(Storage.Integer.B16)
    val first = builder.build
    val second = builder.setEncoding(Encoding.Integer.UNSIGNED).build
    assertEquals((Encoding.Integer.SIGNED.getValue, Encoding.Integer.UNSIGNED.getValue), (first.getEncoding, second.getEncoding))
    assertNotEquals(first, second)
    assertEquals(second, builder.build)
  }

  @Test def enumerationLabelsMapToTheirValues(): Unit = {
    val builder = new EnumerationSpecificationBuilder()
      .setElementSpecification(new IntegerSpecificationBuilder(Storage.Integer.B8).setEncoding(Encoding.Integer.UNSIGNED).build)
      .addValue("red", new Variable(1)).addValue("green", new Variable(200))
    val spec = builder.build
    assertEquals((LogicalType.ENUMERATION, Storage.Enum.B8.getValue), (spec.getLogicalType, spec.getStorage))
    val labels = spec.getEnumerationSpecification
    // Label indexes follow the order of addValue, so "green" is index 1.
    assertEquals((2, "green"), (labels.getNumberOfValues, labels.getLabelByIndex(1)))
    assertEquals(200L, labels.getValue("green").longValue)
    assertEquals("red", labels.getLabel(new Variable(1)))
    // An unknown value only gives a null label, while an unknown label makes getValue throw.
    assertNull(labels.getLabel(new Variable(7)))
    try { labels.getValue("blue"); fail("unknown label") } catch { case _: ObjectivityException => }
    // A label can be added only once, even with a different value.
    try { builder.addValue("red", new Variable(3)); fail("a label is defined once") } catch { case _: ObjectivityException => }
  }

  /**
   * Create events are registered on Animal and fire for a Dog, its subclass. The Animal created
   * before broadcasting is enabled adds nothing to seen, so the list records the Dog's creation,
   * its name change and its deletion.
   */
  @Test def instancesAreCreatedFoundScannedAndDeletedWithEvents(): Unit = {
    val seen = scala.collection.mutable.ArrayBuffer[String]()
    inTransaction {
      val animal = define("Animal")("name" -> new StringSpecificationBuilder().build)
      val dog = define("Dog", "Animal")()
      val listener = new ObjectEventListener {
        override def onObjectCreated(i: Instance): Unit = seen += "created " + i.getClass(false).getName
        override def onAttributeValueChanged(i: Instance, a: Attribute, v: Variable): Unit = seen += a.getName + "=" + v.stringValue
        override def onObjectDelete(i: Instance): Unit = seen += "deleted"
      }
      listener.registerForObjectCreateEvents(animal)
      listener.registerForObjectPostChangeEvents(animal.lookupAttribute("name"))
      listener.registerForObjectDeleteEvents(dog)
      Instance.createPersistent(animal)
      assertNull("a transient object has no id", Instance.createTransient(animal).getObjectId)
      Instance.enableEventBroadcasting(true)
      try {
        val rex = Instance.createPersistent(dog)
        rex.getAttributeValue("name").set("Rex")
        assertEquals("Rex", Instance.lookup(rex.getObjectId).getAttributeValue("name").stringValue)
        // The scan of Animal counts both the persistent Animal and the Dog, giving 2; the
        // transient object is not counted. The Dog scan and the scan with the predicate each find
        // only Rex.
        val scans = Seq(Class.createScanSequence(animal.getClassNumber), Class.createScanSequence(dog.getClassNumber),
          Class.createScanSequence(animal.getClassNumber, "name == 'Rex'"))
        assertEquals(Seq(2, 1, 1), scans.map(_.iterator.asScala.size))
        rex.delete()
        try { Instance.lookup(rex.getObjectId); fail("deleted") } catch { case _: ObjectivityException => }
      } finally { Instance.enableEventBroadcasting(false); listener.unregister() }
      assertEquals(Seq("created Dog", "name=Rex", "deleted"), seen)
    }
    // Once the transaction has ended, creating a persistent object throws TransactionException.
    try { Instance.createPersistent(Class.lookupClass("Animal")); fail("needs a transaction") }
    catch { case _: TransactionException => }
  }

  /**
   * Schema edits on the provider are queued and become visible only after activateEdits.
   */
  @Test def schemaEditsAreSeenByLookupsOnceActivated(): Unit = inTransaction {
    val text = new StringSpecificationBuilder().build
    define("City")("name" -> text, "zip" -> text, "mayor" -> text)
    define("geo::River")("name" -> text)
    val provider = SchemaProvider.getDefaultPersistentProvider
    val city = Instance.createPersistent(Class.lookupClass("City"))

    provider.renameAttribute("City", "zip", "postcode")
    provider.deleteAttribute("City", "mayor")
    provider.renameClass("City", "Town")
    provider.renameNamespace("geo", "water")
    // Before activation the old name still resolves.
    assertNotNull("edits wait for activateEdits", Class.lookupClass("City"))
    provider.activateEdits()

    assertNull(Class.lookupClass("City"))
    val town = Class.lookupClass("Town")
    assertEquals(Seq("name", "postcode"), (0 until town.getNumberOfAttributes).map(town.getAttribute(_).getName))
    // An object created before the edits follows its class to the new name, and its attribute
    // answers to "postcode" and no longer to "zip".
    assertEquals("Town", Instance.lookup(city.getObjectId).getClass(false).getName)
    assertTrue(city.getAttributeValue("zip") == null && city.getAttributeValue("postcode") != null)
    // Renaming a namespace moves its classes, so River is found as "water::River" and "geo" no
    // longer exists.
    assertFalse(provider.namespaceExists("geo"))
    assertNotNull(Class.lookupClass("water::River"))

    provider.deleteClass("Town")
    provider.deleteNamespace("water")
    provider.activateEdits()
    // The Class object held from before the second activation reports DELETED, and objects of the
    // deleted class can no longer be looked up.
    assertEquals(Class.ClassStatus.DELETED, town.getStatus)
    assertTrue(Class.lookupClass("Town") == null && Class.lookupClass("water::River") == null && !provider.namespaceExists("water"))
    try { Instance.lookup(city.getObjectId); fail("the objects of a deleted class are gone") }
    catch { case _: ObjectivityException => }
  }

  @Test def harmlessMistakesGiveNull(): Unit = inTransaction {
    val person = define("Person")("name" -> new StringSpecificationBuilder().build)
    // Lookups of an unknown class or attribute and an attribute index past the end return null
    // rather than throwing; renaming an unknown class below does throw.
    for (none <- Seq(Class.lookupClass("Nobody"), person.lookupAttribute("nickname"), person.getAttribute(5))) assertNull(none)
    assertNull(Instance.createPersistent(person).getAttributeValue("nickname"))
    assertNull("unknown superclass", new ClassBuilder("Orphan").setSuperclass("Nobody").build())
    try { SchemaProvider.getDefaultPersistentProvider.renameClass("Nobody", "Somebody"); fail("unknown class") }
    catch { case _: ObjectivityException => }
  }
}
