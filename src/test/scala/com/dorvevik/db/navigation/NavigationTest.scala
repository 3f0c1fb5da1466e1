/*
 * Tests the graph navigator over a small graph stored through the data API before each test:
 * persons linked by a knows list, a home town, and a call object that each view treats as an edge
 * from its from person to its to person. walk starts a Navigator from a named object, with a
 * result qualifier and optional policies, path qualifier, guide, view and handler. With the
 * default Collector it returns the found paths as rendered by show, after checking that the
 * finished callback came exactly once. storeGraph commits the graph and leaves a READ_ONLY
 * transaction open, which end aborts; ids maps the one-letter names to object ids, and nameOf maps
 * them back.
 */
package com.dorvevik.db.navigation

import java.io.{ByteArrayOutputStream, PrintStream}
import java.nio.file.Files

import scala.collection.JavaConversions._
import scala.collection.mutable.ListBuffer

import com.dorvevik.data.dataSpecificationBuilder._
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.data.{ClassBuilder, DataSpecification, Instance, Reference, Storage, Variable, Class => DataClass}
import com.dorvevik.db._
import com.dorvevik.db.internal.ReferenceableObject
import com.dorvevik.db.navigation.policies._
import com.dorvevik.db.navigation.qualifiers._
import com.dorvevik.db.query.ObjectQualifier
import org.junit.Assert._
import org.junit.{After, Before, Test}

/** Java classes whose names the graph's schema classes bear, for the class arguments of GraphView. */
class Person
class Call
class Town

class NavigationTest {
  /**
   * t becomes the town and k the call; the other letters become persons.
   */
  private val names = Seq("a", "b", "c", "d", "e", "t", "k")
  /**
   * Filled by storeGraph and extended by the depot test; each test's graph gets new ids, so it is
   * reassigned.
   */
  private var ids = Map[String, ObjectId]()
  private var tx: Transaction = _
  /**
   * inverse stays null unless a two-way link between two attributes is wanted.
   */
  private def ref(c: String, inverse: String = null) = new ReferenceSpecificationBuilder().setReferencedClass(c).setInverseAttribute(inverse).build
  private def ref(c: java.lang.Class[_]): DataSpecification = ref(c.getName)
  /**
   * Registers the class with the default persistent provider, then looks it up by name, so callers
   * get the registered class object.
   */
  private def define(c: String, attributes: (String, DataSpecification)*) = {
    SchemaProvider.getDefaultPersistentProvider.represent(
      attributes.foldLeft(new ClassBuilder(c).setSuperclass("ooObj"))((b, a) => b.addAttribute(a._1, a._2)).build)
    DataClass.lookupClass(c)
  }
  /**
   * Uses the Java class name, so the schema class carries the name that GraphView's class
   * arguments give.
   */
  private def define(c: java.lang.Class[_], attributes: (String, DataSpecification)*): DataClass = define(c.getName, attributes: _*)
  private val text = new StringSpecificationBuilder().build

  /** Persons a..e (knows: a->b,c; b->d; c->d; d->e), a's home town t, and a call k from c to e. */
  @Before def storeGraph(): Unit = {
    new Connection(Files.createTempDirectory("nav").resolve("nav.boot").toString).makeCurrent()
    tx = new Transaction(TransactionMode.READ_UPDATE, "nav")
    tx.start(TransactionMode.READ_UPDATE)
    val town = define(classOf[Town], "name" -> text)
    val person = define(classOf[Person], "name" -> text, "age" -> new IntegerSpecificationBuilder(Storage.Integer.B32).build,
      "knows" -> new ListSpecificationBuilder().setElementSpecification(ref(classOf[Person])).build, "home" -> ref(classOf[Town]))
    val call = define(classOf[Call], "name" -> text, "from" -> ref(classOf[Person]), "to" -> ref(classOf[Person]))
    val classes = names.map(n => n -> (if (n == "t") town else if (n == "k") call else person)).toMap
    // Each name gets exactly one persistent instance of its class.
    val objects = names.map(n => n -> Instance.createPersistent(classes(n))).toMap
    val holder = new Variable
    // getAttributeValue points the shared holder at the attribute, so holder.set writes into the
    // object. One holder serves every call because each call repoints it first.
    def set(n: String, attribute: String, value: Any): Unit = {
      objects(n).getAttributeValue(classes(n).lookupAttribute(attribute), holder)
      holder.set(value)
    }
    names.foreach(n => set(n, "name", n))
    // Only b, c and d are over 40, and e at 20 is the youngest; the qualifier and view tests
    // depend on these ages.
    Seq("a" -> 30, "b" -> 45, "c" -> 50, "d" -> 60, "e" -> 20).foreach { case (n, age) => set(n, "age", age) }
    for ((from, to) <- Seq("a" -> "b", "a" -> "c", "b" -> "d", "c" -> "d", "d" -> "e"))
      // Each knows entry is a Variable wrapping a Reference, appended to the list value in place.
      objects(from).getAttributeValue("knows").listValue.add(new Variable(new Reference(objects(to))))
    set("a", "home", new Reference(objects("t")))
    set("k", "from", new Reference(objects("c")))
    set("k", "to", new Reference(objects("e")))
    ids = objects.map { case (n, o) => n -> o.getObjectId }
    // After the commit, the same Transaction restarts as READ_ONLY, so tests read the committed
    // graph and end's abort discards only that read.
    tx.commit()
    tx.start(TransactionMode.READ_ONLY)
  }

