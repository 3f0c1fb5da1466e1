/*
 * Tests queries and ObjectQualifier predicates over Member objects, using the inTx and fails
 * helpers of Federated. Member has a schema field for each value kind a predicate variable can
 * take, plus a Pupil subclass. store writes four members, the third of them a Pupil, and the
 * queries return them in creation order. The tests cover selecting by class and predicate, each
 * operator and connective, binding $ variables through typed setters, and the exceptions raised
 * for malformed predicates and unbound variables.
 */
package com.dorvevik.db.query

import scala.collection.JavaConverters._

import com.dorvevik.data.dataSpecificationBuilder.StringSpecificationBuilder
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.data.{ClassBuilder, Instance}
import com.dorvevik.db._
import com.dorvevik.db.internal.{Iterator => DbIterator, _}
import org.junit.Assert._
import org.junit.Test

/** A persistent class with an attribute of each kind a qualifier variable takes, and a subclass. */
object Member {
  /**
   * The schema and fields are built once in this object and shared by every Member instance.
   */
  val schema = new SchemaClass(classOf[Member].getName, "ooObj")
  private def field(name: String, kind: Int) = new SchemaField(classOf[Member].getName, name, kind)
  val (name, age, rank, height, alive) = (field("name", SchemaField.String), field("age", SchemaField.Int32),
    field("rank", SchemaField.UInt32), field("height", SchemaField.Float64), field("alive", SchemaField.Boolean))
  val (born, wakes, joined, term) = (field("born", SchemaField.Date), field("wakes", SchemaField.Time),
    field("joined", SchemaField.DateTime), field("term", SchemaField.TimeSpan))
  val friend = new SchemaField(classOf[Member].getName, "friend", SchemaField.Reference, classOf[Member].getName)
  /**
   * pals is a to-many field of Member; the operator test wraps it in a ToMany proxy.
   */
  val pals = new SchemaField(classOf[Member].getName, "pals", SchemaField.ToMany, classOf[Member].getName)
  /** A nested class: Java names it to a query by its canonical name (Member.Pupil), the schema by Member$Pupil. */
  val pupilSchema = new SchemaClass(classOf[Member.Pupil].getName, classOf[Member].getName)
  /**
   * grade belongs only to the Pupil schema, so the bare predicate grade matches just the pupil.
   */
  val grade = new SchemaField(classOf[Member.Pupil].getName, "grade", SchemaField.Int32)
  /**
   * Pupil hands its own schema to Member's primary constructor.
   */
  class Pupil(name: String, age: Int) extends Member(pupilSchema, name, age)
}
/**
 * The primary constructor writes name and age while the object is being built.
 */
class Member(schema: SchemaClass, name: String, age: Int) extends ReferenceableObject(PlacementConditions.none(), schema) {
  def this(name: String, age: Int) = this(Member.schema, name, age)
  setStringValue(Member.name, name)
  setInt32Value(Member.age, age)
  override def getSchemaClass: SchemaClass = Member.schema
  override def toString: String = getStringValue(Member.name)
}

class QueryTest extends Federated {
  /**
   * toString of a member is its name, so results compare as lists of names.
   */
  private def names(objects: java.util.Iterator[_]) = objects.asScala.map(_.toString).toList

  private def store(): Seq[Member] = Seq(new Member("Ann", 30), new Member("Bob", 41), new Member.Pupil("Pia", 12), new Member("Cy", 30))

  @Test def queryAndQualifierSelectStoredObjects(): Unit = {
    inTx() {
      store()
      // Visitor is defined only through the data API, with no Scala class of its own.
      SchemaProvider.getDefaultPersistentProvider.represent(new ClassBuilder("Visitor").setSuperclass("ooObj")
        .addAttribute("name", new StringSpecificationBuilder().build).build)
      Instance.createPersistent(com.dorvevik.data.Class.lookupClass("Visitor")).getAttributeValue("name").set("Zed")
    }
    inTx(TransactionMode.READ_ONLY) {
      // Age 30 or more leaves three members, and the name test removes one of them.
      assertEquals(List("Ann", "Cy"), names(Query.createQuery(classOf[Member], "age >= 30 && name != 'Bob'").execute))
      val all = Query.createQuery(classOf[Member], null).asScala.toList
      assertEquals(List("Ann", "Bob", "Pia", "Cy"), all.map(_.toString))
      assertEquals(classOf[Member.Pupil], all(2).getClass)
      val young = new ObjectQualifier(classOf[Member], "age < $max")
      // Binding $max to 31 matches the ages 30, 12 and 30.
      young.setIntVarValue("max", 31)
      assertEquals(List("Ann", "Pia", "Cy"), names(new DbIterator[Member](classOf[Member], young)))
      // doesQualify gives, object by object in stored order, the same answer the iterator gave.
      assertEquals(List(true, false, true, true), all.map(young.doesQualify))
      // An object of a class defined through the data API comes back as a ReferenceableObject proxy.
      val zed = Query.createQuery("Visitor", "name contains 'e'").execute.next.asInstanceOf[ReferenceableObject]
      assertEquals("Zed", Instance.lookup(zed.getObjectId).getAttributeValue("name").stringValue)
    }
  }

