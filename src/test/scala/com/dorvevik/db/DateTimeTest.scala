/*
 * Checks the value types Date, DateTime, Time, Interval and DateTimeOffset: building them from
 * fields and ticks, calendar arithmetic with month-end and leap-day clamping, differences as
 * Interval, Time wrapping at midnight, the separate Null values and conversion to java.util.Date.
 * An Interval is built from days, hours, minutes, seconds and milliseconds, and Date ticks count
 * whole days from 1 January of year one.
 */
package com.dorvevik.db

import org.junit.Assert._
import org.junit.Test

class DateTimeTest {
  /**
   * Passes only when body throws E; the guard lets any other throwable escape and fail the test,
   * including the AssertionError from fail. The Manifest supplies E's runtime class, which erasure
   * would otherwise hide.
   */
  private def fails[E <: Throwable](body: => Any)(implicit m: Manifest[E]): Unit =
    try { body; fail("expected " + m.runtimeClass.getSimpleName) } catch { case e: Throwable if m.runtimeClass.isInstance(e) => }

  @Test def datesAndDateTimesFromFieldsAddAndSubtract(): Unit = {
    val date = new Date(2024, 3, 15)
    val back = new Date(date.getTicks)
    assertEquals((2024, 3, 15), (back.getYear, back.getMonth, back.getDay))
    assertEquals("2024/03/25", date.addDays(10).toString)
    // Sixty days back from 15 March 2024: 29 days reach 15 February because 2024 has a 29
    // February, and 31 more reach 15 January.
    assertEquals("2024/01/15", date.subtract(new Interval(60, 0, 0, 0, 0)).toString)

    val dt = new DateTime(2024, 3, 15, 22, 45, 10, 5)
    val read = new DateTime(dt.getTicks, DateTime.TimeKind.UNSPECIFIED)
    assertEquals(List(2024, 3, 15, 22, 45, 10, 5),
      List(read.getYear, read.getMonth, read.getDay, read.getHour, read.getMinute, read.getSecond, read.getMillisecond))
    // Two and a half hours from 22:45:10.005 cross midnight into 16 March and give 01:15:10.005.
    assertEquals("2024/03/16 01:15:10.005", dt.add(new Interval(0, 2, 30, 0, 0)).toString)
    assertEquals("2024/03/14 22:45:10.005", dt.addDays(-1).toString)
    // 14.5 minutes is 14 minutes 30 seconds, which gives 22:59:40.005, and 500 more milliseconds
    // give .505.
    assertEquals("2024/03/15 22:59:40.505", dt.addMinutes(14.5).addMilliseconds(500).toString)
    assertEquals(dt, new DateTime(new Date(2024, 3, 15), new Time(22, 45, 10, 5)))
  }

  @Test def dayOfWeekCountsFromMondayTheFirstOfJanuaryOfYearOne(): Unit = {
    assertEquals(Date.DayOfWeek.MONDAY, new Date(1, 1, 1).getDayOfWeek)
    // Tick zero is 1 January of year one, a Monday, and days of the week are counted from there.
    assertEquals(0L, new Date(1, 1, 1).getTicks)
    assertEquals(Date.DayOfWeek.FRIDAY, new Date(2024, 3, 15).getDayOfWeek)
    assertEquals(Date.DayOfWeek.SUNDAY, new Date(2000, 1, 2).getDayOfWeek)
    assertEquals(Date.DayOfWeek.SATURDAY, new Date(2024, 3, 16).getDayOfWeek)
  }

  @Test def monthEndsAndLeapDaysAreClamped(): Unit = {
    // Adding months keeps the day but clamps it to the target month's length: 31 January becomes
    // 29 February in leap year 2024 and 28 February in 2023.
    assertEquals("2024/02/29", new Date(2024, 1, 31).addMonths(1).toString)
    assertEquals("2023/02/28", new Date(2023, 1, 31).addMonths(1).toString)
    assertEquals("2023/11/30", new Date(2024, 3, 31).addMonths(-4).toString)
    assertEquals("2025/02/28", new Date(2024, 2, 29).addYears(1).toString)
    assertEquals("2028/02/29", new Date(2024, 2, 29).addYears(4).toString)
    assertEquals("2024/04/30 08:00:00", new DateTime(2024, 3, 31, 8, 0, 0, 0).addMonths(1).toString)
    // 2100 is divisible by 100 but not by 400, so it is not a leap year and 29 February becomes 28
    // February.
    assertEquals("2100/02/28 08:00:00", new DateTime(2096, 2, 29, 8, 0, 0, 0).addYears(4).toString)
    assertEquals(List(true, false, true, false), List(2000, 1900, 2024, 2023).map(y => Date.isLeapYear(y)))
    assertEquals(List(29, 28, 30, 31), List((2024, 2), (1900, 2), (2024, 4), (2024, 12)).map { case (y, m) => Date.getDaysInMonth(y, m) })
  }

