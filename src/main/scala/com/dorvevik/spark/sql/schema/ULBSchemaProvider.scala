package com.dorvevik.spark.sql.schema

import com.dorvevik.data.{Class ⇒ ObjyClass}
import com.dorvevik.data._
import com.dorvevik.data.dataSpecificationBuilder._
import com.dorvevik.data.schemaProvider.SchemaProvider
import com.dorvevik.data.Class
import com.dorvevik.db.{TransactionMode, TransactionScope}
import com.dorvevik.spark.sql.{ObjyConfig, ULBConnection}
import com.dorvevik.spark.util.Scope
import org.apache.spark.Logging
import org.apache.spark.sql.types._

import scala.collection.JavaConversions._

object ULBSchemaProvider extends ObjySchemaProvider with Logging {
  /**
   * Tick 0 of an Objy DATE and DATE_TIME.
   */
  final private val TICK_ZERO = java.time.LocalDateTime.of(1, 1, 1, 0, 0)

  final private val OBJY_SIGNED = Encoding.Integer.SIGNED.getValue
  final private val OBJY_UNSIGNED = Encoding.Integer.UNSIGNED.getValue
  final private val OBJY_BYTE = Storage.Integer.B8.getValue
  final private val OBJY_SHORT = Storage.Integer.B16.getValue
  final private val OBJY_INT = Storage.Integer.B32.getValue
  final private val OBJY_LONG = Storage.Integer.B64.getValue

  // reusable dataSpecs
  final private val STRING_SPEC = new StringSpecificationBuilder().build
  final private val FLOAT_SPEC = new RealSpecificationBuilder(Storage.Real.B32).setEncoding(Encoding.Real.IEEE).build
  final private val DOUBLE_SPEC = new RealSpecificationBuilder(Storage.Real.B64).setEncoding(Encoding.Real.IEEE).build
  final private val ULONG_SPEC = new IntegerSpecificationBuilder(Storage.Integer.B64).setEncoding(Encoding.Integer.UNSIGNED).build
  final private val LONG_SPEC = new IntegerSpecificationBuilder(Storage.Integer.B64).setEncoding(Encoding.Integer.SIGNED).build
  final private val INT_SPEC = new IntegerSpecificationBuilder(Storage.Integer.B32).setEncoding(Encoding.Integer.SIGNED).build
  final private val SHORT_SPEC = new IntegerSpecificationBuilder(Storage.Integer.B16).setEncoding(Encoding.Integer.SIGNED).build
  final private val BYTE_SPEC = new IntegerSpecificationBuilder(Storage.Integer.B8).setEncoding(Encoding.Integer.SIGNED).build
  final private val BOOL_SPEC = new BooleanSpecificationBuilder().setEncoding(Encoding.Boolean.BINARY).setStorage(Storage.Boolean.BIT).build

  /**
    * Return a StructType for the class with given name.
    *
    * @param config    - how to find the data we need for the schema, e.g. fd
    * @param className - name of class in ULB to be represented
    * @return structType - representing the Spark schema
    */
  override def schema(config: ObjyConfig, className: String): StructType = {
    // A connection must exist before Class.lookupClass can find the class.
    ULBConnection.ensureConnection(config).makeCurrent()
    Scope.scope(new TransactionScope(TransactionMode.READ_UPDATE)) to { tx ⇒
      {logDebug("Building dataframe schema for Objectivity class " + className)
        val targetClass: ObjyClass = Class.lookupClass(className)

        // An unknown class name throws before tx.complete() is reached.
        if (targetClass == null) sys.error("No Objectivity class found with name : " + className)

        val baseSchema = buildStructType(targetClass)

        // The transaction is completed once the class has been read. The OID column step uses only
        // config and the built schema.
        tx.complete()

        val oidColumnName = config.get(ObjyConfig.AddOidColumn)
        // if user specified columnName for OID then add it to the schema
        if (oidColumnName.isEmpty) baseSchema
        else {
          // The OID column is always placed first and is non-nullable.
          val field = StructField(oidColumnName, LongType, nullable = false)
          StructType(field +: baseSchema.fields)
        }
      }
    }
  }

