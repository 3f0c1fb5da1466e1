/*
 * Exercises the persistent array proxies against a database on a fresh temporary boot file.
 * ArrayHolder owns variable, fixed and nested array attributes, and their schema fields are built
 * on demand and cached; ArrayPoint is an embeddable element type. Each test runs its body through
 * inTransaction, which commits or aborts; the first test then reads the stored object back by its
 * id in later transactions. The exercise helper drives the java.util.List operations for every
 * element kind, and the other tests cover fixed-size limits, indexes past the end, nested arrays
 * holding copies, and toArray.
 */
package com.dorvevik.db.internal

import java.nio.file.Files

import scala.collection.JavaConversions._

import com.dorvevik.db._
import com.dorvevik.db.annotation.FixedSize
import com.dorvevik.db.internal.arrayImpl._
import org.junit.Assert._
import org.junit.Test

/** A persistent class with array attributes of several kinds (the field's @FixedSize sizes a fixed array). */
class ArrayHolder extends ReferenceableObject(PlacementConditions.none(), ArrayHolder.schema) {
  import SchemaField._
  /**
   * The SIZE of three is the length the fixed proxy reports, which is why it prints as [0, 7, 0]
   * and [0, 0, 4] below.
   */
  @FixedSize(SIZE = 3L) private val fixed = 0
  /**
   * Names the attribute "a" followed by the kind number, so each element kind gets its own
   * attribute; make is one of the createProxyInternal factories. A second call with the same kind
   * reaches the same cached field, which is how a later proxy sees what an earlier one wrote.
   */
  def list[A](kind: Int, make: (StorableObject, SchemaField) => A): A = make(this, ArrayHolder.field("a" + kind, VariableArray | kind))
  def ints: IntegerStorableArray = list(Int32, IntegerStorableArray.createProxyInternal)
  /**
   * Unlike list, the flags include FixedArray rather than VariableArray, so this proxy reports
   * isFixedSize and refuses changes of length.
   */
  def fixedInts: IntegerStorableArray = IntegerStorableArray.createProxyInternal(this, ArrayHolder.field("fixed", FixedArray | Int32))
  /** Both array flags: a variable array of variable arrays. */
  def nested: ArrayStorableArray[Integer] = ArrayStorableArray.createProxyInternal(this,
    ArrayHolder.field("nested", VariableArray | FixedArray | Int32), classOf[IntegerStorableArray])
}

object ArrayHolder {
  val name: String = classOf[ArrayHolder].getName
  val schema = new SchemaClass(name, "ooObj")
  private val fields = scala.collection.mutable.Map[String, SchemaField]()
  /**
   * Each attribute name gets one shared SchemaField, and the lock keeps concurrent callers from
   * building two fields for one name. When the kind bits under 0x1F equal Embedded, the element
   * class is ArrayPoint; for every other kind it is ArrayHolder itself, which is also what
   * Reference arrays point at.
   */
  def field(attribute: String, kind: Int): SchemaField = fields.synchronized(fields.getOrElseUpdate(attribute,
    new SchemaField(name, attribute, kind, if ((kind & 0x1F) == SchemaField.Embedded) ArrayPoint.name else name)))
}

/** An embeddable class written as the persistor pattern expects (Federation.addEmbeddable gives it its object). */
class ArrayPoint extends Embeddable {
  /**
   * Stays null until Federation.addEmbeddableToCurrent or createProxyInternal sets it, so calling
   * x before then fails on the null persistor.
   */
  private var persistor: EmbeddableObject = _
  override def _$OBJY_getPersistor: EmbeddableObject = persistor
  override def _$OBJY_setPersistor(p: EmbeddableObject): Unit = persistor = p
  override def getSchemaClass: SchemaClass = ArrayPoint.schema
  override def _$OBJY_equals(o: Embeddable): Boolean = EmbeddableObject._$OBJY_equals(this, o)
  override def _$OBJY_getParentObject: AnyRef = null
  override def _$OBJY_getTopLevelObject: AnyRef = null
  override def _$OBJY_getStorableKind: StorableKind = StorableKind.EMBEDDABLE
  def x: Int = persistor.getInt32Value(ArrayPoint.x)
}

