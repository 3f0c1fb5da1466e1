package com.dorvevik.spark.sql.schema

import com.dorvevik.data.DataSpecification
import org.apache.spark.sql.Row
import org.apache.spark.sql.types._

import scala.collection.mutable

/**
  * Couple of things to note:
  * LongType can map to an Objy reference with encoding and storage both set to 1, or both set to 0.
  * In both cases the value itself is used as an object ID to look up the referenced object.
  *
  * DateType becomes an Objy DATE (days since 0001-01-01), TimestampType an Objy DATE_TIME (100 ns ticks
  * since 0001-01-01T00:00), both from the local calendar fields of the row's value.
  */
object ULBConversionRegistry extends org.apache.spark.Logging {

  /**
    * Tick 0 of an Objy DATE and DATE_TIME.
    */
  private final val TICK_ZERO = java.time.LocalDateTime.of(1, 1, 1, 0, 0)

  /**
    * This registry has
    *
    * SparkSQL DataType =>
    *   Map[ (ULB  => Conversion) ]
    * mapping.
    *
    * In other words, we're mapping to from a Spark SQL type to a map. The resulting map is from ULB mappings
    * to a conversion that has a flag for if it's strict.
    */
  private val conversionMap = mutable.HashMap[DataType, mutable.HashMap[ObjyValueSpec, ValueConversion]]()

  /**
    * The Objy logical type, encoding and storage that a value is converted to.
    */
  private case class ObjyValueSpec(logicalType: com.dorvevik.data.LogicalType, encoding: Integer, storage: Integer)

  private object ObjyValueSpec {
    /**
     * Builds the lookup key, so a match needs an equal logical type, encoding and storage.
     */
    def apply(ds: DataSpecification): ObjyValueSpec = {
      ObjyValueSpec(ds.getLogicalType, ds.getEncoding, ds.getStorage)
    }
  }

  private case class ValueConversion(convert: (Integer, Row) => Any, strict: Boolean)

  /**
   * A second definition for the same Spark type and spec replaces the earlier one, so the order of
   * definitions matters only for duplicates.
   */
  private def defineConversion(from: DataType, to: ObjyValueSpec, strict: Boolean, convert: (Integer, Row) => Any): Unit = {
    val typeMap: mutable.HashMap[ObjyValueSpec, ValueConversion] = conversionMap.getOrElseUpdate(from, mutable.HashMap[ObjyValueSpec, ValueConversion]())
    typeMap.put(to, ValueConversion(convert, strict))
  }

  // These definitions run once, when the object is first accessed.
  logDebug("Defining conversions...")

  defineConversion(FloatType, ObjyValueSpec(com.dorvevik.data.LogicalType.REAL, com.dorvevik.data.Encoding.Real.IEEE.getValue, com.dorvevik.data.Storage.Real.B32.getValue), strict = true, convert = (i, r) => r.getFloat(i))
  defineConversion(DoubleType, ObjyValueSpec(com.dorvevik.data.LogicalType.REAL, com.dorvevik.data.Encoding.Real.IEEE.getValue, com.dorvevik.data.Storage.Real.B64.getValue), strict = true, convert = (i, r) => r.getDouble(i))

  defineConversion(LongType, ObjyValueSpec(com.dorvevik.data.LogicalType.INTEGER, com.dorvevik.data.Encoding.Integer.SIGNED.getValue, com.dorvevik.data.Storage.Integer.B64.getValue), strict = true, convert = (i, r) => r.getLong(i))
  defineConversion(IntegerType, ObjyValueSpec(com.dorvevik.data.LogicalType.INTEGER, com.dorvevik.data.Encoding.Integer.SIGNED.getValue, com.dorvevik.data.Storage.Integer.B32.getValue), strict = true, convert = (i, r) => r.getInt(i))
  defineConversion(ShortType, ObjyValueSpec(com.dorvevik.data.LogicalType.INTEGER, com.dorvevik.data.Encoding.Integer.SIGNED.getValue, com.dorvevik.data.Storage.Integer.B16.getValue), strict = true, convert = (i, r) => r.getShort(i))
  defineConversion(ByteType, ObjyValueSpec(com.dorvevik.data.LogicalType.INTEGER, com.dorvevik.data.Encoding.Integer.SIGNED.getValue, com.dorvevik.data.Storage.Integer.B8.getValue), strict = true, convert = (i, r) => r.getByte(i))

