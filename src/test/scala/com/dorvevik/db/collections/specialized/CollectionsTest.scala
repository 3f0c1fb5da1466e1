/*
 * Checks the persistent collections TreeSet, HashSet, HashMap, TreeList, NamedMap and TreeMap
 * filled with Item objects, each collection created with the related object a. Without a
 * comparator, sets and maps order by object id and match only the same object; with ByName they
 * order by name and accept a plain String name for lookups. The constructor opens a new federation
 * and starts an update transaction, and @After aborts any current transaction, so changes a test
 * does not commit are discarded.
 */
package com.dorvevik.db.collections.specialized

import java.nio.file.Files

import scala.collection.JavaConverters._

import com.dorvevik.db.{Connection, ObjectivityException, PlacementConditions, Transaction, TransactionMode}
import com.dorvevik.db.internal.{ReferenceableObject, SchemaClass, SchemaField}
import org.junit.Assert._
import org.junit.{After, Test}

object Item {
  val schema = new SchemaClass(classOf[Item].getName, "ooObj")
  val name = new SchemaField(classOf[Item].getName, "name", SchemaField.String)
}

class Item(n: String) extends ReferenceableObject(new PlacementConditions(), Item.schema) {
  setStringValue(Item.name, n)
  def name: String = getStringValue(Item.name)
  override def toString: String = name
}

object ByName {
  val schema = new SchemaClass(classOf[ByName].getName, "ooObj")
  /**
   * Reduces an Item to its name and passes a String through, so stored items and lookup names
   * compare alike; any other type throws a MatchError.
   */
  def key(o: Any): String = o match { case i: Item => i.name; case s: String => s }
}

/** Orders items by name and finds them by a name (a Compare[Item] could not define compare(Object, Object)). */
class ByName(owner: AnyRef) extends Compare[AnyRef](owner, ByName.schema) {
  override def compare(a: AnyRef, b: AnyRef): Int = ByName.key(a).compareTo(ByName.key(b))
  override def hash(v: Any): Int = ByName.key(v).hashCode
}

class CollectionsTest {
  new Connection(Files.createTempDirectory("coll").resolve("coll.boot").toString).makeCurrent()
  private val tx = new Transaction(TransactionMode.READ_UPDATE, "collections")
  tx.start(TransactionMode.READ_UPDATE)

  @After def end(): Unit = if (Transaction.getCurrent != null) Transaction.getCurrent.abort()

  /**
   * Compare's type argument is erased at runtime, so this cast only lets ByName be passed where a
   * Compare[Item] is expected.
   */
  private def byName(owner: AnyRef) = new ByName(owner).asInstanceOf[Compare[Item]]
  private def items(names: String*) = names.map(new Item(_))
  /**
   * Elements are printed with String.valueOf, so an Item shows its name and a null shows as null.
   */
  private def names(it: java.lang.Iterable[_]) = it.iterator.asScala.map(String.valueOf).mkString(" ")
  private def entries(m: java.util.Map[_, _]) = m.entrySet.iterator.asScala.map(e => s"${e.getKey}=${e.getValue}").mkString(" ")

  @Test def collectionsKeepTheirObjectsAcrossTransactions(): Unit = {
    val Seq(a, b, c) = items("a", "b", "c")
    val set = new TreeSet[Item](a, byName(a))
    val list = new TreeList[Item](a)
    val map = new NamedMap[Item](a)
    for (i <- Seq(c, a, b)) { set.add(i); list.add(i); map.put("k" + i.name, i) }
    tx.commit()
    tx.start(TransactionMode.READ_UPDATE)
    // These changes are made in a transaction that is then aborted, so the read-only transaction
    // still sees all three entries.
    set.remove(a)
    list.clear()
    tx.abort()
    tx.start(TransactionMode.READ_ONLY)
    assertEquals("a b c", names(set))
    // The list keeps insertion order, c a b, while the set sorts by name.
    assertEquals("c a b", names(list))
    assertEquals("kc=c ka=a kb=b", entries(map))
    assertEquals(classOf[ByName], set.getComparator.getClass)
    assertEquals("a", set.getFirst.name)
  }

  @Test def treeSetOrdersByIdOrComparatorAndRefusesDuplicates(): Unit = {
    val Seq(c, a, b) = items("c", "a", "b")
    val byId = new TreeSet[Item](a)
    val sorted = new TreeSet[Item](a, byName(a))
    for (s <- Seq(byId, sorted); i <- Seq(a, b, c)) assertTrue(s.add(i))
    // The items were made in the order c, a, b, and the set without a comparator lists them in
    // that order.
    assertEquals("c a b", names(byId))
    assertEquals("a b c", names(sorted))
    assertFalse(byId.add(a))
    // A different Item named b compares equal under ByName, so it counts as a duplicate.
    assertFalse(sorted.add(new Item("b")))
    assertEquals(3, sorted.size)
    assertTrue(sorted.contains("c"))
    assertEquals(b, sorted.get("b"))
    assertTrue(sorted.remove("b"))
    assertFalse(sorted.contains("b"))
    assertTrue(byId.contains(b))
    // Without a comparator a String key cannot be matched, and the lookup throws
    // ObjectivityException.
    try { byId.contains("b"); fail() } catch { case _: ObjectivityException => }
  }

