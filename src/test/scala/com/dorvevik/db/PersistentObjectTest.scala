/*
 * Defines persistent classes the way a caller writes them, then checks storing, reading and
 * addressing them inside transactions. Each class pairs a companion holding its SchemaClass and
 * SchemaFields with a class that passes that schema to ReferenceableObject or EmbeddableObject.
 * Note instead implements Referenceable itself and gets a persistor when added to the federation.
 * The Federated trait opens a fresh federation on construction and wraps test bodies in
 * transactions through inTx, so values are mostly written in one transaction and read back in a
 * later read-only one.
 */
package com.dorvevik.db

import java.nio.file.Files

import com.dorvevik.data.Instance
import com.dorvevik.db.internal._
import org.junit.Assert._
import org.junit.Test

/** Persistent classes as a caller writes them: a static SchemaClass and SchemaFields per class. */
object Author {
  val schema = new SchemaClass(classOf[Author].getName, "ooObj")
  /**
   * Takes a related class only for reference, embedded and to-many fields and passes its name as
   * the fourth argument; plain value fields use the three-argument constructor.
   */
  private def field(name: String, kind: Int, other: Class[_] = null) =
    if (other == null) new SchemaField(classOf[Author].getName, name, kind) else new SchemaField(classOf[Author].getName, name, kind, other.getName)
  val name = field("name", SchemaField.String)
  val age = field("age", SchemaField.UInt8)
  val friend = field("friend", SchemaField.Reference, classOf[Author])
  val home = field("home", SchemaField.Embedded, classOf[Address])
  val work = field("work", SchemaField.Embedded, classOf[Address])
  val books = field("books", SchemaField.ToMany, classOf[Book])
}
class Author(near: PlacementConditions) extends ReferenceableObject(near, Author.schema) {
  override def getSchemaClass: SchemaClass = Author.schema
  def this() = this(PlacementConditions.none())
}

object Book {
  val schema = new SchemaClass(classOf[Book].getName, "ooObj")
  val title = new SchemaField(classOf[Book].getName, "title", SchemaField.String)
}
class Book(title: String) extends ReferenceableObject(PlacementConditions.none(), Book.schema) {
  setStringValue(Book.title, title)
  override def getSchemaClass: SchemaClass = Book.schema
  override def toString: String = getStringValue(Book.title)
}

object Address {
  /**
   * No superclass name is given, unlike the referenceable classes that name ooObj; Address is only
   * used embedded in an Author.
   */
  val schema = new SchemaClass(classOf[Address].getName, null)
  val city = new SchemaField(classOf[Address].getName, "city", SchemaField.String)
  val zip = new SchemaField(classOf[Address].getName, "zip", SchemaField.Int32)
}
class Address(parent: Storable, field: SchemaField) extends EmbeddableObject(parent, field)

/** A persistent class that does not extend ReferenceableObject: Federation.add gives it a persistor. */
object Note {
  val schema = new SchemaClass(classOf[Note].getName, "ooObj")
  val text = new SchemaField(classOf[Note].getName, "text", SchemaField.String)
}
class Note extends Referenceable {
  /**
   * Null until the Note is added to the federation, which supplies it through _$OBJY_setPersistor;
   * the Note's stored values are read and written through it.
   */
  private var persistor: ReferenceableObject = _
  override def _$OBJY_getPersistor: ReferenceableObject = persistor
  override def _$OBJY_setPersistor(p: ReferenceableObject): Unit = persistor = p
  override def getSchemaClass: SchemaClass = Note.schema
  override def _$OBJY_equals(o: Referenceable): Boolean = persistor._$OBJY_equals(o)
  override def _$OBJY_getParentObject: AnyRef = null
  override def _$OBJY_getTopLevelObject: AnyRef = this
  override def _$OBJY_getStorableKind: StorableKind = StorableKind.REFERENCEABLE
}

/** A class with an attribute of every scalar kind, named by its kind code. */
object Kinds {
  val schema = new SchemaClass(classOf[Kinds].getName, "ooObj")
  /**
   * Codes 0 to 12 and 16 to 23 each get a field named f followed by the code, so f(4) is attribute
   * f4, and the tests look fields up by the same code.
   */
  val f: Map[Int, SchemaField] = ((0 to 12) ++ (16 to 23)).map(k => k -> new SchemaField(classOf[Kinds].getName, "f" + k, k)).toMap
}
class Kinds extends ReferenceableObject(PlacementConditions.none(), Kinds.schema)

/** Opens a connection to a new federation and runs blocks in transactions. */
trait Federated {
  // Runs on construction, and JUnit builds a new instance per test method, so every test gets a
  // new temporary federation made current.
  new Connection(Files.createTempDirectory("fd").resolve("objects.boot").toString).makeCurrent()
  def fed: Federation = Connection.getFederation

