/*
 * Opens database connections inside one lock per call: it sets the app type and version, enables
 * either the default or a user-named configuration, then builds a Connection from the boot file
 * path. Any exception is rethrown through sys.error, keeping only its message.
 */
package com.dorvevik.spark.sql

import com.dorvevik.db.internal.App
import com.dorvevik.db.{Connection, Objy}
import org.apache.spark.Logging

object ULBConnection extends Logging {

  private final val THINGSPAN_VERSION = 15
  /**
   * Becomes true once the default configuration is enabled, so an empty path enables it only on
   * the first call, while a user file path is enabled on every call.
   */
  private var defaultConfigLoaded: Boolean = false

  // Opens a new connection to the boot file named in the config
  def ensureConnection(config: ObjyConfig): Connection  = {
    ULBConnection.synchronized {

      val newBootFilePath = config.get(ObjyConfig.BootFilePath)
      val configFilePath = config.get(ObjyConfig.ConfigFilePath)

      // try to open the connection
      try {
        logInfo(s"Opening Objectivity/DB connection at $newBootFilePath")
        App.set(App.TYPE.THINGSPAN, THINGSPAN_VERSION)
        // try to load the config file
        loadConfig(configFilePath)

        new Connection(newBootFilePath)

      } catch {
        case err: Exception => sys.error(s"Objectivity connection exception : ${err.getMessage}")
      }
    }
  }

  private def loadConfig(configFilePath: String): Unit = {
    if (configFilePath.isEmpty) {
      if (!defaultConfigLoaded) {
        logDebug("Loading default Machine.config")
        Objy.enableConfiguration()
        defaultConfigLoaded = true
      }
    }
    else {
      logDebug(s"Loading user config file at $configFilePath")
      Objy.enableConfiguration(true, configFilePath)
    }

  }

}