  @After def end(): Unit = tx.abort()

  /**
   * A function, so it reads ids at call time, including names the depot test adds.
   */
  private val nameOf = () => ids.map(_.swap)

  /** A path as its objects' names: "-" before an object reached by a reference, "~" by an edge object. */
  private def show(p: Path[_]): String = (0L until p.size).map { i =>
    // Step 0 is the start and takes no mark. Any later step reached through a valid edge object,
    // such as the call k, gets "~", so a to c by reference and then c to e through k reads
    // "a-c~e".
    val n = nameOf()(p.getRelatedObject(i))
    if (i == 0) n else (if (p.getEdgeObject(i).isValid) "~" else "-") + n
  }.mkString

  /**
   * walk checks that finished is exactly 1 after each run.
   */
  private class Collector extends ResultHandler {
    val found = ListBuffer[String]()
    var finished = 0
    override def handleResultPath(result: Path[_], navigator: Navigator): Unit = found += show(result)
    override def handleNavigatorFinished(navigator: Navigator): Unit = finished += 1
  }

  /**
   * Registering Call as an edge class from its from attribute to its to attribute is what makes
   * a-c~e a path; edits can then exclude or include more.
   */
  private def view(edits: GraphView => Unit = _ => ()): GraphView = {
    val v = new GraphView
    v.edgeClass(classOf[Call], "from", "to")
    edits(v)
    v
  }

  private def walk(from: String, result: PathQualifier, policies: Seq[NavigationPolicy] = Nil, path: PathQualifier = null,
                   guide: Guide = null, graph: GraphView = view(), handler: ResultHandler = new Collector): Seq[String] = {
    // The handler is read as soon as start returns, so the tests rely on start not returning
    // before the navigator has finished.
    new Navigator(ReferenceableObject.createProxyForId(ids(from)), graph, result, handler, policies, path, guide).start()
    handler match {
      case c: Collector => assertEquals(1, c.finished); c.found.toList
      // Other handlers are not inspected, and walk returns Nil for them.
      case _ => Nil
    }
  }

  private def to(n: String) = new ObjectIdQualifier(ids(n))

  @Test def pathsBetweenTwoObjectsAreFoundOverReferencesAndEdges(): Unit = {
    // Keeps the size and the first and last steps of the most recent path found.
    val handler = new Collector {
      var steps: (Long, PathStep, PathStep) = _
      override def handleResultPath(result: Path[_], navigator: Navigator): Unit = {
        super.handleResultPath(result, navigator)
        steps = (result.size, result.head, result.getFinalStep)
      }
    }
    // Two paths reach e over knows references through d, and one reaches it through c's call k.
    assertEquals(Seq("a-b-d-e", "a-c-d-e", "a-c~e"), walk("a", to("e"), handler = handler))
    val (size, head, last) = handler.steps
    // The last path found is a-c~e, with 3 steps. Its head is a with no valid edge object, and its
    // final step reaches e through edge object k.
    assertEquals((3L, ids("a"), false, ids("e"), ids("k")), (size, head.relatedObjectId, head.edgeObjectId.isValid, last.relatedObjectId, last.edgeObjectId))
  }

