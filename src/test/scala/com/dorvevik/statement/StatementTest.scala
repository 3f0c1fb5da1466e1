/*
 * Tests statements over a class Person holding Ann 30, Bob 45 and Dan 62. Each statement is built
 * with expression builders or parsed from text in the DO language. It is run with bound variables,
 * and its expression tree is inspected. The connection is made current when the test instance is
 * built. @Before then opens a READ_UPDATE scope, defines Person and creates the three objects.
 * @After closes that same scope. names runs a statement and collects the name of each resulting
 * instance as a set, so result order does not matter.
 */
package com.dorvevik.statement

import java.nio.file.Files

import scala.collection.JavaConversions._

import com.dorvevik.data.dataSpecificationBuilder.{IntegerSpecificationBuilder, StringSpecificationBuilder}
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.data.{Class, ClassBuilder, Instance, LogicalType, Storage, Variable}
import com.dorvevik.db.{Connection, ObjectivityException, TransactionMode, TransactionScope}
import com.dorvevik.expression._
import com.dorvevik.expression.language.{Language, LanguageRegistry, TokenBinding}
import org.junit.Assert._
import org.junit.{After, Before, Test}

class StatementTest {
  private val connection = new Connection(Files.createTempDirectory("fd").resolve("stmt.boot").toString)
  connection.makeCurrent()
  /**
   * The scope is kept in a field so end() closes the scope that people() opened.
   */
  private var scope: TransactionScope = _

  @Before def people(): Unit = {
    scope = new TransactionScope(TransactionMode.READ_UPDATE)
    SchemaProvider.getDefaultPersistentProvider.represent(new ClassBuilder("Person").setSuperclass("ooObj")
      .addAttribute("name", new StringSpecificationBuilder().build)
      .addAttribute("age", new IntegerSpecificationBuilder(Storage.Integer.B32).build).build)
    for ((name, age) <- Seq("Ann" -> 30, "Bob" -> 45, "Dan" -> 62)) {
      val p = Instance.createPersistent(Class.lookupClass("Person"))
      p.getAttributeValue("name").set(name)
      p.getAttributeValue("age").set(age)
    }
  }

  @After def end(): Unit = scope.close()

  private def names(s: Statement): Set[String] =
    s.execute().sequenceValue().map(_.instanceValue.getAttributeValue("name").stringValue).toSet

  /** FROM(Person, AND(>(age, $min), CONTAINS(name, 'n'))) from builders. */
  private def built(): ExpressionTree = {
    // The predicate is age > $min and name containing "n". With min 40, Ann fails on age and Bob
    // has no "n", leaving only Dan.
    val pred = new OperatorExpressionBuilder("AND")
      .addOperator(new OperatorExpressionBuilder(">").addObjectValue("age").addVariable("min"))
      .addOperator(new OperatorExpressionBuilder("CONTAINS").addObjectValue("name").addLiteral(new Variable("n")))
    // The class is the literal first operand of FROM, and the predicate is the second.
    val from = new OperatorExpressionBuilder("FROM").addLiteral(new Variable(Class.lookupClass("Person"))).addOperator(pred)
    new ExpressionTreeBuilder(from.build()).build("DO", ExpressionTreeBuilder.ExpressionSetupOptions.NONE)
  }

  @Test def statementsFromBuildersAndTextRunWithVariablesAndTheirTreesReadBack(): Unit = {
    val text = "FROM(Person, AND(>(age, $min), CONTAINS(name, 'n')))"
    val tree = built()
    assertEquals(text, ExpressionTree.expressionTreeToString(tree))
    val fromText = new Statement(LanguageRegistry.lookupLanguage("DO"), text)
    // min is bound on each statement separately before it runs.
    for (s <- Seq(new Statement(tree), fromText)) {
      s.setVariableValue("min", new Variable(40))
      assertEquals(Set("Dan"), names(s))
    }
    // Operand 0 of FROM is the class, so operand 1 is the AND.
    val and = tree.head.asOperatorExpression.getOperand(1).asOperatorExpression
    assertEquals("AND", and.getToken)
    assertEquals("AND", and.getOperator.getSpecification.getName)
    assertEquals("FROM", and.getParentOperatorExpression.getToken)
    val gt = and.getOperand(0).asOperatorExpression
    assertEquals("age", gt.getOperand(0).asObjectValueExpression.getValueName)
    assertEquals(LogicalType.INTEGER, gt.getOperand(0).getOutputSpecification.getLogicalType)
    assertEquals("min", gt.getOperand(1).asVariableValueExpression.getVariableName)
    // The as-methods return null for another kind of expression, so a variable operand gives no
    // literal view.
    assertNull(gt.getOperand(1).asLiteralValueExpression)
    assertEquals("n", and.getOperand(1).asOperatorExpression.getOperand(1).asLiteralValueExpression.getLiteralValue.stringValue)
    // setOperator replaces the operator named when the builder was made, so the built expression
    // reports "==" and not ">".
    val eq = new OperatorExpressionBuilder(">").addObjectValue("age").addLiteral(new Variable(1))
      .setOperator(com.dorvevik.expression.op.OperatorRegistry.lookupOperator("==")).build()
    assertEquals("==", eq.getToken)
  }

