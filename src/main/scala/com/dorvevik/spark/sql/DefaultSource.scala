package com.dorvevik.spark.sql

import com.dorvevik.spark.sql.writer.ULBDataFrameWriter
import org.apache.spark.sql.{DataFrame, SQLContext, SaveMode}
import org.apache.spark.sql.sources.{BaseRelation, CreatableRelationProvider, RelationProvider}

/**
  * The data source Spark finds for format("com.dorvevik.spark.sql"): loads the class named by
  * objy.dataClassName from the federation of objy.bootFilePath.
  */
class DefaultSource extends RelationProvider with CreatableRelationProvider {

  override def createRelation(sqlContext: SQLContext, parameters: Map[String, String]): BaseRelation = {
    val config = ObjyConfig(parameters)
    new ObjyRelation(sqlContext, config, config.get(ObjyConfig.DataClassName))
  }

  /** Saves the DataFrame to the class (see ULBDataFrameWriter), then gives the class as a relation. */
  override def createRelation(sqlContext: SQLContext, mode: SaveMode, parameters: Map[String, String], data: DataFrame): BaseRelation = {
    val config = ObjyConfig(parameters)
    if (ULBDataFrameWriter.prepareDatabase(data.schema, mode, config))
      ULBDataFrameWriter.writeDataFrame(data, mode, config)
    createRelation(sqlContext, parameters)
  }
}