  @Test def eachOperatorAndConnectiveSelectsTheObjectsItShould(): Unit = inTx() {
    // The first member is kept apart; the other three become its pals below.
    val Seq(ann, others @ _*) = store()
    def count(predicate: String) = Query.createQuery(classOf[Member], predicate).getCount
    // A null or an empty predicate selects all four members, and a query on Pupil selects only the
    // subclass object.
    assertEquals(Seq(4, 4, 1), Seq(count(null), count(""), Query.createQuery(classOf[Member.Pupil], "").getCount))
    assertEquals(1, count("grade")) // a lone name: the objects that have the attribute
    // Ages are 30, 41, 12 and 30: two equal 30 and two differ, one is below, three are at most 30,
    // one is above and three are at least 30.
    assertEquals(Seq(2, 2, 1, 3, 1, 3), Seq("==", "!=", "<", "<=", ">", ">=").map(op => count(s"age $op 30")))
    // Last case traced: age 30 or more and not over 40 and not named Ann leaves Cy, and contains P
    // adds Pia, which gives 2.
    assertEquals(Seq(1, 2, 3, 2), Seq("name contains 'o'", "age == 30 && name != 'Cy' || age < 20",
      "!(name == 'Bob')", "age >= 30 && !(age > 40 || name == 'Ann') || name contains 'P'").map(count))
    // Strings compare lexically, so Bob and Cy fall inside the range, while Ann sorts before it
    // and Pia after it.
    assertEquals(List("Bob", "Cy"), names(new DbIterator[Member](classOf[Member], "name >= 'Bob' && name <= 'Cy'")))
    val pals = ToMany.createProxyInternal[Member](ann, Member.pals)
    others.foreach(pals.add)
    // scan tests only the list's elements, so the first member is never considered.
    assertEquals(List("Bob", "Pia"), names(pals.scan("name contains 'i' || age > 40")))
  }

  @Test def variablesOfEachKindAreBoundBySetters(): Unit = inTx() {
    val Seq(ann, bob, _, _) = store()
    // The value exceeds the Int range, hence the unsigned field and a Long argument.
    ann.setUInt32Value(Member.rank, 4000000000L)
    ann.setFloat64Value(Member.height, 1.75)
    ann.setBooleanValue(Member.alive, true)
    ann.setDateValue(Member.born, new Date(1990, 5, 17))
    ann.setTimeValue(Member.wakes, new Time(7, 30, 0, 0))
    ann.setDateTimeValue(Member.joined, new DateTime(2020, 1, 2, 3, 4, 5, 6))
    ann.setIntervalValue(Member.term, Interval.fromMilliseconds(1500))
    ann.setObject(Member.friend, bob)
    // Each setter binds $v to ann's stored value when hit is true and to a different one when
    // false. Born and wakes bind DateTime values that still match on the date part and the time
    // part respectively.
    val setters = Seq[(String, (ObjectQualifier, Boolean) => Unit)](
      "alive" -> ((q, hit) => q.setBoolVarValue("v", hit)),
      "age" -> ((q, hit) => q.setIntVarValue("v", if (hit) 30 else 31)),
      "rank" -> ((q, hit) => q.setUIntVarValue("v", if (hit) 4000000000L else 4000000001L)),
      "height" -> ((q, hit) => q.setFloatVarValue("v", if (hit) 1.75f else 1.5f)),
      "name" -> ((q, hit) => q.setStringVarValue("v", if (hit) "Ann" else "Anne")),
      "born" -> ((q, hit) => q.setDateVarValue("v", new DateTime(1990, 5, if (hit) 17 else 18, 9, 0, 0, 0))),
      "wakes" -> ((q, hit) => q.setTimeVarValue("v", new DateTime(2000, 1, 1, 7, if (hit) 30 else 31, 0, 0))),
      "joined" -> ((q, hit) => q.setDateTimeVarValue("v", new DateTime(2020, 1, 2, 3, 4, 5, if (hit) 6 else 7))),
      "term" -> ((q, hit) => q.setIntervalVarValue("v", if (hit) 1500 else 1499)),
      "friend" -> ((q, hit) => q.setRefVarValue("v", if (hit) bob else ann)))
    for ((attribute, set) <- setters) {
      val q = new ObjectQualifier(classOf[Member], attribute + " == $v")
      // The attribute name is the assertion message, so a failure names the kind. Rebinding the
      // same qualifier also checks that a setter replaces the earlier value.
      assertEquals(attribute, Seq(true, false), Seq(true, false).map { hit => set(q, hit); q.doesQualify(ann) })
    }
  }

  @Test def malformedPredicatesAndUnboundVariablesFail(): Unit = inTx() {
    val ann = store().head
    // Each is malformed: a dangling operator, a single =, an unclosed paren, a dangling && or an
    // unclosed quote.
    for (bad <- Seq("age >", "age = 3", "(age > 3", "age > 3 &&", "age > 'x"))
      fails(classOf[QualifierSetupException])(Query.createQuery(classOf[Member], bad))
    fails(classOf[QualifierSetupException])(new ObjectQualifier(classOf[Member], "name contains"))
    val q = new ObjectQualifier(classOf[Member], "age > $min || name == $n")
    // Binding a variable the predicate does not use fails at once.
    fails(classOf[QualifierSetupException])(q.setIntVarValue("max", 1))
    q.setIntVarValue("min", 40)
    // With $n still unbound, evaluating the qualifier fails.
    fails(classOf[QualifierEvaluationException])(q.doesQualify(ann))
    q.setStringVarValue("n", "Ann")
    assertTrue(q.doesQualify(ann))
    // A qualifier for Pupil rejects a plain Member, even one whose age passes.
    assertFalse(new ObjectQualifier(classOf[Member.Pupil], "age > 1").doesQualify(ann))
  }
}