object ArrayPoint {
  val name: String = classOf[ArrayPoint].getName
  val schema = new SchemaClass(name, null)
  val x = new SchemaField(name, "x", SchemaField.Int32)
  /**
   * The persistor is tied to parent and field, so a change made through this proxy shows in the
   * parent's array; the setInt32Value on points.get(0) in the element-kind test depends on that.
   */
  def createProxyInternal(parent: Storable, field: SchemaField): ArrayPoint = {
    val p = new ArrayPoint
    p._$OBJY_setPersistor(new EmbeddableObject(parent, field))
    p
  }
  /**
   * Registration comes first because it installs the persistor that setInt32Value writes through.
   */
  def apply(x: Int): ArrayPoint = {
    val p = new ArrayPoint
    Federation.addEmbeddableToCurrent(p)
    p._$OBJY_getPersistor.setInt32Value(ArrayPoint.x, x)
    p
  }
}

class StorableArrayTest {
  import SchemaField._
  // Each test instance makes its own connection current, on a boot file in a new temporary
  // directory, so tests do not share stored objects through one file.
  new Connection(Files.createTempDirectory("fd").resolve("arrays.boot").toString).makeCurrent()

  /**
   * The finally commits or aborts even when body throws, so a failed assertion still ends the
   * transaction; commit = false always aborts.
   */
  private def inTransaction[R](mode: TransactionMode, commit: Boolean = true)(body: => R): R = {
    val tx = new Transaction(mode, "arrays")
    tx.start(mode)
    try body finally if (commit) tx.commit() else tx.abort()
  }

  @Test def objectWithArraysIsStoredAndReadBackInANewTransaction(): Unit = {
    // Only the object id leaves the writing transaction, and later transactions fetch fresh
    // proxies by that id.
    val id = inTransaction(TransactionMode.READ_UPDATE) {
      val h = new ArrayHolder
      h.ints.addAll(Seq[Integer](3, 1, 2))
      h.list(String, StringStorableArray.createProxyInternal).add("Ann")
      h.list(Date, DateStorableArray.createProxyInternal).add(new Date(2024, 5, 17))
      h.fixedInts.set(1, 7)
      h.getObjectId
    }
    // A def, so each use fetches a new proxy inside whichever transaction is open at that moment.
    def holder = ObjectManager.getProxyObject(id).asInstanceOf[ArrayHolder]
    // This removal is aborted, so the read below still sees all three ints, [3, 1, 2].
    inTransaction(TransactionMode.READ_UPDATE, commit = false)(holder.ints.remove(0))
    inTransaction(TransactionMode.READ_ONLY) {
      val h = holder
      // Unset slots of the fixed array read as 0, and index 1 holds the 7 set above.
      assertEquals("[3, 1, 2] [Ann] [0, 7, 0]", Seq(h.ints, h.list(String, StringStorableArray.createProxyInternal), h.fixedInts).mkString(" "))
      assertEquals(new Date(2024, 5, 17), h.list(Date, DateStorableArray.createProxyInternal).get(0))
      // Adding to an array in a READ_ONLY transaction must throw TransactionException.
      try { h.ints.add(4); fail() } catch { case _: TransactionException => }
    }
  }

  /** add, add at, remove, set, subList add and remove, indexOf, with elements shown by show. */
  private def exercise[T](list: java.util.List[T], a: T, b: T, c: T, show: T => Any = (t: Any) => t): Unit = {
    // A def, so each check reads the list's current contents. show maps elements to comparable
    // values: references compare by object id and points by x.
    def seen = list.map(show).toList
    // Trace: adding a and b, then c at 0, gives c, a, b. remove(0) returns c and leaves a, b.
    // set(1, c) returns b and leaves a, c. Inserting b at 1 of sub gives a, b, c, and
    // sub.remove(0) returns a, leaving b, c in the whole list, which shows subList writes through.
    list.add(a)
    list.add(b)
    list.add(0, c)
    assertEquals(List(c, a, b).map(show), seen)
    assertEquals(show(c), show(list.remove(0)))
    assertEquals(show(b), show(list.set(1, c)))
    val sub = list.subList(0, 2)
    sub.add(1, b)
    assertEquals(show(a), show(sub.remove(0)))
    assertEquals(List(b, c).map(show), seen)
    assertEquals(1, list.indexOf(list.get(1)))
    assertEquals(List(b, c).map(show), list.toArray.toList.map(e => show(e.asInstanceOf[T])))
  }

