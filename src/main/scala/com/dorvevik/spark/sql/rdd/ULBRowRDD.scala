package com.dorvevik.spark.sql.rdd

import java.net.URI

import com.dorvevik.data.{Attribute, Variable, Class => ObjyClass}
import com.dorvevik.db.{TransactionMode, TransactionScope, TransactionScopeOption}
import com.dorvevik.expression.{ExpressionTreeBuilder, OperatorExpressionBuilder}
import com.dorvevik.spark.sql.{ObjyConfig, ULBConnection}
import com.dorvevik.spark.sql.ObjyConfig._
import com.dorvevik.spark.sql.schema.ULBSchemaProvider.convertField
import com.dorvevik.spark.util.Scope.scope
import com.dorvevik.statement.Statement
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.sources._
import org.apache.spark.sql.{Row, types}
import org.apache.spark.{Partition, SparkContext, TaskContext}
import com.dorvevik.statement.Split.deserialize

import scala.collection.JavaConversions

/**
  * An RDD implementation that iterates over a Objectivity/DB federated database
  * and handles the the mapping from ooObjects to Spark Row instance, based on the
  * schema of the underlying persistent class.
  *
  * Object data is accessed in the context of being processed within partition.
  * To that end, this RDD needs to know which objects comprise a partition.
  *
  * The set of partitions for the RDD are based on running the query to get
  * its splits.
  *
  * Each split is represented as a serialized string.  String is used to make it
  * easier to pass to the Spark Executor in the compute function.
  *
  */