  /**
    * Create a class in ULB from the given schema
    *
    * @param schema    StructType representing the Spark schema
    * @param className Name of class to be created
    */
  override def createClass(schema: StructType, className: String): Unit = {
    val provider = SchemaProvider.getDefaultPersistentProvider
    val builder = new ClassBuilder(className).setSuperclass("ooObj")

    schema.foreach { field =>
      field.dataType match {
        case StringType =>
          builder.addAttribute(field.name, STRING_SPEC)
        case ByteType =>
          builder.addAttribute(field.name, BYTE_SPEC)
        case ShortType =>
          builder.addAttribute(field.name, SHORT_SPEC)
        case IntegerType =>
          builder.addAttribute(field.name, INT_SPEC)
        case LongType =>
          builder.addAttribute(field.name, LONG_SPEC)
        case DoubleType =>
          builder.addAttribute(field.name, DOUBLE_SPEC)
        case FloatType =>
          builder.addAttribute(field.name, FLOAT_SPEC)
        case BooleanType =>
          builder.addAttribute(field.name, BOOL_SPEC)
        // Any other Spark type is skipped, so the created class has no attribute for that field.
        case _ =>
      }
    }
    // add it to the Schema
    provider.represent(builder.build())
  }

  override def convertField(objyValue : Any, sqlField : StructField) : Any = {
    // objyValue must be a Variable, or the cast throws ClassCastException.
    convertValue(objyValue.asInstanceOf[Variable], sqlField.dataType)
  }

  /**
    * Create a StructType that represents the Spark Schema via the schema provider. Called by schema above.
    *
    * @param dataClass the Objectivity target class for which we are building a Spark Schema.
    * @return the StructType representing the Spark Schema
    */
  private def buildStructType(dataClass: Class): StructType = {
    val attributes: Iterable[Variable] = dataClass.getAttributes
    // flatMap drops every attribute that mapFieldType cannot map, so the schema can have fewer
    // columns than the class has attributes.
    StructType(attributes.toArray.flatMap(a => {
      val attribute : Attribute = a.attributeValue()
      val dataField: Option[DataType] = mapFieldType(attribute.getAttributeValueSpecification)
      dataField.map(t => new StructField(attribute.getName, t, nullable = false))
    }))
  }

  private def convertValue(objyValue: Variable, dataType: DataType): Any = {

    val fromType : LogicalType = objyValue.getSpecification.getLogicalType

    if (fromType == LogicalType.REFERENCE) {
      convertReference(objyValue.referenceValue())
    }
    else if (fromType == LogicalType.LIST || fromType == LogicalType.SET) {
      // convert as array
      val elemType = dataType.asInstanceOf[ArrayType].elementType
      // Elements are converted recursively with the array's element type. dataType must be an
      // ArrayType here, or the cast throws.
      (if (fromType == LogicalType.LIST) objyValue.listValue() else objyValue.setValue()).elements().map(v => convertValue(v, elemType)).toArray
    }
    else if (fromType == LogicalType.MAP) {
      val (mapType, map) = (dataType.asInstanceOf[MapType], objyValue.mapValue())
      map.keys().map(k => convertValue(k, mapType.keyType) -> convertValue(map.get(k), mapType.valueType)).toMap
    }
    else {
      convertPrimitive(objyValue, dataType)
    }
  }

  private def convertReference(reference : Reference) : Any = {
    // A null reference becomes 0L rather than null, because reference columns are declared
    // LongType with nullable = false.
    if (reference.isNull) 0L
    else
      reference.getObjectId.asLong()
  }