  @Test def everyElementKindAddsRemovesSetsFindsAndSubLists(): Unit = inTransaction(TransactionMode.READ_UPDATE) {
    val h = new ArrayHolder
    // a and c are both true here. The trace still holds because it checks positions, and
    // indexOf(true) in false, true is 1.
    exercise[java.lang.Boolean](h.list(Boolean, BooleanStorableArray.createProxyInternal), true, false, true)
    exercise[java.lang.Byte](h.list(Int8, ByteStorableArray.createProxyInternal), 1.toByte, 2.toByte, 3.toByte)
    exercise[java.lang.Short](h.list(Int16, ShortStorableArray.createProxyInternal), 1.toShort, 2.toShort, 3.toShort)
    exercise[Integer](h.ints, 1, 2, 3)
    exercise[java.lang.Long](h.list(Int64, LongStorableArray.createProxyInternal), 1L, 2L, 3L)
    exercise[java.lang.Float](h.list(Float32, FloatStorableArray.createProxyInternal), 1.5f, 2.5f, 3.5f)
    exercise[java.lang.Double](h.list(Float64, DoubleStorableArray.createProxyInternal), 1.5, 2.5, 3.5)
    exercise[java.lang.String](h.list(String, StringStorableArray.createProxyInternal), "a", "b", "c")
    exercise(h.list(Date, DateStorableArray.createProxyInternal), new Date(2020, 1, 1), new Date(2021, 2, 2), new Date(2022, 3, 3))
    exercise(h.list(Time, TimeStorableArray.createProxyInternal), new Time(1, 2, 3, 4), new Time(5, 6, 7, 8, com.dorvevik.db.Time.TimeKind.UTC), new Time(9, 0, 0, 0))
    exercise(h.list(DateTime, DateTimeStorableArray.createProxyInternal),
      new DateTime(2020, 1, 1, 1, 0, 0, 0), new DateTime(2021, 1, 1, 1, 0, 0, 0), new DateTime(2022, 1, 1, 1, 0, 0, 0))
    exercise(h.list(DateTimeOffset, DateTimeOffsetStorableArray.createProxyInternal),
      new DateTimeOffset(5L, 60), new DateTimeOffset(5L, -60), new DateTimeOffset(6L, 0))
    exercise(h.list(TimeSpan, IntervalStorableArray.createProxyInternal), new Interval(1L), new Interval(2L), new Interval(3L))
    val targets = Seq.fill(3)(new ArrayHolder)
    // Three fresh holders serve as reference targets, compared by object id.
    exercise[ArrayHolder](h.list(Reference, ReferenceStorableArray.createProxyInternal[ArrayHolder](_, _)), targets(0), targets(1), targets(2), _.getObjectId)
    exercise[ArrayPoint](h.list(Embedded, EmbeddedStorableArray.createProxyInternal(_, _, classOf[ArrayPoint])),
      ArrayPoint(1), ArrayPoint(2), ArrayPoint(3), _.x)
    // A second proxy over the same field sees what exercise left: points 2 and 3. Setting x
    // through the first element's persistor changes the stored value, giving 9 and 3.
    val points = h.list(Embedded, EmbeddedStorableArray.createProxyInternal(_, _, classOf[ArrayPoint]))
    points.get(0)._$OBJY_getPersistor.setInt32Value(ArrayPoint.x, 9)
    assertEquals(List(9, 3), points.map(_.x).toList)
    val it = points.listIterator(1)
    assertEquals(3, it.next.x)
  }

