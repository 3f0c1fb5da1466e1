/*
 * Declares how a Spark StructType is derived for a named class from config, how a class is created
 * from a schema, and how a value is converted to a field's type.
 */
package com.dorvevik.spark.sql.schema

import com.dorvevik.spark.sql.ObjyConfig
import org.apache.spark.sql.types._

trait ObjySchemaProvider {

  def schema(config: ObjyConfig, className: String): StructType

  def createClass(schema: StructType, className: String): Unit

  def convertField(objyValue: Any, sqlField: StructField): Any

}
