/*
 * Declares how a target is prepared for a schema under a SaveMode, returning a Boolean, and how a
 * DataFrame is written with a config.
 */
package com.dorvevik.spark.sql.writer

import com.dorvevik.spark.sql.ObjyConfig
import org.apache.spark.sql.types._
import org.apache.spark.sql._

trait DataFrameWriter {

  def prepareDatabase( schema: StructType, mode: SaveMode, config: ObjyConfig): Boolean

  def writeDataFrame(data: DataFrame, mode: SaveMode, config: ObjyConfig): Unit

}
