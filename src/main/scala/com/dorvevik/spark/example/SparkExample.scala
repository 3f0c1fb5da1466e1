package com.dorvevik.spark.example

import java.io.File

import org.apache.log4j.{ConsoleAppender, Level, Logger, PatternLayout}
import org.apache.spark.sql.{SQLContext, SaveMode}
import org.apache.spark.{SparkConf, SparkContext}

/**
  * Saves a small DataFrame as objects of class Person in the federation at target/spark-example/example.boot
  * (or the boot file given as the first argument), loads it back with a filter and the object id
  * column, updates one object by its id and prints the rows before and after.
  */
object SparkExample {
  def main(args: Array[String]): Unit = {
    val bootFile = new File(if (args.nonEmpty) args(0) else "target/spark-example/example.boot")
    bootFile.getParentFile.mkdirs()
    // Spark's log would bury the rows: errors only, no web UI or progress bar.
    Logger.getRootLogger.addAppender(new ConsoleAppender(new PatternLayout("%p %c: %m%n"), ConsoleAppender.SYSTEM_ERR))
    Logger.getRootLogger.setLevel(Level.ERROR)
    val sc = new SparkContext(new SparkConf().setMaster("local[2]").setAppName("SparkExample").set("spark.ui.enabled", "false").set("spark.ui.showConsoleProgress", "false"))
    try {
      val sqlContext = new SQLContext(sc)
      import sqlContext.implicits._
      val source = "com.dorvevik.spark.sql"
      val options = Map("objy.bootFilePath" -> bootFile.getPath, "objy.dataClassName" -> "Person")

      val people = Seq(("Ada", 36, 1.70), ("Alan", 41, 1.78), ("Grace", 85, 1.60), ("Tim", 12, 1.50)).toDF("name", "age", "height")
      people.write.format(source).options(options).mode(SaveMode.Overwrite).save()
      println("Saved:")
      people.collect().foreach(println)

      def load() = sqlContext.read.format(source).options(options + ("objy.addOidColumn" -> "id")).load()
        .filter($"age" > 30).orderBy("name")
      println("Loaded with the object id, age > 30:")
      val before = load().collect()
      before.foreach(println)

      val ada = before.find(_.getAs[String]("name") == "Ada").get
      Seq((ada.getAs[Long]("id"), 37)).toDF("id", "age")
        .write.format(source).options(options + ("objy.updateByOid" -> "id")).mode(SaveMode.Append).save()
      println("After updating Ada's age by id:")
      load().collect().foreach(println)
    } finally {
      sc.stop()
    }
  }
}