  @Test def aRegisteredLanguagesTokensRunAsTheOperatorsTheyAreBoundTo(): Unit = {
    // The anonymous language binds its own tokens to existing operators, and parse uses the shared
    // text parser. ABOVE(age, 40) acts as ">" and matches Bob 45 and Dan 62.
    val heights = new Language("Heights") {
      addTokenBinding(new TokenBinding("FROM").addOperator("FROM"))
      addTokenBinding(new TokenBinding("ABOVE").addOperator(">"))
      override def parse(text: String): ExpressionTree = ExpressionTree.stringToExpressionTree(text)
    }
    LanguageRegistry.addLanguage(heights)
    assertEquals(Set("Bob", "Dan"), names(new Statement(heights, "FROM(Person, ABOVE(age, 40))")))
  }

  @Test def aVariableBoundBeforeExecuteDecidesTheResult(): Unit = {
    val tree = built()
    assertEquals(0, tree.getNumberOfCachedVariables)
    tree.setVariableValue("min", new Variable(20))
    assertEquals(1, tree.getNumberOfCachedVariables)
    val s = new Statement(tree)
    // With min 20 on the tree, both Ann 30 and Dan 62 pass. Rebinding min to 30 on the statement
    // then drops Ann, because age must exceed 30.
    assertEquals(Set("Ann", "Dan"), names(s))
    s.setVariableValue("min", new Variable(30))
    assertEquals(Set("Dan"), names(s))
    // The rendered tree still shows 20, so the statement's binding of 30 did not change the tree's
    // own cached value.
    assertEquals("FROM(Person, AND(>(age, 20), CONTAINS(name, 'n')))", ExpressionTree.expressionTreeToString(tree, true))
    // A freshly built tree has no value for $min, and execute refuses it.
    try { new Statement(built()).execute(); fail("ran with an unbound variable") } catch { case _: ObjectivityException => }
  }

  @Test def aStoredStatementOutlivesItsCreatorUntilDeleted(): Unit = {
    // locally leaves no Scala reference to the statement. The gc and finalization calls then show
    // that the stored copy does not depend on the creator being reachable.
    locally {
      val s = new Statement(built())
      s.setVariableValue("min", new Variable(0))
      Statement.storeStatement("withN", s)
    }
    System.gc()
    System.runFinalization()
    assertEquals(Set("Ann", "Dan"), names(Statement.retrieveStoredStatement("withN")))
    Statement.deleteStoredStatement("withN")
    try { Statement.retrieveStoredStatement("withN"); fail("a deleted statement came back") } catch { case _: ObjectivityException => }
  }

  @Test def nestedTreeTextRoundTrips(): Unit = {
    // The text mixes an exponent literal, a doubled quote inside a string and a variable. After
    // parsing, -1.5E3 prints as -1500.0 and 'O''Neil' keeps its doubled quote.
    val text = "FROM(Person, OR(NOT(<=(age, -1.5E3)), AND(==(name, 'O''Neil'), !=(age, $a), >=(age, 2))))"
    val tree = ExpressionTree.stringToExpressionTree(text)
    assertEquals("FROM(Person, OR(NOT(<=(age, -1500.0)), AND(==(name, 'O''Neil'), !=(age, $a), >=(age, 2))))",
      ExpressionTree.expressionTreeToString(tree))
    // A second parse and print gives the same text, so the printed form is stable.
    val again = ExpressionTree.expressionTreeToString(ExpressionTree.stringToExpressionTree(ExpressionTree.expressionTreeToString(tree)))
    assertEquals(ExpressionTree.expressionTreeToString(tree), again)
    val not = tree.head.asOperatorExpression.getOperand(1).asOperatorExpression.getOperand(0).asOperatorExpression
    assertEquals(-1500.0, not.getOperand(0).asOperatorExpression.getOperand(1).asLiteralValueExpression.getLiteralValue.doubleValue, 0)
  }

  @Test def unknownTokensAndLanguagesAreRefused(): Unit = {
    // Each attempt is wrapped in a function so that it can throw inside its own try. The attempts
    // are an unknown token, an unclosed parenthesis and an unregistered language.
    val refused = Seq[() => Any](
      () => new OperatorExpressionBuilder("LIKE"),
      () => ExpressionTree.stringToExpressionTree("FROM(Person, LIKE(name, 'A'))"),
      () => new Statement(LanguageRegistry.lookupLanguage("DO"), "FROM(Person, LIKE(name, 'A'))"),
      () => new Statement(LanguageRegistry.lookupLanguage("DO"), "FROM(Person"),
      () => LanguageRegistry.lookupLanguage("DO").parse("FROM(Person, LIKE(name, 'A'))"),
      () => new ExpressionTreeBuilder(new OperatorExpressionBuilder("FROM").addObjectValue("Person").build())
        .build("SQL", ExpressionTreeBuilder.ExpressionSetupOptions.NONE))
    for ((mistake, i) <- refused.zipWithIndex)
      // An accepted mistake reaches fail, whose AssertionError passes through the catch and names
      // the index.
      try { mistake(); fail(s"mistake $i was accepted") } catch { case _: ObjectivityException => }
    // Looking up an unknown language returns null, while building a tree for it throws.
    assertNull(LanguageRegistry.lookupLanguage("SQL"))
  }
}
