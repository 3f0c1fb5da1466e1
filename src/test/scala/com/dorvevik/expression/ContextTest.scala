/*
 * Tests the evaluation contexts that expression code reads from. A context created by a
 * ContextManager carries extensions for the current class, object, evaluation mode, policies and
 * path. Each extension is fetched through its own static getFromContext, and a value set through
 * one fetch is seen by the next. The second test shows which manager supplies which extensions,
 * and that reading an empty or missing extension throws ObjectivityException.
 */
package com.dorvevik.expression

import java.nio.file.Files

import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.data.{Class, ClassBuilder, Instance, List => ObjyList, PathStep, Variable}
import com.dorvevik.db.{Connection, ObjectivityException, TransactionMode, TransactionScope}
import com.dorvevik.expression.op.EvaluationMode
import com.dorvevik.policy.{Policies, PolicySpecification}
import com.dorvevik.data.dataSpecificationBuilder.BooleanSpecificationBuilder
import org.junit.Assert._
import org.junit.Test

class ContextTest {
  // Runs once for each test instance. It makes a fresh federation current before any class,
  // instance or transaction is used.
  new Connection(Files.createTempDirectory("fd").resolve("ctx.boot").toString).makeCurrent()

  @Test def anEvaluationContextKeepsWhatItIsHanded(): Unit = {
    // Schema changes and persistent instances need an update transaction. Closing it in finally
    // ends the transaction even when an assertion fails.
    val scope = new TransactionScope(TransactionMode.READ_UPDATE)
    try {
      SchemaProvider.getDefaultPersistentProvider.represent(new ClassBuilder("Item").setSuperclass("ooObj").build)
      val item = Class.lookupClass("Item")
      val context = ContextManager.evaluationContextManager.createContext
      val classes = ClassContext.getFromContext(context)
      classes.pushClass(item)
      assertEquals("Item", ClassContext.getFromContext(context).getCurrentClass.getName)
      val obj = Instance.createPersistent(item)
      ObjectContext.getFromContext(context).setObject(obj)
      // The two objects are compared by object id.
      assertEquals(obj.getObjectId, ObjectContext.getFromContext(context).getCurrentObject.getObjectId)
      EvaluationModeContext.getFromContext(context).setEvaluationMode(EvaluationMode.PATH)
      assertEquals(EvaluationMode.PATH, EvaluationModeContext.getFromContext(context).getEvaluationMode)
      // The nanoTime group gives a qualified name never registered before, because a duplicate
      // registration is refused. No value is set, so the context's policies return the default
      // true.
      val spec = new PolicySpecification("ctx" + System.nanoTime, "deep", new BooleanSpecificationBuilder().build, new Variable(true), "")
      assertTrue(PoliciesContext.getFromEvaluationContext(context).getPolicyValue(spec).booleanValue)
      val steps = new ObjyList(new Variable(new PathStep()).getSpecification)
      steps.add(new Variable(new PathStep()))
      steps.add(new Variable(new PathStep()))
      val path = PathContext.getFromContext(context)
      path.setPath(steps)
      // After setPath with two steps, the position starts at 0, which is not the end of the path.
      assertEquals((2, 0, false), (path.getPathLength, path.getCurrentPathPosition, path.isEndOfPath))
      // Moving from 0 to 1 stays inside the two-step path, so the increment reports true and a
      // current step exists.
      assertTrue(path.incrementPathPosition())
      assertNotNull(path.getCurrentStep)
      path.setBadPath(true)
      assertTrue(PathContext.getFromContext(context).isBadPath)
    } finally scope.close()
  }

  @Test def contextsHoldOnlyTheirKindsExtensionsAndRefuseEmptyReads(): Unit = {
    // The setup manager's contexts carry an evaluation mode, which defaults to OBJECT, but no
    // object, path or policies extensions.
    val construction = ContextManager.setupContextManager.createContext
    assertEquals(EvaluationMode.OBJECT, EvaluationModeContext.getFromContext(construction).getEvaluationMode)
    // Each thunk must throw. The first three ask the setup context for extensions it lacks. The
    // fourth asks a bare ContextManager's context for a class extension. The next two read or pop
    // an empty class stack, and the last reads an object context where no object was set.
    val refused = Seq[() => Any](
      () => ObjectContext.getFromContext(construction),
      () => PathContext.getFromContext(construction),
      () => PoliciesContext.getFromEvaluationContext(construction),
      () => ClassContext.getFromContext(new ContextManager().createContext),
      () => new ClassContext().getCurrentClass,
      () => new ClassContext().popClass(),
      () => ObjectContext.getFromContext(ContextManager.evaluationContextManager.createContext).getCurrentObject)
    for ((mistake, i) <- refused.zipWithIndex)
      try { mistake(); fail(s"mistake $i was accepted") } catch { case _: ObjectivityException => }
    val path = new PathContext()
    // An empty path starts at its end, so incrementing it reports false.
    assertEquals((0, true, false), (path.getPathLength, path.isEndOfPath, path.incrementPathPosition()))
    // Asking for position 4 on an empty path gives 0. Reading a step there still throws, since no
    // step exists.
    assertEquals(0, path.setCurrentPathPosition(4))
    try { path.getCurrentStep; fail("a step past the end") } catch { case _: ObjectivityException => }
  }
}