  private def convertPrimitive(objyValue : Variable, dataType : DataType) : Any = {
    dataType match {
      case ByteType => // int8
        objyValue.byteValue()
      case ShortType => // int16
        objyValue.shortValue()
      case IntegerType => // int32
        objyValue.intValue()
      case LongType => // int64
        objyValue.longValue()
      case _: DecimalType => // unsigned int64
        new java.math.BigDecimal(objyValue.unsignedLongValue())
      case DoubleType =>
        objyValue.doubleValue()
      case FloatType =>
        objyValue.floatValue()
      case BooleanType =>
        objyValue.booleanValue()
      case StringType =>
        val fromType : LogicalType = objyValue.getSpecification.getLogicalType
        // CHARACTER attributes are mapped to StringType, so a single character is returned as a
        // one-character string.
        if (fromType == LogicalType.CHARACTER) {
          objyValue.charValue().toString
        }
        else {
          objyValue.stringValue()
        }
      case DateType =>
        // Date ticks are days since 0001-01-01, given as that local date.
        java.sql.Date.valueOf(TICK_ZERO.toLocalDate.plusDays(objyValue.dateValue().getTicks))
      case TimestampType =>
        // Date-time ticks are 100 ns since 0001-01-01T00:00, given as that local date and time.
        val ticks = objyValue.dateTimeValue().getTicks
        java.sql.Timestamp.valueOf(TICK_ZERO.plusSeconds(ticks / 10000000).plusNanos(ticks % 10000000 * 100))
      // A target type with no conversion logs a warning and yields None instead of throwing.
      case default =>
        logWarning("Conversion Failed " + objyValue.getSpecification.getLogicalType)
        None
    }
  }

  /**
    * Provide a mapping between the Objectivity field and Spark Fields.
    * @param spec the Objectivity DataSpecification of an attribute.
    * @return Option[DataType] the Spark type that maps to the Objy attribute.
    */
  private def mapFieldType(spec: DataSpecification): Option[DataType] = {
    val logicalType = spec.getLogicalType
    val encoding = spec.getEncoding
    val storage = spec.getStorage

    logDebug("Mapping field for type : " + logicalType + ", " + encoding + ", " + storage)

    (logicalType, encoding, storage) match {
      // use Integer for ENUMERATION
      case (LogicalType.ENUMERATION, _, _) => Some(IntegerType)
      case (LogicalType.CHARACTER, _, _) => Some(StringType)
      case (LogicalType.STRING, _, _) => Some(StringType)
      case (LogicalType.DATE, 1, _) => Some(DateType)

      case (LogicalType.INTEGER, OBJY_SIGNED, OBJY_BYTE) => Some(ByteType)
      // An unsigned integer widens to the next larger signed Spark type so its full range fits,
      // e.g. unsigned 8-bit 255 needs a Short.
      case (LogicalType.INTEGER, OBJY_UNSIGNED, OBJY_BYTE) => Some(ShortType)

      case (LogicalType.INTEGER, OBJY_SIGNED, OBJY_SHORT) => Some(ShortType)
      case (LogicalType.INTEGER, OBJY_UNSIGNED, OBJY_SHORT) => Some(IntegerType)

      case (LogicalType.INTEGER, OBJY_SIGNED, OBJY_INT) => Some(IntegerType)
      case (LogicalType.INTEGER, OBJY_UNSIGNED, OBJY_INT) => Some(LongType)

      case (LogicalType.INTEGER, OBJY_SIGNED, OBJY_LONG) => Some(LongType)
      case (LogicalType.INTEGER, OBJY_UNSIGNED, OBJY_LONG) => Some(DecimalType(20, 0))

      case (LogicalType.REAL, 1, 4) => Some(FloatType)
      case (LogicalType.REAL, 1, 8) => Some(DoubleType)

      case (LogicalType.BOOLEAN, 1, _) => Some(BooleanType)

      case (LogicalType.REFERENCE, _, _) => Some(LongType) // LongType for Reference

      case (LogicalType.DATE, _, _) => Some(DateType)
      case (LogicalType.DATE_TIME, _, _) => Some(TimestampType)
      // If the element type cannot be mapped, the whole collection attribute is dropped from the
      // schema.
      case (LogicalType.LIST, _, _) | (LogicalType.SET, _, _) =>
        val arrayType = mapFieldType(spec.getElementSpecification)

        if (arrayType.nonEmpty)
          Some(ArrayType(arrayType.get, containsNull = false))
        else
          None

      // Both key and value types must map, or the attribute is dropped.
      case (LogicalType.MAP, _, _) =>
        val keyType = mapFieldType(spec.getKeySpecification)
        val elemType = mapFieldType(spec.getElementSpecification)

        if (keyType.nonEmpty && elemType.nonEmpty)
          Some(MapType(keyType.get, elemType.get, valueContainsNull = false))
        else
          None

      case default => None
    }
  }
}