  @Test def hashCollectionsFindKeysThroughTheComparator(): Unit = {
    val Seq(a, b, x, y) = items("a", "b", "x", "y")
    val set = new HashSet[Item](a, byName(a))
    assertTrue(set.add(a) && set.add(b))
    assertFalse(set.add(new Item("a")))
    assertEquals(b, set.get("b"))
    assertFalse(set.contains("z"))
    // toArray into a longer array follows the java.util.Collection contract: the two items fill
    // the start, the slot after them is set to null and the last x is kept.
    assertEquals(Seq(null, "x"), set.toArray(Array[AnyRef]("x", "x", "x", "x")).toSeq.drop(2))
    val map = new HashMap[Item, Item](a, byName(a))
    assertNull(map.put(a, x))
    assertNull(map.put(b, y))
    // ByName treats the new Item a as the existing key, so put replaces x with y and returns x.
    assertEquals(x, map.put(new Item("a"), y))
    assertEquals(y, map.get("a"))
    assertTrue(map.containsValue(y) && !map.containsValue(x))
    assertEquals("a=y b=y", entries(map))
    assertEquals(y, map.remove(b))
    assertEquals("a", names(map.keySet))
    assertEquals("y", names(map.values()))
    val plain = new HashMap[Item, Item](a)
    plain.put(a, x)
    // A plain HashMap matches keys by object, so another Item named a is not found.
    assertNull(plain.get(new Item("a")))
    assertEquals(x, plain.get(a))
  }

  @Test def treeListInsertsRemovesAndIndexes(): Unit = {
    val Seq(a, b, c, d) = items("a", "b", "c", "d")
    val list = new TreeList[Item](a)
    Seq(a, b, c, b).foreach(list.add)
    // Inserting at index 1 shifts the rest right, giving a d b c b.
    list.add(1, d)
    assertEquals("a d b c b", names(list))
    assertEquals(2, list.indexOf(b))
    assertEquals(4, list.lastIndexOf(b))
    assertEquals(a, list.remove(0))
    // Removing by value takes the first b, leaving d c b.
    assertTrue(list.remove(b))
    assertEquals("d c b", names(list))
    val sub = list.subList(1, 3)
    assertEquals("c b", names(sub))
    // The sub-list is a view, so removing c through it removes c from list.
    assertEquals(c, sub.remove(0))
    assertEquals("d b", names(list))
    assertEquals((Seq(d, b), Seq(d, b, null, "x")), (list.toArray(new Array[AnyRef](0)).toSeq, list.toArray(Array[AnyRef]("x", "x", "x", "x")).toSeq))
    list.add(null)
    assertEquals(2, list.indexOf(null))
    // After null is added the list has three elements, so index 3 is out of range.
    try { list.get(3); fail() } catch { case _: IndexOutOfBoundsException => }
  }

  @Test def namedMapAddsForceAddsAndGivesViews(): Unit = {
    val Seq(a, b, c, d) = items("a", "b", "c", "d")
    val map = new NamedMap[Item](a)
    assertNull(map.put("x", a))
    assertEquals(a, map.put("x", b))
    // add stores a second entry under a name already in use and returns true, where put replaced
    // the entry; get and remove then find the earlier entry b first.
    assertTrue(map.add("x", c))
    assertEquals(2, map.size)
    assertEquals(b, map.get("x"))
    assertEquals(b, map.remove("x"))
    assertEquals(c, map.get("x"))
    map.forceAdd("d", d)
    // The test expects the deleted d's name to still be listed after the next forceAdd and to be
    // gone after the later add.
    d.delete()
    map.forceAdd("a", a)
    assertEquals("x d a", names(map.keySet))
    map.add("b", b)
    assertEquals("x a b", names(map.keySet))
    assertEquals("c a b", names(map.values()))
    assertEquals("x=c a=a b=b", entries(map))
    assertTrue(map.containsKey("a") && !map.containsKey("d"))
    val unnamed = new java.util.AbstractMap.SimpleEntry("z", a)
    // An entry whose name is not in the map is neither found nor removed.
    assertEquals((false, false), (map.entrySet.contains(unnamed), map.entrySet.remove(unnamed)))
  }

  @Test def treeMapAndIteratorsRemoveAndGoTo(): Unit = {
    val Seq(a, b, c, x, y) = items("a", "b", "c", "x", "y")
    val map = new TreeMap[Item, Item](a)
    Seq(c -> x, a -> y, b -> x).foreach { case (k, v) => assertNull(map.put(k, v)) }
    assertEquals(x, map.put(c, y))
    assertEquals(y, map.get(c))
    assertEquals("a b c", names(map.keySet))
    assertEquals("y x y", names(map.values()))
    assertEquals(x, map.remove(b))
    assertNull(map.get(b))
    val it = map.getIterator
    // goTo places the iterator on key c; previous then moves to a, the only key before c once b is
    // removed.
    assertTrue(it.goTo(c))
    assertEquals(y, it.currentValue)
    assertEquals(a, it.previous)
    // remove deletes the entry last returned, a, so next returns c and nothing follows.
    it.remove()
    assertEquals(c, it.next)
    assertFalse(it.hasNext)
    assertFalse(it.goTo(b))
    // goToIndex(0) places the iterator on the first remaining key and returns it.
    assertEquals(c, it.goToIndex(0))
    it.close()
    assertEquals("c", names(map.keySet))
  }
}