  @Test def policiesLimitTheWalk(): Unit = {
    val bfs = Guide.SIMPLE_BREADTH_FIRST
    // Only a-c~e has two hops; the other paths take three.
    assertEquals(Seq("a-c~e"), walk("a", to("e"), Seq(new MaximumPathDepthPolicy(2))))
    // With no argument, this policy keeps just the first result found.
    assertEquals(Seq("a-b-d-e"), walk("a", to("e"), Seq(new MaximumResultCountPolicy)))
    // A fanout of 1 follows only the first knows link from a, the one to b.
    assertEquals(Seq("a-b-d-e"), walk("a", to("e"), Seq(new FanoutLimitPolicy(1))))
    assertEquals(Seq("a-b-d-e", "a-c-d-e"), walk("a", to("e"), Seq(new MaximumBreadthPolicy(2))))
    // Breadth first, a-c~e is found first, and forbidding revisits then drops the longer routes
    // that would reach e again.
    assertEquals(Seq("a-c~e"), walk("a", to("e"), Seq(new NoRevisitPolicy), guide = bfs))
    assertEquals(Seq("a-c~e"), walk("a", to("e"), Seq(new PathDepthBeyondShortestPolicy(0)), guide = bfs))
    // A margin of 0 keeps only paths as short as the shortest, two hops. A margin of 1 also admits
    // the three-hop paths, which come after it in breadth-first order.
    assertEquals(Seq("a-c~e", "a-b-d-e", "a-c-d-e"), walk("a", to("e"), Seq(new PathDepthBeyondShortestPolicy(1)), guide = bfs))
    // from e, against the references and the call
    assertEquals(Nil, walk("e", to("a")))
    // With incoming links allowed, the walk goes back along knows, and e~c uses k from its to end.
    val incoming = new EdgeTraversalPolicy(EdgeTraversalPolicy.ALLOW_INCOMING)
    assertEquals(Seq("e-d-b-a", "e-d-c-a", "e~c-a"), walk("e", to("a"), Seq(incoming)))
    assertEquals(Nil, walk("e", to("a"), Seq(incoming, new OneWayPathfindingPolicy)))
    val stopping = new Collector {
      // Stopping inside the first result callback ends the walk after one path, and walk still
      // sees exactly one finished callback.
      override def handleResultPath(result: Path[_], navigator: Navigator): Unit = { super.handleResultPath(result, navigator); navigator.stop() }
    }
    assertEquals(Seq("a-b-d-e"), walk("a", to("e"), handler = stopping))
    val threads = new ThreadPolicy
    threads.close()
    // Once the policy is closed, reading its thread count must throw PolicyException.
    try { threads.getThreadCount; fail("closed") } catch { case _: PolicyException => }
  }

  @Test def qualifiersOfEachKindSelectAndPrune(): Unit = {
    // e is a Person, so an id qualifier restricted to Town matches nothing.
    assertEquals(Nil, walk("a", new ObjectIdQualifier(ids("e"), classOf[Town])))
    val older = new PredicateQualifier("age > 40", classOf[Person])
    // The walk reports each person over 40 and keeps going past them: b, d via b, c and d via c.
    // e, at 20, never qualifies.
    assertEquals(Seq("a-b", "a-b-d", "a-c", "a-c-d"), walk("a", older))
    val named = new ObjectQualifier(classOf[Person], "name == 'd'")
    // A PredicateQualifier can wrap an ObjectQualifier; only d matches, and it is reached two
    // ways.
    assertEquals(Seq("a-b-d", "a-c-d"), walk("a", new PredicateQualifier(named)))
    val short = new CustomQualifier { override def qualify(p: Path[_]): Boolean = p.size <= 3 }
    // size counts objects, so at most 3 allows two hops, and only a-c~e passes.
    assertEquals(Seq("a-c~e"), walk("a", to("e"), path = short))
    assertEquals(3, walk("a", to("e"), path = new CustomQualifier).size) // without its own qualify it sets no condition
    assertEquals(Seq(QualifierKind.ID, QualifierKind.PREDICATE, QualifierKind.CUSTOM), Seq(to("e"), older, short).map(Qualifier.getKind))
    // The target type is the full Java class name of Person, and the predicate text comes back
    // unchanged.
    assertEquals(("com.dorvevik.db.navigation.Person", "age > 40"), (older.getTargetType, older.getPredicate))
  }

