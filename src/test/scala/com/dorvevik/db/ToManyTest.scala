/*
 * Checks the to-many relationship from Author to Book: adding, removing, finding, scanning and
 * iterating related books, and reading the same members back after commit. The books helper makes
 * a new ToMany proxy on each call, so the members live with the author and not in any one proxy.
 */
package com.dorvevik.db

import scala.collection.JavaConversions._

import com.dorvevik.data.Instance
import com.dorvevik.db.internal.ObjectManager
import org.junit.Assert._
import org.junit.Test

class ToManyTest extends Federated {
  private def books(a: Author): ToMany[Book] = ToMany.createProxyInternal[Book](a, Author.books)
  private def titles(b: ToMany[Book]) = b.iterator.map(_.toString).toList

  @Test def relatedObjectsAreAddedRemovedFoundAndIteratedAfterCommit(): Unit = {
    val (id, dune, emma) = inTx() {
      val a = new Author()
      val (d, e, f) = (new Book("Dune"), new Book("Emma"), new Book("Faust"))
      Seq(d, e, f).foreach(books(a).add)
      assertTrue(books(a).remove(e))
      (a.getObjectId, d, e)
    }
    inTx(TransactionMode.READ_ONLY) {
      val b = books(ObjectManager.getProxyObject(id).asInstanceOf[Author])
      // Iteration follows the order in which books were added, without the removed Emma.
      assertEquals((2, List("Dune", "Faust")), (b.size, titles(b)))
      assertEquals((true, false), (b.contains(dune), b.contains(emma)))
      assertEquals(List("Faust"), b.scan("title == 'Faust'").map(_.toString).toList)
      assertEquals(2, Instance.lookup(id).getAttributeValue("books").setValue.size)
    }
  }

  @Test def membershipRulesAndChangesNeedAnUpdateTransaction(): Unit = {
    val id = inTx() {
      val a = new Author()
      val b = books(a)
      val (d, e, f) = (new Book("Dune"), new Book("Emma"), new Book("Faust"))
      assertTrue(b.isEmpty)
      // add returns false for a book already present, and remove returns false for one that is
      // absent.
      assertEquals((true, false), (b.add(d), b.add(d)))
      assertFalse(b.remove(e))
      assertTrue(b.addAll(Seq(e, f)))
      assertEquals((true, false), (b.containsAll(Seq(d, f)), b.containsAll(Seq(d, a))))
      assertTrue(b.retainAll(Seq(d, f)))
      assertEquals(List("Dune", "Faust"), b.toArray.map(_.toString).toList)
      assertEquals(List("Dune", "Faust"), b.toArray(new Array[AnyRef](0)).map(_.toString).toList)
      // Deleting a related book also removes it from the relationship.
      fed.delete(f)
      assertEquals(List("Dune"), titles(b))
      b.clear()
      assertTrue(b.isEmpty)
      b.add(e)
      a.getObjectId
    }
    inTx(TransactionMode.READ_ONLY) {
      val b = books(ObjectManager.getProxyObject(id).asInstanceOf[Author])
      // The refused add leaves the committed contents unchanged.
      fails(classOf[TransactionException])(b.add(b.toArray.head.asInstanceOf[Book]))
      assertEquals(List("Emma"), titles(b))
    }
  }
}
