/*
 * Tests TargetFinder, which hands out a target for each object key and fills in the matching
 * instances when resolveTargets runs. A key is a class plus attribute values. Each test makes a
 * fresh connection current, and its body runs in a READ_UPDATE transaction that is completed at
 * the end. The movies helper defines Movie and creates one object per pair. The tests show that a
 * target's instance stays null until resolved, and that equal keys share a target. They also show
 * that clearing or overflowing the cache gives new targets.
 */
package com.dorvevik.targetFinder

import java.nio.file.Files

import com.dorvevik.data.dataSpecificationBuilder.StringSpecificationBuilder
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.data.{ClassBuilder, Instance, LogicalType, Variable}
import com.dorvevik.db._
import com.dorvevik.spark.util.Scope.scope
import org.junit.Assert._
import org.junit.{Before, Test}

class TargetFinderTest {
  @Before def connect(): Unit =
    new Connection(Files.createTempDirectory("fd").resolve("t.boot").toString).makeCurrent()

  private def inTransaction(body: => Unit): Unit =
    // complete() runs only after the body returns, so a failing body leaves the transaction
    // uncompleted.
    scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx => body; tx.complete() }

  /** Class Movie(name, year) and one object per (name, year); returns the objects. */
  private def movies(all: (String, Int)*): Seq[Instance] = {
    SchemaProvider.getDefaultPersistentProvider.represent(new ClassBuilder("Movie").setSuperclass("ooObj")
      .addAttribute("name", new StringSpecificationBuilder().build).addAttribute(LogicalType.INTEGER, "year").build)
    val movie = com.dorvevik.data.Class.lookupClass("Movie")
    for ((name, year) <- all) yield {
      val m = Instance.createPersistent(movie)
      m.getAttributeValue("name").set(name)
      m.getAttributeValue("year").set(year)
      m
    }
  }

  private def key(name: String, year: Int) =
    new ObjectTargetKeyBuilder("Movie").add("name", new Variable(name)).add("year", new Variable(year)).build

  @Test def resolvedTargetsHoldTheObjectsWhoseKeyAttributesMatch(): Unit = inTransaction {
    val Seq(titanic, alien, alien2) = movies(("Titanic", 1997), ("Alien", 1979), ("Alien", 1986))
    val movie = com.dorvevik.data.Class.lookupClass("Movie")
    // This key names the class and attributes through objects instead of strings, and gives the
    // year as a Long.
    val byClass = new ObjectTargetKeyBuilder(movie).add(movie.lookupAttribute("name"), new Variable("Alien"))
      .add(movie.lookupAttribute("year"), new Variable(1986L)).build
    val finder = new TargetFinder
    val targets = Seq(key("Titanic", 1997), byClass, key("Alien", 1979)).map(finder.getObjectTarget)
    assertEquals(Seq(null, null, null), targets.map(_.getInstance))
    finder.resolveTargets()
    // The two Alien movies differ only in year, so the 1986 key resolves to alien2 and the 1979
    // key to alien.
    assertEquals(Seq(titanic, alien2, alien).map(_.getObjectId), targets.map(_.getInstance.getObjectId))
  }

  @Test def anUnmatchedKeyStaysUnresolvedAndEqualKeysShareOneTarget(): Unit = inTransaction {
    val Seq(_, alien) = movies(("Titanic", 1997), ("Alien", 1979))
    val finder = new TargetFinder
    val year = new Variable(1998)
    val builder = new ObjectTargetKeyBuilder("Movie").add("name", new Variable("Titanic")).add("year", year)
    year.set(1997) // the builder keeps a copy of the value
    // The builder still holds 1998, so no movie matches and this target stays unresolved.
    val none = finder.getObjectTarget(builder.build)
    val first = finder.getObjectTarget(key("Titanic", 1997))
    val equalKey = key("Titanic", 0)
    equalKey.set("year", new Variable(1997L)) // another width, the same value
    // The hand-set instance is alien although the key names Titanic, so the later lookup shows
    // resolving kept it.
    first.setInstance(alien)
    finder.resolveTargets()
    assertNull(none.getInstance)
    assertEquals(alien.getObjectId, finder.getObjectTarget(equalKey).getInstance.getObjectId) // set by hand, kept
  }

  @Test def aClearedOrFullCacheGivesNewTargets(): Unit = inTransaction {
    val Seq(titanic, alien) = movies(("Titanic", 1997), ("Alien", 1979))
    val finder = new TargetFinder
    val before = finder.getObjectTarget(key("Titanic", 1997))
    finder.resolveTargets()
    // After clearing, the same key yields a new, unresolved target, while the earlier target keeps
    // its instance.
    finder.clearCache()
    val after = finder.getObjectTarget(key("Titanic", 1997))
    assertNull(after.getInstance)
    finder.resolveTargets()
    assertEquals(Seq(titanic, titanic).map(_.getObjectId), Seq(before, after).map(_.getInstance.getObjectId))
    // With room for one target, adding Titanic pushes out Alien, so the Alien lookup returns a new
    // target without the instance set by hand.
    val small = new TargetFinder(1)
    small.getObjectTarget(key("Alien", 1979)).setInstance(alien)
    small.getObjectTarget(key("Titanic", 1997))
    assertNull(small.getObjectTarget(key("Alien", 1979)).getInstance)
    try { new TargetFinder(0); fail("a cache holds at least one target") } catch { case _: ObjectivityException => }
  }
}