  /**
   * The finally ends the transaction whether body returns or throws, committing when commit is
   * true and aborting otherwise, and returns body's value.
   */
  def inTx[T](mode: TransactionMode = TransactionMode.READ_UPDATE, commit: Boolean = true)(body: => T): T = {
    val tx = new Transaction(mode, "test")
    tx.start(mode)
    try body finally if (commit) tx.commit() else tx.abort()
  }

  def fails[E <: Throwable](kind: Class[E])(body: => Any): Unit =
    // The catch also takes fail's own AssertionError, so when nothing is thrown the check fails
    // through assertTrue, whose message is the caught throwable's text.
    try { body; fail("expected " + kind.getSimpleName) } catch { case e: Throwable => assertTrue(e.toString, kind.isInstance(e)) }
}

class PersistentObjectTest extends Federated {
  @Test def javaObjectsAreStoredAndReadBackByNameIdAndThroughTheDataApi(): Unit = {
    // Only ObjectIds leave the transaction; the objects themselves are looked up again in the
    // read-only one.
    val (ann, bob) = inTx() {
      val a = new Author()
      val b = new Author()
      a.setStringValue(Author.name, "Ann")
      // 200 fits UInt8 though it would overflow a signed byte, and it is read back with toInt
      // below.
      a.setUInt8Value(Author.age, 200)
      b.setStringValue(Author.name, "Bob")
      a.setObject(Author.friend, b)
      fed.nameObject(a, "root")
      (a.getObjectId, b.getObjectId)
    }
    inTx(TransactionMode.READ_ONLY) {
      val a = fed.getNamedObject("root").asInstanceOf[Author]
      assertEquals((ann, "Ann", 200), (a.getObjectId, a.getStringValue(Author.name), a.getUInt8Value(Author.age).toInt))
      val b = a.getObject(Author.friend).asInstanceOf[Author]
      assertEquals((bob, "Bob"), (b.getObjectId, b.getStringValue(Author.name)))
      // The proxy fetched by id equals the one reached by following the friend reference.
      assertEquals(b, ObjectManager.getProxyObject(bob))
      assertTrue(ReferenceableObject.equals(null, null))
      assertEquals("root", a.getScopeName)
      val inst = Instance.lookup(ann)
      // The same object is also visible through the generic data API by attribute name, with
      // integer attributes read as long.
      assertEquals((classOf[Author].getName, "Ann", 200L), (inst.getClass(false).getName, inst.getAttributeValue("name").stringValue, inst.getAttributeValue("age").longValue))
      assertEquals(bob, inst.getAttributeValue("friend").referenceValue.getObjectId)
    }
  }

  @Test def everyValueKindIsKeptAndValuesOutOfRangeOrOfAnotherKindAreRefused(): Unit = inTx() {
    val k = new Kinds
    val f = Kinds.f
    val (date, dateTime, time) = (new Date(738000), new DateTime(638000000000000000L, DateTime.TimeKind.UTC), new Time(360000000000L, Time.TimeKind.LOCAL))
    k.setInt8Value(f(0), -8); k.setInt16Value(f(1), -1600); k.setInt32Value(f(2), -320000); k.setInt64Value(f(3), Long.MinValue)
    k.setUInt8Value(f(4), 255); k.setUInt16Value(f(5), 65535); k.setUInt32Value(f(6), 4294967295L); k.setUInt64Value(f(7), -1L)
    k.setFloat32Value(f(8), 1.5f); k.setFloat64Value(f(9), 2.25); k.SetChar16Value(f(10), 'é'); k.setBooleanValue(f(11), true)
    k.setStringValue(f(12), "s"); k.setDateTimeValue(f(16), dateTime); k.setIntervalValue(f(18), new Interval(42))
    k.setDateTimeOffsetValue(f(19), new DateTimeOffset(dateTime.getTicks, 120)); k.setDateValue(f(20), date); k.setTimeValue(f(22), time)
    // The map turns every integral result into Long and Float into Double, so one Seq of expected
    // values can be compared; Double, Char, Boolean and String pass through unchanged.
    assertEquals(Seq[Any](-8L, -1600L, -320000L, Long.MinValue, 255L, 65535L, 4294967295L, -1L, 1.5, 2.25, 'é', true, "s"),
      Seq(k.getInt8Value(f(0)), k.getInt16Value(f(1)), k.getInt32Value(f(2)), k.getInt64Value(f(3)), k.getUInt8Value(f(4)),
        k.getUInt16Value(f(5)), k.getUInt32Value(f(6)), k.getUInt64Value(f(7)), k.getFloat32Value(f(8)), k.getFloat64Value(f(9)),
        k.getChar16Value(f(10)), k.getBooleanValue(f(11)), k.getStringValue(f(12))).map {
        case n: java.lang.Number if !n.isInstanceOf[java.lang.Double] && !n.isInstanceOf[java.lang.Float] => n.longValue
        case n: java.lang.Float => n.doubleValue
        case v => v
      })
    val dt = k.getDateTimeValue(f(16))
    val dto = k.getDateTimeOffsetValue(f(19))
    val t = k.getTimeValue(f(22))
    assertEquals(Seq(dateTime.getTicks, DateTime.TimeKind.UTC, 42L, dateTime.getTicks, 120, date.getTicks, time.getTicks, Time.TimeKind.LOCAL, 0L),
      Seq(dt.getTicks, dt.getKind, k.getIntervalValue(f(18)).getTicks, dto.getTicks, dto.getOffsetMinutes, k.getDateValue(f(20)).getTicks,
        t.getTicks, t.getKind, k.getDateValue(f(21)).getTicks))
    fails(classOf[ObjectivityException])(k.setUInt8Value(f(4), -1))
    fails(classOf[ObjectivityException])(k.setUInt16Value(f(5), 65536))
    // f(0) is an Int8 field, so an Int32 setter is refused there, as is reading an Int32 field as
    // a String.
    fails(classOf[ObjectivityException])(k.setInt32Value(f(0), 128))
    fails(classOf[ObjectivityException])(k.getStringValue(f(2)))
  }