class ULBRowRDD(sc: SparkContext,
                config: ObjyConfig,
                schema: types.StructType,
                className: String,
                filters: Array[Filter])
  extends RDD[Row](sc, Nil) {

  /**
   * Compared case-insensitively against the split's URI scheme.
   */
  final private val HDFS_SCHEME_NAME = "hdfs"

  /**
    * Method called by Spark engine on executor/worker to access data for a given
    * partition.
    *
    * The presence of this RDD and the partition implementation guarantees that
    * we will have been called with a Partition instance that subclasses ObjyPartition
    * and so contains, among other things, query split information which determines
    * which objects comprise the partition.
    *
    * As a subclass of RDD, this class does not have the API to process (like map and filter)
    * on the fly as objects are fetched from the data store.  So we accumulate all the
    * field data in the dataBuffer until the partition is fully processed and then we simply
    * return the Iterator on that collection of objects.
    *
    * @param partition a logical partition of the RDD data
    * @param context   the context & state of the Task
    * @return iterator on collection of scala Row objects, each representing one persistent object
    */
  def compute(partition: Partition, context: TaskContext): Iterator[Row] = {

    // get the partition instance holding the splits to calculate
    val objyPartition: ObjyPartition = partition.asInstanceOf[ObjyPartition]
    logDebug("Starting compute() for partition: " + partition.index)

    // allocate the collection for field data
    val dataBuffer: scala.collection.mutable.ArrayBuffer[Row] = collection.mutable.ArrayBuffer[Row]()

    // get connection info from config
    val oidColumnName = config.get(AddOidColumn)
    // Falls back to DEFAULT_READ_PURPOSE when no session purpose is configured.
    val purpose: String = config.getIfNotEmpty(ObjyConfig.SessionPurpose, DEFAULT_READ_PURPOSE)

    // set up the connection and start transaction within using scope() construct.
    // inside the body of the scope() we have current transaction and session
    ULBConnection.ensureConnection(config).makeCurrent()
    // The connection is made current first so this transaction scope opens on it.
    scope(new TransactionScope(TransactionMode.READ_UPDATE, purpose, TransactionScopeOption.REQUIRED)) to (tx => {

      // create the object-data accessor to get data from transient instance
      val targetClass: ObjyClass = com.dorvevik.data.Class.lookupClass(className)
      // Built once per partition so attribute lookups are not repeated for each object; Row field
      // order follows schema.fields.
      val schemaSpec: Array[FieldSpec] = this.schema.fields.map(field => {
        val isOidField: Boolean = field.name.equals(oidColumnName)
        // The OID column has no attribute; its null is never read because isOidField takes the
        // other branch.
        FieldSpec(field, if (isOidField) null else targetClass.lookupAttribute(field.name), isOidField)
      })

      // iterate over the serialized splits in the partition
      objyPartition.getSplitData.foreach(serializedSplit => {

        logDebug(s"Deserializing split : $serializedSplit")

        // Iterate over each returned row, pulling out field data into scala Row
        // NOTE: if an exception is thrown trying to execute the query it will propagate up

        // execute the split query to get back data
        val variable: com.dorvevik.data.Variable = deserialize(serializedSplit).execute()

        // Counts only objects converted without error, so the count in an error log is how many
        // rows this split had produced before the failure.
        var count: Int = 0
        // One holder is reused for every attribute read in the split; each value is converted
        // before the next getAttributeValue call refills it.
        val valueHolder: com.dorvevik.data.Variable = new com.dorvevik.data.Variable
        JavaConversions.iterableAsScalaIterable(variable.sequenceValue()).foreach(objyVar => {

          val instance: com.dorvevik.data.Instance = objyVar.instanceValue()
          try {
            val fieldValues = schemaSpec map(fieldSpec => {
              if (fieldSpec.isOidField) {
                // The OID column carries the object id as a Long, not a class attribute.
                instance.getObjectId().asLong()
              }
              else {
                instance.getAttributeValue(fieldSpec.attribute, valueHolder)
                convertField(valueHolder, fieldSpec.field)
              }
            })
            dataBuffer += Row.fromSeq(fieldValues.toSeq)
            count += 1
          }
          catch {
            // A failure on one object is logged with its id and thrown on, so the task fails
            // rather than leaving the object out of the result.
            case e: Throwable =>
              val oidString: String = instance.getObjectId().toString
              logError(s"(count : ${count}) Error processing fields of object ${oidString} : ${e}")
              throw e
          }
        })
        logDebug(s"Completed ${count} objects in split")
      })
      // mark the end of the work
      tx.complete()
    })
    logDebug("Finished compute(), partition number: " + objyPartition.index + ", hostname: " + objyPartition.getHostName)
    // Every row is built inside the transaction scope, and this iterator is consumed after that
    // scope has ended.
    dataBuffer.iterator
  }

  /**
    * Called by Spark to get the set of partitions, each representing a logical partition
    * of the RDD data.
    *
    * We connect to the federated database to run a query that will return the splits
    * which comprise the query answer set.  These determine the partitions.
    *
    * @return array of Partition, each representing a logical partition of RDD data
    */
  protected def getPartitions: Array[Partition] = {
    logDebug("Starting getPartitions(), creating partitions")
    var partitionBuf = scala.collection.mutable.ArrayBuffer[Partition]()

    // Each host's splits are chunked with grouped(partitionSize), which throws
    // IllegalArgumentException if this is zero or negative.
    val partitionSize = config.getAsInteger(ContainersPerPartition)
    val purpose = config.getIfNotEmpty(ObjyConfig.SessionPurpose, DEFAULT_READ_PURPOSE)

    // set up the connection and start transaction within using scope() construct.
    // inside the body of the scope() we have current transaction and session
    ULBConnection.ensureConnection(config).makeCurrent()
    scope(new TransactionScope(TransactionMode.READ_UPDATE, purpose, TransactionScopeOption.REQUIRED)) to (tx => {
      val targetClass = ObjyClass.lookupClass(className)

      // build the query on the looked-up class, then add the filters
      val fromBuilder = new OperatorExpressionBuilder("FROM")
        .addLiteral(new Variable(targetClass))
      // Filters are added as operands of FROM after the class literal.
      processFilters(fromBuilder, filters)

      val exprTree = new ExpressionTreeBuilder(fromBuilder.build()).build("DO", ExpressionTreeBuilder.ExpressionSetupOptions.NONE)

      // convert to an Objy statement in order to get splits
      val statement = new Statement(exprTree)

      // group the splits by host, then chunk each host's splits into partitions of partitionSize
      val partitionData = JavaConversions.iterableAsScalaIterable(statement.getSplits)
        .groupBy(split => split.getHostName).toList
        .flatMap { case (k, v) => v.grouped(partitionSize).map(s => (k -> s.map(o => o.serialize()).toList)) }
      // zipWithIndex numbers partitions 0..n-1 in array order, which is what Spark expects of
      // Partition.index. For example, host A with 5 splits and host B with 1 split at
      // partitionSize 2 give three partitions for A (2, 2, 1 splits) and one for B, indexed 0 to
      // 3.
      partitionData.zipWithIndex.foreach { partition => partitionBuf += new ObjyPartition(partition._2, partition._1._1, partition._1._2) }

      tx.complete()
    })
    logDebug("Finished getPartitions(), partitions created: " + partitionBuf.size)
    partitionBuf.toArray
  }

  /**
    * Method called by Spark to get the preferred location (host) to make containers
    * available for executing the task (locality).  If the split's host is an HDFS URI,
    * has no host or can't be parsed, return nothing.
    *
    * @param split the Partition to be processed by the task.
    * @return the sequence of host names for preferred locations.
    */
  override def getPreferredLocations(split: Partition): Seq[String] = {
    val objSplit: ObjyPartition = split.asInstanceOf[ObjyPartition]
    try {
      // URI.create throws IllegalArgumentException on an unparsable string, which the catch turns
      // into no preference. A bare name such as "node1" parses but has no host, so it also yields
      // none.
      val hostUri = URI.create(objSplit.getHostName)
      val hostName = hostUri.getHost
      // equalsIgnoreCase returns false for a null scheme, so only the host test rejects
      // scheme-less values.
      if (!HDFS_SCHEME_NAME.equalsIgnoreCase(hostUri.getScheme) && hostName != null) {
        logDebug(s"Providing preferred location : ${hostName}")
        return Seq(hostName)
      }
    }
    catch {
      case exc: Exception =>
        logWarning(s"Failed to parse split hostUri : ${objSplit.getHostName}")
    }
    logDebug(s"No preferred hosts for split at : ${objSplit.getHostName}")
    Seq.empty
  }


  def processFilters(builder: OperatorExpressionBuilder, filters: Array[Filter]): Unit = {
    logDebug(s"processing : ${filters.length} filters")
    // Spark passes pushed filters as a conjunction, so several are combined under one AND; with
    // none the query reads every object of the class.
    filters.length match {
      case 0 => return
      case 1 => builder.addOperator(convertToOperator(filters(0)))

      case _ =>
        val topLevel = new OperatorExpressionBuilder("AND")
        filters.foreach(x => topLevel.addOperator(convertToOperator(x)))
        builder.addOperator(topLevel)
    }
  }

  private def convertToOperator(filter: Filter): OperatorExpressionBuilder = {
    logDebug(s"converting operator : ${filter.getClass.getName}")

    // Filter kinds not listed here raise a MatchError.
    filter match {
      case and: And => buildBoolean("AND", and.left, and.right)
      case or: Or => buildBoolean("OR", or.left, or.right)
      case not: Not =>
        new OperatorExpressionBuilder("NOT")
          .addOperator(convertToOperator(not.child))
      case equalTo: EqualTo => buildComparison("==", equalTo.attribute, equalTo.value)
      case greaterThan: GreaterThan => buildComparison(">", greaterThan.attribute, greaterThan.value)
      case greaterEqual: GreaterThanOrEqual => buildComparison(">=", greaterEqual.attribute, greaterEqual.value)
      case lessThan: LessThan => buildComparison("<", lessThan.attribute, lessThan.value)
      case lessEqual: LessThanOrEqual => buildComparison("<=", lessEqual.attribute, lessEqual.value)
      case contains: StringContains => new OperatorExpressionBuilder("CONTAINS")
        .addObjectValue(contains.attribute)
        .addLiteral(new Variable(contains.value)
      )
    }
  }

  private def buildComparison(opName: String, attribute: String, value: Any): OperatorExpressionBuilder = {
    // handle the fact that spark may pass string literals as something other than a Java string (UTF8String)
    val valueType = value.getClass.getName
    logDebug(s"literal type is : ${valueType}")
    // A UTF8String literal becomes a java String; every other value, String included, is passed
    // unchanged.
    val literal = valueType match {
      case "org.apache.spark.sql.types.UTF8String" => value.toString
      case "java.lang.String" => value
      case _ => value
    }
    return new OperatorExpressionBuilder(opName)
      .addObjectValue(attribute)
      .addLiteral(new Variable(literal))
  }

  private def buildBoolean(opName: String, left: Filter, right: Filter): OperatorExpressionBuilder = {
    return new OperatorExpressionBuilder(opName)
      .addOperator(convertToOperator(left))
      .addOperator(convertToOperator(right))
  }

  /**
    * Specification of the Spark Row fields in terms of both the Spark StructField and
    * the corresponding Objectivity/DB Attribute (part of class schema).
    *
    * @param field       Spark SQL DataType StructField
    * @param attribute   corresponding Objectivity/DB Attribute
    * @param isOidField  true if this field corresponds to the ooId of the object
    */
  private case class FieldSpec(field: types.StructField, attribute: Attribute, isOidField: Boolean)

  /**
    * Identifies a set of objects which make up a partition of the query answer set.
    *
    * @param idx       partition index
    * @param hostName  host of the splits in the partition
    * @param splitData the list of serialized Split objects that make up the partition
    */
  private class ObjyPartition(idx: Int, hostName: String, splitData: List[String]) extends Partition {

    // Runs on the driver each time getPartitions creates a partition.
    logDebug("Creating Split " + idx + " : " + hostName + "  " + splitData.length)
    override def index: Int = idx

    def getSplitData: List[String] = splitData

    def getHostName: String = hostName
  }

}
