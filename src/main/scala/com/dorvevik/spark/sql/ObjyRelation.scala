package com.dorvevik.spark.sql

import com.dorvevik.spark.sql.rdd.ULBRowRDD
import com.dorvevik.spark.sql.schema.ULBSchemaProvider
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.sources._
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.{Row, SQLContext}

/**
  * A class of the federation as a relation: the schema of its attributes (and the object id
  * column when configured), scanned with the required columns only and the filters the query
  * can hold pushed into it. Spark applies every filter again to the rows.
  */
class ObjyRelation(val sqlContext: SQLContext, config: ObjyConfig, className: String)
  extends BaseRelation with PrunedFilteredScan {

  override val schema: StructType = ULBSchemaProvider.schema(config, className)

  private val oidColumn = config.get(ObjyConfig.AddOidColumn)

  override def buildScan(requiredColumns: Array[String], filters: Array[Filter]): RDD[Row] = {
    val required = StructType(requiredColumns.map(name => schema(name)))
    new ULBRowRDD(sqlContext.sparkContext, config, required, className, filters.filter(pushable))
  }

  /** True for the filters ULBRowRDD converts, on attributes (not the object id column), with literals a Variable holds. */
  private def pushable(filter: Filter): Boolean = filter match {
    case And(left, right) => pushable(left) && pushable(right)
    case Or(left, right) => pushable(left) && pushable(right)
    case Not(child) => pushable(child)
    case EqualTo(a, v) => attribute(a) && literal(v)
    case GreaterThan(a, v) => attribute(a) && literal(v)
    case GreaterThanOrEqual(a, v) => attribute(a) && literal(v)
    case LessThan(a, v) => attribute(a) && literal(v)
    case LessThanOrEqual(a, v) => attribute(a) && literal(v)
    case StringContains(a, _) => attribute(a)
    case _ => false
  }

  private def attribute(name: String): Boolean = name != oidColumn

  private def literal(value: Any): Boolean = value match {
    case _: String | _: Byte | _: Short | _: Int | _: Long | _: Float | _: Double | _: Boolean => true
    case _ => false
  }
}