  @Test def theViewLeavesOutExcludedClassesAndObjects(): Unit = {
    // A null result qualifier makes every reached object a result. The list is sorted so the check
    // does not depend on visit order.
    assertEquals(Seq("a-b", "a-b-d", "a-b-d-e", "a-c", "a-c-d", "a-c-d-e", "a-c~e", "a-t"), walk("a", null).sorted)
    // Excluding Town drops a-t. Excluding persons under 30 drops e, and with it every path that
    // ends there.
    assertEquals(Seq("a-b", "a-b-d", "a-c", "a-c-d"), walk("a", null, graph = view { v =>
      v.excludeClass(classOf[Town], null)
      v.excludeClass(classOf[Person], "age < 30")
    }).sorted)
    // The copied view keeps both the base view's edge class and its exclusion of d, so only the
    // call path to e remains.
    assertEquals(Seq("a-c~e"), walk("a", to("e"), graph = new GraphView(view(_.excludeObject(ids("d"))))))
    // Admitting only persons aged 20 or more not named b cuts the path through b, while the call
    // still counts as an edge.
    assertEquals(Seq("a-c-d-e", "a-c~e"),
      walk("a", to("e"), graph = view(_.includeClass(new ObjectQualifier(classOf[Person], "age >= 20 && name != 'b'")))))
  }

  /** Depot yard serves stops birch and fir through a list whose element reference has inverse depot. */
  @Test def aListOfReferencesWhoseElementDeclaresAnInverseIsATwoWayLink(): Unit = {
    // Switches to update mode so new classes and objects can be written; end aborts whatever this
    // test leaves open.
    tx.commit()
    tx.start(TransactionMode.READ_UPDATE)
    // serves and depot each name the other as inverse; the assertions below show how direction
    // policies treat that link.
    val depot = define("Depot", "name" -> text, "serves" -> new ListSpecificationBuilder().setElementSpecification(ref("Stop", "depot")).build)
    val stop = define("Stop", "name" -> text, "depot" -> ref("Depot", "serves"))
    val yard = Instance.createPersistent(depot)
    val stops = Seq("birch", "fir").map(n => n -> Instance.createPersistent(stop))
    for ((_, s) <- stops) {
      yard.getAttributeValue("serves").listValue.add(new Variable(new Reference(s)))
      s.getAttributeValue("depot").set(new Reference(yard))
    }
    // Adds the new names so walk and to can find the stop and depot objects.
    ids ++= stops.map { case (n, s) => n -> s.getObjectId } :+ ("yard" -> yard.getObjectId)
    def only(direction: Byte) = Seq(new EdgeTraversalPolicy(direction))
    assertEquals(Nil, walk("yard", to("fir"), only(EdgeTraversalPolicy.ALLOW_OUTGOING)))
    assertEquals(Seq("yard-birch"), walk("yard", to("birch"), only(EdgeTraversalPolicy.ALLOW_BIDIRECTIONAL)))
  }

  @Test def resultPrinterPrintsEachPathTwiceAndTheEnd(): Unit = {
    val out = new ByteArrayOutputStream
    val saved = System.out
    System.setOut(new PrintStream(out, true))
    // ResultPrinter writes to System.out, so output goes to a buffer, and the finally restores the
    // real stream even if the walk throws.
    try walk("a", to("e"), Seq(new MaximumPathDepthPolicy(2)), handler = new ResultPrinter)
    finally System.setOut(saved)
    // Steps print with their default identity string, so only the class name and the @ suffix are
    // matched.
    val step = "com\\.dorvevik\\.db\\.navigation\\.PathStep@\\w+"
    val (a, c, e, k) = (ids("a"), ids("c"), ids("e"), ids("k"))
    val lines = out.toString.split("\n").toSeq
    // The only path within depth 2 is a-c~e. Steps reached by reference print their edge object as
    // #0-0-0-0, and the last step names k.
    assertTrue(lines(0), lines(0).matches(s"Result   : $step<->$step\\(edge object: #0-0-0-0, related object: $a\\)" +
      s"<->$step\\(edge object: #0-0-0-0, related object: $c\\)<->$step\\(edge object: $k, related object: $e\\)"))
    // The second line prints the same path's steps again, and a last line marks the finished
    // callback; walk returns Nil for this handler.
    assertTrue(lines(1), lines(1).matches(s"Iterate result : $step(<->$step){3}"))
    assertEquals(Seq("Handle navigator finished"), lines.drop(2))
  }
}
