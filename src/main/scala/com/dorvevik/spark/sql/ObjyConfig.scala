/*
 * Holds the Objectivity option keys and their defaults, validates a user's option map and wraps it
 * for case-insensitive lookup. Each key is registered in lowercase in a shared default table while
 * the companion object initializes. apply lowercases the given keys, rejects unknown "objy." keys,
 * checks the required ones, then overlays them on the defaults.
 */
package com.dorvevik.spark.sql

import collection.mutable.HashMap

object ObjyConfig extends Serializable {
  private val defaultValues = new HashMap[String, String]

  final val DEFAULT_READ_PURPOSE = "spark_read"
  final val DEFAULT_WRITE_PURPOSE = "spark_write"

  val BootFilePath = "objy.bootFilePath"
  defineProperty(BootFilePath, null)
  val DataClassName = "objy.dataClassName"
  defineProperty(DataClassName, null)

  // Built after the keys above are initialized
  private val defaultRequired: List[String] = List(BootFilePath, DataClassName)

  val ConfigFilePath = "objy.configFilePath"
  defineProperty(ConfigFilePath, "")
  val AddOidColumn = "objy.addOidColumn"
  defineProperty(AddOidColumn, "")
  val SessionPurpose = "objy.sessionPurpose"
  defineProperty(SessionPurpose, "")
  val UpdateByOid = "objy.updateByOid"
  defineProperty(UpdateByOid, "")
  val UpdateByValue = "objy.updateByValue"
  defineProperty(UpdateByValue, "")
  val ContainersPerPartition = "objy.containersPerPartition"
  defineProperty(ContainersPerPartition, "5")
  val MaxQueryPreferenceRank = "objy.maxQueryPreferenceRank"
  // Stored as the decimal string "65535".
  defineProperty(MaxQueryPreferenceRank, String.valueOf(0xFFFF))

  def apply(props: Map[String, String], required: List[String] = defaultRequired): ObjyConfig = {
    val ciProps = props.map { case (k, v) => (k.toLowerCase, v) }
    val ciRequired = required.map(r => r.toLowerCase)
    // Check for unknown Objectivity specific options
    ciProps.keys.filter(_.startsWith("objy.")).foreach(x => if (!defaultValues.contains(x)) sys.error(s"Unknown Objectivity specific option : ${x}"))
    // The check runs on lowercased keys, but the message lists the missing names as the caller
    // spelled them.
    require(ciRequired.forall(ciProps.isDefinedAt(_)), s"Not all required properties are defined ! : ${required.filterNot(r => ciProps.isDefinedAt(r.toLowerCase))}")
    // Create instance of config with the default values overridden by the given properties
    new ObjyConfig(defaultValues.toMap ++ ciProps)
  }

  private def defineProperty(key: String, defaultValue: String): Unit = {
    val lowerKey = key.toLowerCase
    // Duplicates are caught case-insensitively and fail during object initialization.
    if (defaultValues.contains(lowerKey)) sys.error(s"Config property already defined for key : $key")
    defaultValues.put(lowerKey, defaultValue)
  }
}

class ObjyConfig(val properties: Map[String, String]) extends Serializable {
  private val props: Map[String, String] = properties

  /**
   * A key defined with a null default and not supplied returns null here rather than throwing.
   */
  def get(key: String): String = properties.get(key.toLowerCase).getOrElse(notFound(key))

  /**
   * An empty value counts as unset, so SessionPurpose, whose default is "", yields defaultVal.
   */
  def getIfNotEmpty(key: String, defaultVal: String): String = {
    val proposed = properties.get(key.toLowerCase).getOrElse(defaultVal)
    if (proposed.isEmpty) defaultVal else proposed
  }

  /**
   * A value such as "5" becomes 5, while a non-numeric value makes Integer.valueOf throw
   * NumberFormatException.
   */
  def getAsInteger(key: String): Integer = Integer.valueOf(properties.get(key.toLowerCase).getOrElse(notFound(key)))

  private def notFound[T](key: String): T = {
    throw new IllegalStateException(s"Config item $key not specified")
  }
}
