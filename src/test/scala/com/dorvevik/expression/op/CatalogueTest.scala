/*
 * Tests the operator catalogue and the languages used to build expressions. OperatorRegistry holds
 * the evaluated operators in a fixed order. Each operator has a specification giving its category,
 * mode, operand specifications and output type, and its matches method checks both the operator
 * and the operand count. LanguageRegistry finds languages by name regardless of case. Each
 * language's token bindings tie tokens to operators, and a tree built for a language prints with
 * that language's tokens. Both registries are global, so counts are checked relative to the value
 * before a language is added.
 */
package com.dorvevik.expression.op

import com.dorvevik.data.dataSpecificationBuilder.StringSpecificationBuilder
import com.dorvevik.data.{LogicalType, Variable}
import com.dorvevik.db.ObjectivityException
import com.dorvevik.expression.language.{Language, LanguageRegistry, TokenBinding}
import com.dorvevik.expression.{ExpressionTree, ExpressionTreeBuilder, OperatorExpressionBuilder}
import org.junit.Assert._
import org.junit.Test

class CatalogueTest {
  /**
   * lookupOperator returns null for an unknown name, as the LIKE assertion shows, so a mistyped
   * name fails here with a NullPointerException.
   */
  private def specOf(name: String) = OperatorRegistry.lookupOperator(name).getSpecification

  @Test def registryListsTheEvaluatedOperatorsAndDoBindsThem(): Unit = {
    val names = (0 until OperatorRegistry.getNumberOfOperators).map(OperatorRegistry.getOperator(_).getSpecification.getName)
    // The registry index order is fixed, and DO's bindings below are counted against this list.
    assertEquals(Seq("FROM", "AND", "OR", "NOT", "==", "!=", "<", "<=", ">", ">=", "CONTAINS"), names)
    val ge = specOf(">=")
    assertEquals(("Comparison", EvaluationMode.OBJECT, StandardBehavior.GREATER_THAN_OR_EQUAL, false, LogicalType.BOOLEAN),
      (ge.getCategory, ge.getEvaluationMode, ge.getStandardBehavior, ge.doesChangeContext, ge.getOutputSpecification.getLogicalType))
    assertTrue(ge.getDescription.contains("greater than or equal"))
    assertEquals(Seq("left" -> OperandMultiplicity.ONE, "right" -> OperandMultiplicity.ONE),
      (0 until ge.getNumberOfOperandSpecifications).map(ge.getOperandSpecification).map(o => o.getName -> o.getMultiplicity))
    val from = specOf("FROM")
    // FROM differs from the comparisons: it changes the context and yields a sequence instead of a
    // boolean.
    assertEquals((true, LogicalType.SEQUENCE), (from.doesChangeContext, from.getOutputSpecification.getLogicalType))
    val op = new OperandSpecificationBuilder(new StringSpecificationBuilder().build, OperandMultiplicity.ZERO_OR_MORE)
      .setName("pattern").setDescription("what to look for").build()
    // An operand built without a default throws when asked for one, instead of returning null.
    try { op.defaultValue(); fail("an operand without default gave one") } catch { case _: ObjectivityException => }
    // The copy constructor carries the name, description, multiplicity and input specification
    // over.
    val copy = new OperandSpecification(op)
    assertEquals(("pattern", "what to look for", OperandMultiplicity.ZERO_OR_MORE, LogicalType.STRING),
      (copy.getName, copy.getDescription, copy.getMultiplicity, copy.getInputSpecification.getLogicalType))
    val dobj = LanguageRegistry.lookupLanguage("DO")
    // DO is registered first and binds one token for each registered operator.
    assertSame(dobj, LanguageRegistry.getLanguage(0))
    assertEquals(names.size, dobj.getNumberOfTokenBindings)
    // The token is looked up in lower case and still resolves to the CONTAINS operator.
    assertEquals("CONTAINS", dobj.lookupTokenBinding("contains").getOperator(0).getSpecification.getName)
  }

  @Test def matchesChecksTheOperatorAndTheNumberOfOperands(): Unit = {
    // Builds an operator expression with the literals 1 to operands. For example, expr(">=", 2)
    // has the literals 1 and 2.
    def expr(token: String, operands: Int) = {
      val b = new OperatorExpressionBuilder(token)
      for (i <- 1 to operands) b.addLiteral(new Variable(i))
      b.build()
    }
    // >= needs exactly two operands. An expression for < with the right count still fails because
    // the operator differs.
    assertEquals(Seq(true, false, false, false), Seq(expr(">=", 2), expr(">=", 1), expr(">=", 3), expr("<", 2)).map(specOf(">=").matches))
    // AND needs at least one operand, with no upper bound within the tested range: 0 fails, while
    // 1 and 3 pass.
    assertEquals(Seq(false, true, true), Seq(0, 1, 3).map(n => specOf("AND").matches(expr("AND", n))))
    // FROM accepts one or two operands.
    assertEquals(Seq(true, true, false), Seq(1, 2, 3).map(n => specOf("FROM").matches(expr("FROM", n))))
    assertNull(OperatorRegistry.lookupOperator("LIKE"))
    try { OperatorRegistry.getOperator(OperatorRegistry.getNumberOfOperators); fail("an operator past the end") }
    catch { case _: ObjectivityException => }
  }

  /**
   * A minimal language that binds only the token "eq", at precedence level 3, to "==". Parsing is
   * delegated to ExpressionTree's string parser.
   */
  private class Mini extends Language("Mini") {
    addTokenBinding(new TokenBinding("eq", 3).addOperator("=="))
    override def parse(text: String): ExpressionTree = ExpressionTree.stringToExpressionTree(text)
  }

  @Test def anAddedLanguageIsLookedUpAndBindsOnlyItsTokens(): Unit = {
    val count = LanguageRegistry.getNumberOfLanguages
    val mini = new Mini
    LanguageRegistry.addLanguage(mini)
    assertEquals(count + 1, LanguageRegistry.getNumberOfLanguages)
    // Both the language and its token are found regardless of case: "MINI" finds "Mini", and "EQ"
    // finds "eq".
    assertSame(mini, LanguageRegistry.lookupLanguage("MINI"))
    assertEquals(3, mini.lookupTokenBinding("EQ").getPrecedenceLevel)
    // Once Mini is registered, the token "eq" resolves to the "==" operator. The resulting
    // expression satisfies the "==" specification.
    val eq = new OperatorExpressionBuilder("eq").addObjectValue("age").addLiteral(new Variable(3)).build()
    assertEquals("==", eq.getOperator.getSpecification.getName)
    assertTrue(specOf("==").matches(eq))
    val tree = new ExpressionTreeBuilder(eq).build(mini, ExpressionTreeBuilder.ExpressionSetupOptions.NONE)
    // Printing uses the language the tree was built for, so the operator shows as Mini's token
    // "eq".
    assertEquals("eq(age, 3)", ExpressionTree.expressionTreeToString(tree))
    // Building the same expression for DO is refused, because DO does not bind the token "eq".
    try { new ExpressionTreeBuilder(eq).build("DO", ExpressionTreeBuilder.ExpressionSetupOptions.NONE); fail("DO built eq") }
    catch { case _: ObjectivityException => }
    // Binding a token to an operator the registry lacks throws immediately in addOperator.
    try { new TokenBinding("like").addOperator("LIKE"); fail("bound an unknown operator") }
    catch { case _: ObjectivityException => }
  }
}
