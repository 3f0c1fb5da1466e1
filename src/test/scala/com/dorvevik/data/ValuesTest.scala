/*
 * Tests how values behave on their way into and out of objects and collections. Values written
 * through bound Variables are read back in a second transaction. Integer conversion succeeds only
 * when the value fits the target width. Sets, maps and lists are checked for duplicates, ordering
 * and replacement; components, variables and references for comparison, copying and equality; and
 * a copied component must survive collection of the component it came from. inTransaction hands
 * the body's result out of the scope, which lets one transaction pass object ids to the next.
 */
package com.dorvevik.data

import java.math.BigInteger
import java.nio.file.Files
import java.util.UUID

import scala.collection.JavaConversions._

import com.dorvevik.data.dataSpecificationBuilder._
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.db._
import com.dorvevik.spark.util.Scope.scope
import org.junit.Assert._
import org.junit.{Before, Test}

class ValuesTest {
  @Before def connect(): Unit =
    new Connection(Files.createTempDirectory("fd").resolve("t.boot").toString).makeCurrent()

  /**
   * The body's value is kept in a var because the scope block ends with tx.complete(). If the body
   * throws, the exception propagates before result.get is reached.
   */
  private def inTransaction[T](body: => T): T = {
    var result: Option[T] = None
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx => result = Some(body); tx.complete() }
    result.get
  }

  private def int(storage: Storage.Integer, encoding: Encoding.Integer) =
    new IntegerSpecificationBuilder(storage).setEncoding(encoding).build

  /**
   * One string specification serves as attribute, list element and map key.
   */
  private val text = new StringSpecificationBuilder().build

  /**
   * Person has nine attributes, one of each kind read back below, and "friend" refers to Person
   * itself. The class returned is the activated one found by name after represent.
   */
  private def definePerson(): Class = {
    SchemaProvider.getDefaultPersistentProvider.represent(new ClassBuilder("Person").setSuperclass("ooObj")
      .addAttribute("name", text).addAttribute("age", int(Storage.Integer.B16, Encoding.Integer.UNSIGNED))
      .addAttribute("height", new RealSpecificationBuilder(Storage.Real.B32).build)
      .addAttribute(LogicalType.BOOLEAN, "alive").addAttribute(LogicalType.CHARACTER, "initial")
      .addAttribute(LogicalType.DATE, "born").addAttribute("badge", new GuidSpecificationBuilder().build)
      .addAttribute("friend", new ReferenceSpecificationBuilder().setReferencedClass("Person").build)
      .addAttribute("tags", new ListSpecificationBuilder().setElementSpecification(text).build).build)
    Class.lookupClass("Person")
  }

  @Test def objectsKeepWhatBoundVariablesWrite(): Unit = {
    val badge = UUID.randomUUID
    // Only object ids leave the first transaction; the second transaction looks the objects up
    // again, so the values read there are the stored ones.
    val (ann, bob) = inTransaction {
      val person = definePerson()
      val (ann, bob) = (Instance.createPersistent(person), Instance.createPersistent(person))
      val holder = new Variable
      // The one holder is rebound to each attribute before set, so a value always lands in the
      // attribute just named.
      def write(instance: Instance, attribute: String, value: Any): Unit = {
        instance.getAttributeValue(person.lookupAttribute(attribute), holder)
        holder.set(value)
      }
      write(ann, "name", "Ann")
      // The value is accepted and read back as the int 42, and the attribute keeps its 16-bit
      // storage.
      write(ann, "age", 42L) // a Long into an unsigned 16-bit attribute
      write(ann, "height", 1.7f)
      write(ann, "alive", true)
      write(ann, "initial", 'A')
      write(ann, "born", new Date(1990, 5, 17))
      write(ann, "badge", badge)
      write(ann, "friend", new Reference(bob))
      write(bob, "name", "Bob")
      // Elements added to this list are written to ann without any further set.
      val tags = ann.getAttributeValue("tags").listValue // live: adding writes the object
      Seq("x", "y").foreach(t => tags.add(new Variable(t)))
      (ann.getObjectId, bob.getObjectId)
    }
    inTransaction {
      val a = Instance.lookup(ann)
      def value(name: String) = a.getAttributeValue(name)
      assertEquals(("Ann", 42, 1.7f, true, 'A', new Date(1990, 5, 17), badge),
        (value("name").stringValue, value("age").intValue, value("height").floatValue, value("alive").booleanValue,
          value("initial").charValue, value("born").dateValue, value("badge").guidValue))
      assertEquals(Storage.Integer.B16.getValue, value("age").getSpecification.getStorage)
      val friend = value("friend").referenceValue
      assertEquals(bob, friend.getObjectId)
      assertTrue(friend.isValid && friend == new Reference(Instance.lookup(bob)))
      assertEquals("Bob", friend.getReferencedObject.getAttributeValue("name").stringValue)
      // Bob's "friend" was never written, so his reference reads as null while Ann's resolves to
      // Bob.
      assertTrue(Instance.lookup(bob).getAttributeValue("friend").referenceValue.isNull)
      assertEquals(Seq("x", "y"), value("tags").listValue.elements.map(_.stringValue).toSeq)
      // values gives one entry per attribute, nine in all, whether written or not.
      assertEquals(9, a.values.size)
      val person = Class.lookupClass("Person")
      val scanned = Class.createScanSequence(person.getClassNumber)
      assertEquals(scala.collection.immutable.Set("Ann", "Bob"), scanned.map(_.instanceValue.getAttributeValue("name").stringValue).toSet)
    }
  }

  @Test def integersConvertBetweenWidthsOnlyWhereTheValueFits(): Unit = {
    // A Variable made from a boxed value takes its specification from the Java type: Byte through
    // Long give signed 8 to 64 bits, and BigInteger gives unsigned 64 bits.
    val created = Seq[Any](1: Byte, 2: Short, 3, 4L, new BigInteger("18446744073709551615"))
      .map(v => new Variable(v).getSpecification).map(s => (s.getEncoding, s.getStorage))
    import Encoding.Integer.{SIGNED, UNSIGNED}
    assertEquals(Seq(SIGNED -> Storage.Integer.B8, SIGNED -> Storage.Integer.B16, SIGNED -> Storage.Integer.B32,
      SIGNED -> Storage.Integer.B64, UNSIGNED -> Storage.Integer.B64).map { case (e, s) => (e.getValue, s.getValue) }, created)
    // Reading into a narrower type works when the value fits: 300 read as a short is 300.
    assertEquals(300, new Variable(300L).shortValue)
    assertEquals(new BigInteger("18446744073709551615"), new Variable(new BigInteger("18446744073709551615")).unsignedLongValue)
    val unsigned8 = new Variable(int(Storage.Integer.B8, Encoding.Integer.UNSIGNED))
    unsigned8.set(255)
    // 255 reads as a short, an int or a long, but not as a byte, because a signed byte stops at
    // 127.
    assertEquals((255: Short, 255L), (unsigned8.shortValue, unsigned8.longValue))
    def refused(action: => Any): Unit =
      try { action; fail("must be refused") } catch { case _: ObjectivityException => }
    refused(unsigned8.byteValue)
    // set refuses 256, -1 and a string on the unsigned 8-bit variable, and the value stays 255, as
    // the last assertion shows.
    refused(unsigned8.set(256))
    refused(unsigned8.set(-1))
    refused(unsigned8.set("text"))
    refused(new Variable(300).byteValue)
    // The largest unsigned 64-bit value can't be read as a signed long, and one more than it can't
    // be held at all.
    refused(new Variable(new BigInteger("18446744073709551615")).longValue)
    refused(new Variable(new BigInteger("18446744073709551616")))
    // A string holding digits is not parsed into an int.
    refused(new Variable("7").intValue)
    assertEquals(255, unsigned8.intValue)
  }

  @Test def setsRefuseDuplicatesAndMapsKeyByValue(): Unit = {
    val set = new Set(int(Storage.Integer.B32, Encoding.Integer.SIGNED))
    assertTrue(set.add(new Variable(5)))
    // Set membership goes by numeric value across widths: 5L duplicates 5, and a Byte 5 is found.
    assertFalse("the same value in another width", set.add(new Variable(5L)))
    assertTrue(set.add(new Variable(6: Short)))
    assertTrue(set.contains(new Variable(5: Byte)))
    // remove returns true for a present element and false once it is gone.
    assertTrue(set.remove(new Variable(6)) && !set.remove(new Variable(6)))
    assertEquals(1, set.size)

    val map = new Map(new MapSpecificationBuilder().setKeySpecification(text)
      .setElementSpecification(int(Storage.Integer.B64, Encoding.Integer.SIGNED)).build)
    map.put(new Variable("k"), new Variable(1))
    // Putting an existing key replaces its value, so the map keeps two keys with "k" mapped to 2.
    map.put(new Variable("k"), new Variable(2))
    map.put(new Variable("j"), new Variable(3))
    assertEquals(2, map.size)
    assertEquals(2L, map.get(new Variable("k")).longValue)
    // Keys come back in the order they were first put, "k" then "j".
    assertEquals(Seq("k", "j"), map.keys.map(_.stringValue).toSeq)
    // getValue gives null for an absent key, while get throws.
    assertNull(map.getValue(new Variable("absent")))
    try { map.get(new Variable("absent")); fail("no value for an absent key") } catch { case _: ObjectivityException => }
    assertTrue(map.remove(new Variable("k")) && !map.containsKey(new Variable("k")))

    val list = new List(text)
    Seq("b", "c").foreach(s => list.add(new Variable(s)))
    list.add(0, new Variable("a"))
    // Inserting at 0 then removing index 2 turns ["b","c"] into ["a","b","c"] and then into
    // ["a","b"].
    list.remove(2)
    val elements = list.elements
    // Traversing the same elements value twice starts from the first element each time.
    assertEquals("each iteration starts from the first element", Seq("a", "b", "a", "b"),
      (elements.map(_.stringValue) ++ elements.map(_.stringValue)).toSeq)
    val reused = new Variable
    // get with a Variable fills that variable instead of creating one, and an index past the end
    // returns null.
    list.get(1, reused)
    assertEquals("b", reused.stringValue)
    assertNull(list.get(5))
  }

  @Test def componentsCompareCopyAndEqualByValue(): Unit = inTransaction {
    val person = definePerson()
    val (a, b) = (Instance.createTransient(person), Instance.createTransient(person))
    a.getAttributeValue("name").set("a")
    b.getAttributeValue("name").set("b")
    assertTrue(a.compare(b) != 0 && a != b)
    // setEqualTo copies b's values into a, after which they compare as 0, are equal and hash
    // alike.
    a.setEqualTo(b)
    assertEquals(0, a.compare(b))
    assertEquals(a, b)
    assertEquals(a.hashCode, b.hashCode)
    assertEquals("b", a.getAttributeValue("name").stringValue)

    val original = new Variable("x")
    // Copying a Variable takes its value at that moment, so the later set on the original leaves
    // the copy at "x", which sorts below "y".
    val copy = new Variable(original)
    original.set("y")
    assertEquals(("x", "y"), (copy.stringValue, original.stringValue))
    assertEquals(new Variable("x"), copy)
    assertTrue(copy.compare(original) < 0)
    val largestUnsigned = new Variable(new BigInteger("18446744073709551615"))
    // Comparison goes by numeric value, so the largest unsigned value is above 1L and differs from
    // -1L, which has the same 64 bits.
    assertTrue(largestUnsigned.compare(new Variable(1L)) > 0 && largestUnsigned != new Variable(-1L))

    val stored = Instance.createPersistent(person)
    // References made from the object and from its id are equal with equal hashes. Once one is
    // closed, comparing with it throws, and a transient object can't be referenced at all.
    val (r1, r2) = (new Reference(stored), new Reference(stored.getObjectId))
    assertEquals(r1, r2)
    assertEquals(r1.hashCode, r2.hashCode)
    r2.close()
    try { r1.equals(r2); fail("a closed reference has nothing to compare") } catch { case _: ObjectivityException => }
    try { new Reference(a); fail("a transient object has no reference") } catch { case _: ObjectivityException => }
  }

  /**
   * The List exists only inside this method, so after it returns nothing but the copy refers to
   * it.
   */
  private def copyOfAList(): Component = new Component(new List(text))

  @Test def aCopiedComponentKeepsItsHandleWhenTheOriginalIsCollected(): Unit = {
    val copy = copyOfAList()
    // The copy must still answer after a collection and finalization that can reclaim the original
    // list.
    System.gc()
    System.runFinalization()
    assertEquals(LogicalType.LIST, copy.getSpecification.getLogicalType)
  }
}