  @Test def fixedArraysKeepTheirSizeAndIndexesPastTheEndFail(): Unit = inTransaction(TransactionMode.READ_UPDATE) {
    val h = new ArrayHolder
    val fixed = h.fixedInts
    assertTrue(fixed.isFixedSize)
    // Every change of length on a fixed array must throw UnsupportedOperationException.
    for (change <- Seq[() => Any](() => fixed.add(1), () => fixed.remove(0), () => fixed.clear(), () => fixed.setSize(5), () => fixed.addAll(Seq[Integer](1))))
      try { change(); fail() } catch { case _: UnsupportedOperationException => }
    // set is still allowed and returns the old value, 0 for a slot never set.
    assertEquals(Integer.valueOf(0), fixed.set(2, 4))
    assertEquals("[0, 0, 4]", fixed.toString)
    val ints = h.ints
    ints.add(1)
    // ints holds one element, so index 1 is past the end for get, set and remove. Inserting at 2
    // is past the last insert position, 1, and index 3 of the fixed array is past its last slot,
    // 2.
    for (past <- Seq[() => Any](() => ints.get(1), () => ints.set(1, 2), () => ints.add(2, 2), () => ints.remove(1), () => fixed.get(3)))
      try { past(); fail() } catch { case _: IndexOutOfBoundsException => }
    // None of the failed calls changed ints.
    assertEquals("[1]", ints.toString)
  }

  @Test def nestedArraysHoldArraysCopiedIn(): Unit = inTransaction(TransactionMode.READ_UPDATE) {
    val h = new ArrayHolder
    val nested = h.nested
    // setSize fills the new slots with empty inner arrays.
    nested.setSize(2)
    nested.get(1).add(5)
    assertEquals("[[], [5]]", nested.toString)
    val ints = h.ints
    ints.addAll(Seq[Integer](7, 8))
    // set copies ints into slot 0 and returns the previous, empty inner array.
    assertEquals("[]", nested.set(0, ints).toString)
    // After set the array is [7, 8], [5]. Appending ints and slot 1 gives four slots, and
    // inserting slot 1 at the front gives the five shown.
    nested.addAll(Seq(ints, nested.get(1)))
    nested.addAll(0, Seq(nested.get(1)))
    assertEquals("[[5], [7, 8], [5], [7, 8], [5]]", nested.toString)
    // After adding 9 to ints, slot 1 still reads [7, 8], so the nested array keeps a copy and not
    // a view of ints.
    ints.add(9)
    assertEquals("[7, 8]", nested.get(1).toString)
    // Slots 0, 2 and 4 all hold [5], yet indexOf of the proxy taken from slot 2 gives 2, not 0, so
    // the match is not by contents alone.
    assertEquals(2, nested.indexOf(nested.get(2)))
    // The same nested proxy type also holds embedded arrays, here of ArrayPoint.
    val points = ArrayStorableArray.createProxyInternal[ArrayPoint](h,
      ArrayHolder.field("nestedPoints", VariableArray | FixedArray | Embedded), classOf[EmbeddedStorableArray[_]])
    points.setSize(1)
    points.get(0).add(ArrayPoint(4))
    assertEquals(4, points.get(0).get(0).x)
  }

  @Test def toArrayFillsAPlainObjectArrayOrMakesOne(): Unit = inTransaction(TransactionMode.READ_UPDATE) {
    val h = new ArrayHolder
    val refs = h.list(Reference, ReferenceStorableArray.createProxyInternal[ArrayHolder](_, _))
    refs.add(h)
    val points = h.list(Embedded, EmbeddedStorableArray.createProxyInternal(_, _, classOf[ArrayPoint]))
    points.add(ArrayPoint(5))
    h.nested.setSize(1)
    val strings = h.list(String, StringStorableArray.createProxyInternal)
    strings.add("a")
    // A zero-length array has no room, so each toArray call must make a new one; elements come
    // back as proxies of their own kind.
    val none = new Array[AnyRef](0)
    assertEquals(List(h.getObjectId, 5, "[]"), List(refs.toArray(none)(0).asInstanceOf[ArrayHolder].getObjectId,
      points.toArray(none)(0).asInstanceOf[ArrayPoint].x, h.nested.toArray(none)(0).toString))
    // room has three slots for one string, so toArray fills it in place and returns the same
    // array. It puts null just after the last element and leaves later slots untouched.
    val room = Array[AnyRef]("x", "y", "z")
    assertSame(room, strings.toArray(room))
    assertEquals(List("a", null, "z"), room.toList)
  }
}
