/*
 * Tests ObjyConfig, which wraps the options a Spark data source receives. Keys match regardless of
 * case. Options with the objy prefix must be known ones. Both required keys must be present, and
 * defaults fill options that are not set. get throws for a key that has neither a value nor a
 * default, while getIfNotEmpty falls back on an empty value.
 */
package com.dorvevik.spark.sql

import org.junit.Assert._
import org.junit.Test

class ObjyConfigTest {
  /**
   * The two keys that every valid configuration must contain.
   */
  private val required = Map("objy.bootFilePath" -> "/tmp/fd.boot", "objy.dataClassName" -> "Person")

  @Test def keysMatchWhateverTheirCase(): Unit = {
    val config = ObjyConfig(Map("OBJY.BOOTFILEPATH" -> "/tmp/fd.boot", "objy.DataClassName" -> "Person", "Objy.ContainersPerPartition" -> "2"))
    assertEquals("/tmp/fd.boot", config.get(ObjyConfig.BootFilePath))
    assertEquals("Person", config.get("OBJY.DATACLASSNAME"))
    assertEquals(Integer.valueOf(2), config.getAsInteger(ObjyConfig.ContainersPerPartition))
  }

  @Test def unknownObjyKeyIsRefusedAndOtherKeysPass(): Unit = {
    val error = try { ObjyConfig(required + ("objy.noSuchOption" -> "x")); null } catch { case e: RuntimeException => e }
    // The message shows the unknown key in lower case.
    assertTrue(error.getMessage, error.getMessage.contains("Unknown Objectivity specific option : objy.nosuchoption"))
    // Keys without the objy prefix are not checked and are kept as given.
    assertEquals("x", ObjyConfig(required + ("path" -> "x")).get("path"))
  }

  /** Spark hands the keys over in lower case; the message names only the key that is missing. */
  @Test def missingRequiredKeyIsRefusedNamingIt(): Unit = {
    val error = try { ObjyConfig(Map("objy.bootfilepath" -> "/tmp/fd.boot")); null } catch { case e: IllegalArgumentException => e }
    // The missing key is named in its declared mixed case, and the required key that was given is
    // left out. The "requirement failed:" prefix comes from Scala's require.
    assertEquals("requirement failed: Not all required properties are defined ! : List(objy.dataClassName)", error.getMessage)
  }

  @Test def defaultsAndEmptyValues(): Unit = {
    val config = ObjyConfig(required)
    assertEquals(Integer.valueOf(5), config.getAsInteger(ObjyConfig.ContainersPerPartition))
    assertEquals("65535", config.get(ObjyConfig.MaxQueryPreferenceRank))
    assertEquals("", config.get(ObjyConfig.AddOidColumn))
    // AddOidColumn and SessionPurpose default to empty, so getIfNotEmpty returns the fallback here
    // but the value that was set in the next line.
    assertEquals(ObjyConfig.DEFAULT_WRITE_PURPOSE, config.getIfNotEmpty(ObjyConfig.SessionPurpose, ObjyConfig.DEFAULT_WRITE_PURPOSE))
    assertEquals("p", ObjyConfig(required + ("objy.sessionPurpose" -> "p")).getIfNotEmpty(ObjyConfig.SessionPurpose, "d"))
    // A key with neither a value nor a default throws IllegalStateException instead of returning
    // null.
    val error = try { config.get("objy.unset"); null } catch { case e: IllegalStateException => e }
    assertEquals("Config item objy.unset not specified", error.getMessage)
  }
}
