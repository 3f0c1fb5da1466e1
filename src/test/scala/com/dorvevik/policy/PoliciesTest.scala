/*
 * Tests policy specifications and Policies sets. A PolicySpecification registers itself globally
 * under group.name when it is constructed. A Policies object maps specifications, or their
 * qualified names, to values that must fit the specification's value type. Each instance uses a
 * group named from System.nanoTime, because registering the same qualified name twice is refused.
 */
package com.dorvevik.policy

import java.io.{ByteArrayOutputStream, PrintStream}

import com.dorvevik.data.Storage
import com.dorvevik.data.dataSpecificationBuilder.IntegerSpecificationBuilder
import com.dorvevik.data.{LogicalType, Variable}
import com.dorvevik.db.ObjectivityException
import com.dorvevik.policy.Policies.PoliciesType
import org.junit.Assert._
import org.junit.Test

class PoliciesTest {
  private val group = "test" + System.nanoTime

  /**
   * Values are 16-bit integers, so both the default and any added value must fit in 16 bits.
   */
  private def spec(name: String, default: Int) = new PolicySpecification(group, name,
    new IntegerSpecificationBuilder(Storage.Integer.B16).build, new Variable(default), "at most this many " + name)

  private def report(p: Policies) = {
    val out = new ByteArrayOutputStream()
    p.report(new PrintStream(out))
    out.toString
  }

  @Test def specificationsAreFoundAndPoliciesGiveTheirValues(): Unit = {
    val hits = spec("hits", 10)
    assertEquals((group, "hits", s"$group.hits", "at most this many hits", LogicalType.INTEGER, 10),
      (hits.groupName, hits.name, hits.qualifiedName, hits.description, hits.valueSpecification.getLogicalType, hits.defaultValue.intValue))
    assertEquals(hits, PolicySpecification.lookupPolicySpecification(s"$group.hits"))
    // The newest specification is the one at the highest index.
    assertEquals(hits, PolicySpecification.getPolicySpecification(PolicySpecification.numberOfPolicySpecifications - 1))
    assertNull(PolicySpecification.lookupPolicySpecification(s"$group.none"))
    val pages = spec("pages", 5)
    // add accepts either the specification or its qualified name. A Long 7 fits the 16-bit type
    // and is accepted.
    val p = new Policies(PoliciesType.REPORTABLE).add(hits, new Variable(3)).add(s"$group.pages", new Variable(7L))
    assertEquals((3, 7), (p.policyValue(hits).intValue, p.policyValue(pages).intValue))
    // A REPORTABLE set prints one "qualified name = value" line for each entry, in the order the
    // entries were added.
    assertTrue(report(p).contains(s"$group.hits = 3\n$group.pages = 7\n"))
    assertEquals(10, Policies.getDefaultPolicies.policyValue(hits).intValue)
  }

  @Test def missingValuesUnknownNamesAndMisfitsAreRefused(): Unit = {
    val hits = spec("hits", 10)
    val quiet = new Policies().add(hits, new Variable(1))
    // A set built without a type reports nothing.
    assertEquals("", report(quiet))
    // Each thunk must be refused. They are: a reportable set with no value for hits, an
    // unregistered name, 70000 (which does not fit in 16 bits), a string, a second registration of
    // group.hits, and a default that does not fit.
    val mistakes = Seq[() => Any](
      () => new Policies(PoliciesType.REPORTABLE).policyValue(hits),
      () => new Policies().add(s"$group.none", new Variable(1)),
      () => quiet.add(hits, new Variable(70000)),
      () => quiet.add(hits, new Variable("many")),
      () => spec("hits", 1),
      () => spec("big", 70000))
    for ((mistake, i) <- mistakes.zipWithIndex)
      try { mistake(); fail(s"mistake $i was accepted") } catch { case _: ObjectivityException => }
    // The refused adds left the value already held unchanged.
    assertEquals(1, quiet.policyValue(hits).intValue)
  }
}