  @Test def namesPlacementAndDeletedOrAbortedObjects(): Unit = {
    val (near, gone) = inTx() {
      val a = new Author()
      // Nine authors with no placement conditions; the test expects the last of them in the
      // container right after a's.
      val filler = (1 to 9).map(_ => new Author())
      val n = new Author(new PlacementConditions(a))
      val far = new Author()
      val note = new Note
      // A Note is not a ReferenceableObject, so it is added explicitly, and placement near a puts
      // it in a's container, as it does for n.
      Federation.addToCurrent(note, new PlacementConditions(a))
      assertSame(Note.schema, fed.getSchemaClass(note))
      note._$OBJY_getPersistor.setStringValue(Note.text, "near a")
      assertEquals(Seq(a.getObjectId.getContainerId, a.getObjectId.getContainerId), Seq(n, note).map(Federation.getObjectId(_).getContainerId))
      assertNotEquals(a.getObjectId.getContainerId, far.getObjectId.getContainerId)
      assertEquals(a.getObjectId.getContainerId + 1, filler.last.getObjectId.getContainerId)
      fed.nameObject(a, "a")
      fails(classOf[ObjectNameNotUniqueException])(fed.nameObject(n, "a"))
      fed.unnameObject(a)
      assertNull(fed.getNamedObject("a"))
      // Unnaming an object that has no name throws NotFoundException rather than doing nothing.
      fails(classOf[NotFoundException])(fed.unnameObject(a))
      fed.nameObject(far, "far")
      // Deleting a named object also drops its name, so the lookup right after returns null.
      fed.delete(far)
      assertFalse(far.isValid)
      assertNull(fed.getNamedObject("far"))
      (note, far.getObjectId)
    }
    // The author made in an aborted transaction never exists, so its id is refused below like the
    // deleted one.
    val aborted = inTx(commit = false)(new Author().getObjectId)
    inTx(TransactionMode.READ_ONLY) {
      val note = ObjectManager.getProxyObject(Federation.getObjectId(near)).asInstanceOf[Note]
      assertEquals("near a", note._$OBJY_getPersistor.getStringValue(Note.text))
      fails(classOf[NotFoundException])(ObjectManager.getProxyObject(gone))
      fails(classOf[NotFoundException])(ReferenceableObject.createProxyForId(aborted))
      // Creating a persistent object needs an update transaction.
      fails(classOf[TransactionException])(new Author())
    }
  }

  @Test def embeddedObjectsArePartOfTheObjectHoldingThem(): Unit = {
    val id = inTx() {
      val a = new Author()
      // The embedded proxy writes straight into a's home field.
      ObjectManager.createEmbeddedProxyObject(a, Author.home).asInstanceOf[Address].setStringValue(Address.city, "Oslo")
      val loose = new EmbeddableObject(Address.schema)
      loose.setInt32Value(Address.zip, 150)
      // Setting an embedded value copies loose's current fields into a, so the later zip 999 is
      // not seen and work reads back 150.
      a.setEmbeddedObject(Author.work, loose)
      loose.setInt32Value(Address.zip, 999)
      a.getObjectId
    }
    inTx(TransactionMode.READ_ONLY) {
      val a = ObjectManager.getProxyObject(id).asInstanceOf[Author]
      val home = ObjectManager.createEmbeddedProxyObject(a, Author.home).asInstanceOf[Address]
      val work = ObjectManager.createEmbeddedProxyObject(a, Author.work).asInstanceOf[Address]
      assertEquals(("Oslo", 150, null), (home.getStringValue(Address.city), work.getInt32Value(Address.zip), a.getObject(Author.friend)))
      assertTrue(home._$OBJY_equals(ObjectManager.createEmbeddedProxyObject(a, Author.home)))
      assertEquals((a, a), (home._$OBJY_getParentObject, home._$OBJY_getTopLevelObject))
      fails(classOf[TransactionException])(home.setStringValue(Address.city, "Rome"))
    }
  }
}
