package com.dorvevik.spark.sql.writer

import com.dorvevik.data.{Attribute, Instance, Variable, Class => ObjyClass}
import com.dorvevik.db.{ObjectId, TransactionMode, TransactionScope, TransactionScopeOption}
import com.dorvevik.expression.{ExpressionTreeBuilder, OperatorExpressionBuilder}
import com.dorvevik.spark.sql.{ObjyConfig, ULBConnection}
import com.dorvevik.spark.sql.schema.{ULBConversionRegistry, ULBSchemaProvider}
import com.dorvevik.spark.util.Scope.scope
import com.dorvevik.statement.Statement
import org.apache.spark.Logging
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.{DataFrame, Row, SaveMode}

import scala.collection.JavaConversions._

/**
  * Saves a DataFrame as objects of the class named by objy.dataClassName: one new object per row,
  * or, with objy.updateByOid / objy.updateByValue, the existing objects the row names.
  */
object ULBDataFrameWriter extends DataFrameWriter with Logging {

  /**
    * Creates the class when it is absent; otherwise applies the SaveMode. Returns false when
    * nothing is to be written (Ignore over an existing class).
    */
  override def prepareDatabase(schema: StructType, mode: SaveMode, config: ObjyConfig): Boolean = {
    val className = config.get(ObjyConfig.DataClassName)
    inTransaction(config) {
      val targetClass = ObjyClass.lookupClass(className)
      if (targetClass == null) {
        logInfo(s"Creating Objectivity class $className")
        ULBSchemaProvider.createClass(schema, className)
        true
      }
      else mode match {
        case SaveMode.ErrorIfExists => sys.error(s"Objectivity class $className already exists")
        case SaveMode.Ignore => false
        case SaveMode.Overwrite =>
          select(targetClass).foreach(_.delete())
          true
        case SaveMode.Append => true
      }
    }
  }

  override def writeDataFrame(data: DataFrame, mode: SaveMode, config: ObjyConfig): Unit = {
    val schema = data.schema
    data.foreachPartition(rows => writePartition(rows, schema, config))
  }

  /** Writes one partition's rows in one transaction on the executor. */
  private def writePartition(rows: Iterator[Row], schema: StructType, config: ObjyConfig): Unit = {
    val className = config.get(ObjyConfig.DataClassName)
    val oidColumn = config.get(ObjyConfig.UpdateByOid)
    val valueColumn = config.get(ObjyConfig.UpdateByValue)
    inTransaction(config) {
      val targetClass = ObjyClass.lookupClass(className)
      // Each column that names an attribute of the class, with its index and conversion.
      val setters: Array[(Attribute, Int, (Integer, Row) => Any)] = schema.fields.zipWithIndex.flatMap { case (field, i) =>
        Option(targetClass.lookupAttribute(field.name)).map { attribute =>
          val conversion = ULBConversionRegistry.getConversion(field.dataType, attribute.getAttributeValueSpecification, strict = true)
            .getOrElse(sys.error(s"No conversion for column ${field.name} of type ${field.dataType} to attribute ${field.name} of class $className"))
          (attribute, i, conversion)
        }
      }
      val value = new Variable
      rows.foreach { row =>
        val targets: Seq[Instance] =
          if (oidColumn.nonEmpty) Seq(Instance.lookup(new ObjectId(row.getLong(schema.fieldIndex(oidColumn)))))
          else if (valueColumn.nonEmpty) select(targetClass, new OperatorExpressionBuilder("==")
            .addObjectValue(valueColumn)
            .addLiteral(new Variable(row.get(schema.fieldIndex(valueColumn)).asInstanceOf[AnyRef])))
          else Seq(Instance.createPersistent(targetClass))
        targets.foreach { instance =>
          setters.foreach { case (attribute, i, conversion) =>
            // The variable is bound to the attribute, so setting it writes the object in place.
            instance.getAttributeValue(attribute, value)
            value.set(conversion(i, row).asInstanceOf[AnyRef])
          }
        }
      }
      true
    }
  }

  /** The instances of the class (and its subclasses) for which the predicate, if any, holds. */
  private def select(targetClass: ObjyClass, predicate: OperatorExpressionBuilder*): Seq[Instance] = {
    val from = new OperatorExpressionBuilder("FROM").addLiteral(new Variable(targetClass))
    predicate.foreach(p => from.addOperator(p))
    val tree = new ExpressionTreeBuilder(from.build()).build("DO", ExpressionTreeBuilder.ExpressionSetupOptions.NONE)
    new Statement(tree).execute().sequenceValue().map(_.instanceValue()).toList
  }

  /** Runs the block in an update transaction with the configured purpose; commits when it returns. */
  private def inTransaction(config: ObjyConfig)(block: => Boolean): Boolean = {
    val purpose = config.getIfNotEmpty(ObjyConfig.SessionPurpose, ObjyConfig.DEFAULT_WRITE_PURPOSE)
    ULBConnection.ensureConnection(config).makeCurrent()
    scope(new TransactionScope(TransactionMode.READ_UPDATE, purpose, TransactionScopeOption.REQUIRED)) to { tx =>
      val result = block
      tx.complete()
      result
    }
  }
}