  @Test def subtractingGivesIntervals(): Unit = {
    val days = new Date(2024, 3, 1).subtract(new Date(2023, 3, 1))
    // March 2023 to March 2024 spans 29 February 2024, hence 366 days rather than 365; swapping
    // the operands gives a negative interval.
    assertEquals(366, days.getDays)
    assertEquals(-366, new Date(2023, 3, 1).subtract(new Date(2024, 3, 1)).getDays)

    // From 28 February 23:00 to 1 March 23:00 is two days in leap year 2024. What remains is 2
    // hours 30 minutes 250 milliseconds, which is the 50.5 hours plus 250 ms checked next.
    val span = new DateTime(2024, 3, 2, 1, 30, 0, 250).subtract(new DateTime(2024, 2, 28, 23, 0, 0, 0))
    assertEquals(List(2, 2, 30, 0, 250), List(span.getDays, span.getHours, span.getMinutes, span.getSeconds, span.getMilliseconds))
    assertEquals(Interval.fromHours(50.5).add(Interval.fromMilliseconds(250)), span)
    assertEquals(span.negate.duration, span)
    assertEquals(Interval.fromDays(-1.5), new Interval(-1, -12, 0, 0, 0))

    val utc = new DateTime(2024, 3, 2, 1, 30, 0, 0, DateTime.TimeKind.UTC)
    // A UTC value minus an UNSPECIFIED one is refused rather than guessed at.
    fails[IllegalArgumentException](utc.subtract(new DateTime(2024, 3, 1, 0, 0, 0, 0)))
    // Time differences do not wrap: 01:00 minus 23:00 is minus 22 hours, and adding a day gives 2
    // hours.
    assertEquals(Interval.fromHours(2), new Time(1, 0, 0, 0).subtract(new Time(23, 0, 0, 0)).add(Interval.fromDays(1)))

    val here = new DateTimeOffset(new Date(2024, 3, 1), new Time(12, 0, 0, 0), 120)
    val there = new DateTimeOffset(new Date(2024, 3, 1), new Time(11, 0, 0, 0), 0)
    // Offsets are in minutes: 12:00 at +120 is 10:00 UTC and 11:00 at 0 is 11:00 UTC, so the first
    // value is one hour earlier.
    assertEquals(Interval.fromHours(-1), here.subtract(there))
    assertTrue(here.before(there))
    assertEquals("2024/03/02 12:00:00 offset:120", here.addDays(1).toString)
  }

  @Test def timeWrapsAroundMidnight(): Unit = {
    val late = new Time(23, 30, 0, 0)
    assertEquals("00:15:00", late.addMinutes(45).toString)
    // Time keeps only the time of day, so the three days in the interval drop out and 23:30 plus 2
    // hours is 01:30.
    assertEquals("01:30:00", late.add(new Interval(3, 2, 0, 0, 0)).toString)
    assertEquals("23:45:00", new Time(0, 15, 0, 0).subtract(Interval.fromMinutes(30)).toString)
    // Minus 25 hours is minus one day and one hour, which leaves 22:30.
    assertEquals("22:30:00.500", late.addHours(-25).addMilliseconds(500).toString)
    assertEquals(new Time(0, 0, 0, 0), late.addSeconds(1800))
  }

  @Test def nullValuesDifferFromTickZeroAndRefuseArithmetic(): Unit = {
    assertTrue(Date.Null.isNull && DateTime.Null.isNull && Time.Null.isNull && Interval.Null.isNull && DateTimeOffset.Null.isNull)
    assertNotEquals(Date.Null, new Date(0))
    assertNotEquals(DateTime.Null, new DateTime(0, DateTime.TimeKind.UNSPECIFIED))
    assertNotEquals(Time.Null, new Time(0, 0, 0, 0))
    assertNotEquals(Interval.Null, new Interval(0))
    assertEquals(Time.TimeKind.UNSPECIFIED, Time.Null.getKind)
    assertEquals("Null Date|Null DateTime|Null Time|Null Interval|Null DateTimeOffset",
      List(Date.Null, DateTime.Null, Time.Null, Interval.Null, DateTimeOffset.Null).mkString("|"))
    fails[ObjectivityException](Date.Null.addDays(1))
    fails[ObjectivityException](DateTime.Null.add(Interval.fromDays(1)))
    fails[ObjectivityException](Time.Null.addHours(1))
    fails[ObjectivityException](Interval.Null.negate)
    fails[ObjectivityException](DateTimeOffset.Null.addDays(1))
    // A Null receiver throws ObjectivityException, while a Null argument passed to a valid value
    // throws IllegalArgumentException.
    fails[IllegalArgumentException](new Date(2024, 1, 1).add(Interval.Null))
    fails[IllegalArgumentException](new DateTime(2024, 1, 1, 0, 0, 0, 0).subtract(DateTime.Null))
  }

  @Test def javaUtilDateRoundTrip(): Unit = {
    // The deprecated java.util.Date constructor counts years from 1900 and months from zero, so
    // this is 31 January 2024, 08:05:09, in the default time zone.
    val when = new java.util.Date(124, 0, 31, 8, 5, 9)
    val dt = new DateTime(when)
    assertEquals("2024/01/31 08:05:09", dt.toString)
    assertEquals(new DateTime(2024, 1, 31, 8, 5, 9, 0), dt)
    assertEquals(when, dt.toDate)
    assertEquals(new java.util.Date(99, 11, 31, 23, 59, 59), new DateTime(1999, 12, 31, 23, 59, 59, 0).toDate)
    assertTrue(dt.before(new java.util.Date(124, 1, 1)) && dt.after(new java.util.Date(124, 0, 31)))
  }

  @Test def nowAndTodayCarryTheirKinds(): Unit = {
    val today = DateTime.today
    assertEquals((DateTime.TimeKind.LOCAL, 0, 0), (today.getKind, today.getHour, today.getMinute))
    // Date ticks count days and DateTime ticks are finer, so today's midnight equals the day count
    // times TicksPerDay.
    assertEquals(Date.today.getTicks * Interval.TicksPerDay, today.getTicks)
    assertEquals(DateTime.TimeKind.UTC, DateTime.utcNow.getKind)
    // getOffset returns milliseconds, divided here into minutes to match getOffsetMinutes.
    val offset = java.util.TimeZone.getDefault.getOffset(System.currentTimeMillis) / 60000
    assertEquals(offset, DateTimeOffset.now.getOffsetMinutes)
    assertEquals(0, DateTimeOffset.utcNow.getOffsetMinutes)
  }
}