  // Only the first character is kept. An empty string throws StringIndexOutOfBoundsException and a
  // null string throws NullPointerException.
  defineConversion(StringType, ObjyValueSpec(com.dorvevik.data.LogicalType.CHARACTER, com.dorvevik.data.Encoding.Character.BINARY.getValue, com.dorvevik.data.Storage.Character.B8.getValue), strict = true, convert = (i, r) => r.getString(i).charAt(0))
  defineConversion(StringType, ObjyValueSpec(com.dorvevik.data.LogicalType.STRING, com.dorvevik.data.Encoding.String.UTF32.getValue, com.dorvevik.data.Storage.String.VARIABLE.getValue), strict = true, convert = (i, r) => r.getString(i))
  defineConversion(StringType, ObjyValueSpec(com.dorvevik.data.LogicalType.STRING, com.dorvevik.data.Encoding.String.UTF16.getValue, com.dorvevik.data.Storage.String.VARIABLE.getValue), strict = true, convert = (i, r) => r.getString(i))
  defineConversion(StringType, ObjyValueSpec(com.dorvevik.data.LogicalType.STRING, com.dorvevik.data.Encoding.String.UTF8.getValue, com.dorvevik.data.Storage.String.VARIABLE.getValue), strict = true, convert = (i, r) => r.getString(i))

  defineConversion(BooleanType, ObjyValueSpec(com.dorvevik.data.LogicalType.BOOLEAN, com.dorvevik.data.Encoding.Boolean.BINARY.getValue, com.dorvevik.data.Storage.Boolean.BYTE.getValue), strict = true, convert = (i, r) => r.getBoolean(i))
  defineConversion(BooleanType, ObjyValueSpec(com.dorvevik.data.LogicalType.BOOLEAN, com.dorvevik.data.Encoding.Boolean.BINARY.getValue, com.dorvevik.data.Storage.Boolean.BIT.getValue), strict = true, convert = (i, r) => r.getBoolean(i))

  defineConversion(LongType, ObjyValueSpec(com.dorvevik.data.LogicalType.REFERENCE, 1, 1), strict = true, convert = (i, r) => new com.dorvevik.data.Reference(com.dorvevik.data.Instance.lookup(new com.dorvevik.db.ObjectId(r.getLong(i)))))
  defineConversion(LongType, ObjyValueSpec(com.dorvevik.data.LogicalType.REFERENCE, 0, 0), strict = true, convert = (i, r) => new com.dorvevik.data.Reference(com.dorvevik.data.Instance.lookup(new com.dorvevik.db.ObjectId(r.getLong(i)))))

  // Whole days and microseconds (ten ticks each) from tick 0 to the value's local date and time.
  defineConversion(DateType, ObjyValueSpec(com.dorvevik.data.LogicalType.DATE, com.dorvevik.data.Encoding.Date.OBJY.getValue, 1), strict = true, convert = (i, r) => new com.dorvevik.db.Date(java.time.temporal.ChronoUnit.DAYS.between(TICK_ZERO.toLocalDate, r.getDate(i).toLocalDate)))
  defineConversion(TimestampType, ObjyValueSpec(com.dorvevik.data.LogicalType.DATE_TIME, com.dorvevik.data.Encoding.DateTime.OBJY.getValue, 1), strict = true, convert = (i, r) => new com.dorvevik.db.DateTime(java.time.temporal.ChronoUnit.MICROS.between(TICK_ZERO, r.getTimestamp(i).toLocalDateTime) * 10, com.dorvevik.db.DateTime.TimeKind.UNSPECIFIED))

  logDebug("Done defining conversions...")

  /**
   * Returns None when no conversion is registered for the pair. It also returns None when strict
   * is requested but the conversion is not strict.
   */
  def getConversion(from: DataType, to: DataSpecification, strict: Boolean): Option[(Integer, Row) => Any] = {
    val objySpec: ObjyValueSpec = ObjyValueSpec(to)
    // getOrElse rather than getOrElseUpdate, so looking up an unregistered Spark type does not add
    // an empty entry to the registry.
    val typeMap = conversionMap.getOrElse(from, mutable.HashMap[ObjyValueSpec, ValueConversion]())
    val conversion = typeMap.get(objySpec)
    if (conversion.isEmpty) {
      logDebug(s"No conversion for $from => $objySpec")
    }
    conversion.flatMap(vc => {
      if (strict && !vc.strict) None
      else Some(vc.convert)
    })
  }

}
