/*
 * Date and time of day held as a native tick count plus a TimeKind, with the calendar fields
 * cached for getters, formatting and conversion to java.util.Date. Every add method checks for the
 * Null instance, asks the native Binding for new ticks under the current kind, and wraps them in a
 * new DateTime carrying this object's kind. Interval arithmetic goes through addTicks, and
 * subtracting two values needs matching kinds. Ordering with before and after compares raw ticks
 * only.
 */
package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

public class DateTime {
	
	public enum TimeKind
	{
		UNSPECIFIED(0),
		UTC(1),
		LOCAL(2);

		private final int value;
		/**
		 * Reverse lookup filled once in the static block below; getTimeKind throws
		 * ObjectivityException for any int other than 0, 1 or 2.
		 */
		private static Map<Integer, TimeKind> intToEnum = new HashMap<Integer, TimeKind>();
		static	{
			for (TimeKind member : TimeKind.values()) {
				intToEnum.put(member.getValue(), member);
			}
		}
		
		TimeKind(int v)
		{
			value = v;
		}

		public int getValue() {
			return value;
		}
		
		public static TimeKind getTimeKind(int v) {
			TimeKind obj = intToEnum.get(v);
			if (obj == null)
				throw new ObjectivityException("Unable to determine TimeKind");
			return obj;
		}

	}

	/**
	 * Kept ahead of the Null field's static initializer, since building Null calls native code.
	 */
	static
	{
		Objy.startup();
	}
	
	// The Null DateTime
	public static final DateTime Null;
	static { Null = new DateTime( ); }
	
	@Override
	public boolean equals( Object obj ) {
		
		if ( !(obj instanceof DateTime) ) {
			return false;
		}

		if (obj == this){
			return true;
		} 

		DateTime other = (DateTime) obj;

		if (other.ticks != this.ticks) { 
			return false;
		}

		// At tick 0 the result is true only if both or neither are null, so the Null instance
		// never equals a real DateTime at tick 0.
		if (this.ticks==0) {
			return ( ( other.isNull() && this.isNull() ) || ( !other.isNull() && !this.isNull() ) );
		}

		return true;
	}

	@Override
	public int hashCode( ) {
		return ( Long.valueOf( this.ticks ) ).hashCode();
	}
	
	private long ticks;
	private int millisecond;
	private int second;
	private int minute;
	private int hour;
	private int day;
	private int month;
	private int year;
	private TimeKind timeKind;
	private final boolean mIsNull;
	
	static class Binding
	{
		native static void initByTickValue(DateTime datetime, long ticks, int kind);
		native static long getTickValue(int year, int month, int day, int hour, int minute, int second, int millisecond, int kind);
		native static long now();
		native static long utcNow();
		native static long today();
		native static long addYears(long ticks, int kind, int years);
		native static long addMonths(long ticks, int kind, int months);
		native static long addDays(long  ticks, int kind, double days);
		native static long addHours(long  ticks, int kind, double hours);
		native static long addMinutes(long  ticks, int kind, double minutes);
		native static long addSeconds(long ticks, int kind, double seconds);
		native static long addMilliseconds(long ticks, int kind, double milliseconds);
		native static long addTicks(long ticks, int kind, long addedTicks);
	}

	/**
	 * The native initializer is called before ticks and kind are assigned; the calendar fields are
	 * not set here in Java.
	 */
	public DateTime(long ticks, TimeKind kind) {
		DateTime.Binding.initByTickValue(this, ticks, kind.getValue());
		this.ticks = ticks;
		this.timeKind = kind;
		mIsNull = false;
	}
	
	public long getTicks() {
		return ticks;
	}

	/**
	 * Package-private; builds the Null instance with ticks 0, UNSPECIFIED passed to native code
	 * and timeKind left unassigned.
	 */
	DateTime() {
		this.ticks = 0;
		this.mIsNull = true;
		DateTime.Binding.initByTickValue(this, this.ticks, TimeKind.UNSPECIFIED.getValue());
	}

	public boolean isNull() {
		return mIsNull;
	}

	/**
	 * Defaults the kind to UNSPECIFIED and stores the parts unchanged, so the getters return
	 * exactly what was passed while ticks come from the native conversion.
	 */
	public DateTime(int year, int month, int day, int hour, int minute,
			int second, int millisecond) {
		
		this.ticks = DateTime.Binding.getTickValue(year, month, day, hour, minute, second,
													  millisecond, TimeKind.UNSPECIFIED.getValue());
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisecond = millisecond;
		this.timeKind = TimeKind.UNSPECIFIED;
		mIsNull = false;
	}

	public DateTime(int year, int month, int day, int hour, int minute,
			int second, int millisecond, TimeKind timekind) {
		
		this.ticks = DateTime.Binding.getTickValue(year, month, day, hour, minute, second, millisecond, timekind.getValue());
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisecond = millisecond;
		this.timeKind = timekind;
		mIsNull = false;
	}

	public DateTime(java.util.Date date) {
		
		// java.util.Date's getYear is years since 1900 and getMonth is 0-based, so both are turned
		// into the real year and 1-based month the other constructors take. Milliseconds are
		// dropped.
		this.ticks = DateTime.Binding.getTickValue(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes(), date.getSeconds(), 0, TimeKind.UNSPECIFIED.getValue());
		this.year = date.getYear() + 1900;
		this.month = date.getMonth() + 1;
		this.day = date.getDate();
		this.hour = date.getHours();
		this.minute = date.getMinutes();
		this.second = date.getSeconds();
		this.millisecond = 0;
		this.timeKind = TimeKind.UNSPECIFIED;
		mIsNull = false;
	}
	
	/**
	 * Takes the calendar parts from date and the clock parts and kind from time; the kind is
	 * looked up again by its int value.
	 */
	public DateTime(Date date, Time time) {

		this.ticks = DateTime.Binding.getTickValue(date.getYear(), date.getMonth(), date.getDay(), time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond(), time.getKind().getValue());
		this.year = date.getYear();
		this.month = date.getMonth();
		this.day = date.getDay();
		this.hour = time.getHour();
		this.minute = time.getMinute();
		this.second = time.getSecond();
		this.millisecond = time.getMillisecond();
		this.timeKind = TimeKind.getTimeKind(time.getKind().getValue());
		mIsNull = false;
	}

	public java.util.Date toDate() {
		// The deprecated constructor takes years since 1900 and 0-based months; milliseconds are
		// lost.
		return new java.util.Date(this.getYear() - 1900, this.getMonth() - 1, this.getDay(), this.getHour(), this.getMinute(), this.getSecond());
	}

	/**
	 * Changes the kind and also recomputes ticks from the cached calendar fields, with the new
	 * kind passed to the native conversion.
	 */
	private void setKind(TimeKind timekind) {
		this.ticks = DateTime.Binding.getTickValue(this.year, this.month, this.day, this.hour, this.minute, this.second, this.millisecond, timekind.getValue());
		this.timeKind = timekind;
	}

	/**
	 * Compares raw ticks only, ignoring kind and null state; the Null instance has ticks 0.
	 */
	public boolean before(DateTime when) {
		return this.ticks < when.ticks;
	}

	public boolean after(DateTime when) {
		return this.ticks > when.ticks;
	}

	/**
	 * The java.util.Date is converted with UNSPECIFIED kind and no milliseconds before comparing.
	 */
	public boolean before(java.util.Date when) {
		return this.before(new DateTime(when));
	}

	public boolean after(java.util.Date when) {
		return this.after(new DateTime(when));
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	public int getMillisecond() {
		return millisecond;
	}

	/**
	 * The Null instance never sets timeKind, so it reports UNSPECIFIED instead of null.
	 */
	public TimeKind getKind() {
		if (this.isNull())
			return TimeKind.UNSPECIFIED;
		else
			return timeKind;
	}

	/**
	 * Protected and using the runtime simple class name, so a subclass calling it reports its own
	 * name; for this class the message reads Cannot call addDays on a null DateTime.
	 */
	protected void operateAgainstNullCheck(String operation) {
		if (isNull())
			throw new ObjectivityException("Cannot call " + operation + " on a null " + getClass().getSimpleName());
	}
	
	public DateTime addYears(int years) {
		operateAgainstNullCheck("addYears");
		// The native call gets the kind from getKind, and the result is rebuilt with the same
		// timeKind through the ticks constructor.
		return new DateTime(DateTime.Binding.addYears(this.ticks, getKind().getValue(), years), this.timeKind);
	}

	public DateTime addMonths(int months) {
		operateAgainstNullCheck("addMonths");
		return new DateTime(DateTime.Binding.addMonths(this.ticks, getKind().getValue(), months), this.timeKind);
	}
	
	/**
	 * Days and the smaller units are doubles, so fractions such as 1.5 days are passed through to
	 * native code.
	 */
	public DateTime addDays(double days) {
		operateAgainstNullCheck("addDays");
		return new DateTime(DateTime.Binding.addDays(this.ticks, getKind().getValue(), days), this.timeKind);
	}

	public DateTime addHours(double hours) {
		operateAgainstNullCheck("addHours");
		return new DateTime(DateTime.Binding.addHours(this.ticks, getKind().getValue(), hours), this.timeKind);
	}

	public DateTime addMinutes(double minutes) {
		operateAgainstNullCheck("addMinutes");
		return new DateTime(DateTime.Binding.addMinutes(this.ticks, getKind().getValue(), minutes), this.timeKind);
	}

	public DateTime addSeconds(double seconds) {
		operateAgainstNullCheck("addSeconds");
		return new DateTime(DateTime.Binding.addSeconds(this.ticks, getKind().getValue(), seconds), this.timeKind);
	}

	public DateTime addMilliseconds(double milliseconds) {
		operateAgainstNullCheck("addMilliseconds");
		return new DateTime(DateTime.Binding.addMilliseconds(this.ticks,getKind().getValue(), milliseconds), this.timeKind);
	}

	public DateTime addTicks(long ticks) {
		operateAgainstNullCheck("addTicks");
		return new DateTime(DateTime.Binding.addTicks(this.ticks, getKind().getValue(), ticks), this.timeKind);
	}
	
	public DateTime add(Interval value) {
		if (isNull())
			throw new ObjectivityException("Cannot add to a null DateTime");
		
		if (value.isNull()) {
			throw new java.lang.IllegalArgumentException("value");
		}
		
		// addTicks also rejects a Null receiver, but the explicit check above gives its own
		// message first.
		DateTime ret = this.addTicks(value.getTicks());

		//Need to assign the datetime's previous kind
		ret.setKind(this.timeKind);
		
		return ret;
	}
	
	public DateTime subtract(Interval value) {
		if (isNull())
			throw new ObjectivityException("Cannot subtract from a null DateTime");
		
		if (value.isNull()) {
			throw new java.lang.IllegalArgumentException("value");
		}
		// The interval's ticks are negated and added; setKind then rebuilds ticks from the
		// result's calendar fields under the original kind.
		DateTime ret = this.addTicks(-value.getTicks());

		//Need to assign the datetime's previous kind
		ret.setKind(TimeKind.getTimeKind(this.timeKind.getValue()));
		return ret;
	}

	public Interval subtract(DateTime value) {
		if (isNull())
			throw new ObjectivityException("Cannot subtract from a null DateTime");
		
		if (value.isNull()) {
			throw new java.lang.IllegalArgumentException("value");
		}

		// Values of different kinds are refused, so a UTC and a LOCAL value cannot be subtracted.
		if (this.timeKind != value.timeKind)
			throw new java.lang.IllegalArgumentException("Time kinds do not match");
		
		// Returns the raw tick difference, negative when the argument is later.
		return new Interval(this.ticks - value.ticks);
	}
	
	/**
	 * now and today are tagged LOCAL, utcNow UTC.
	 */
	public static DateTime now() {
		return new DateTime(DateTime.Binding.now(), TimeKind.LOCAL);
	}
	
	public static DateTime utcNow() {
		return new DateTime(DateTime.Binding.utcNow(), TimeKind.UTC);
	}

	public static DateTime today() {
		return new DateTime(DateTime.Binding.today(), TimeKind.LOCAL);
	}

	@Override
	public String toString() {
		if (isNull()) {
			return "Null DateTime";
		}

		StringBuilder ret = new StringBuilder();
		// Year is padded to four digits and every other field to two, so year 42 prints as 0042
		// and hour 7 as 07.
		if (year>=1000)	{
			ret.append(year);
		}
		else if (year < 10) {
			ret.append("000");
			ret.append(year);
		}
		else if (year < 100) {
			ret.append("00");
			ret.append(year);
		}
		else if (year < 1000) {
			ret.append("0");
			ret.append(year);
		}
		ret.append("/");
		if (month < 10) {
			ret.append("0");
		}
		ret.append(month).append("/");
		if (day < 10) {
			ret.append("0");
		}
		ret.append(day).append(" ");
		if (hour < 10) {
			ret.append("0");
		}
		ret.append(hour);
		ret.append(":");
		if (minute <10) {
			ret.append("0");
		}
		ret.append(minute);
		ret.append(":");
		if (second < 10) {
			ret.append("0");
		}
		ret.append(second);
		// Milliseconds appear only when nonzero, padded to three digits: 5 becomes .005 and 50
		// becomes .050.
		if (millisecond != 0) {
			ret.append(".");
			if (millisecond >= 100) {
				ret.append(millisecond);
			}
			else if (millisecond < 10) {
				ret.append("00");
				ret.append(millisecond);
			}
			else if (millisecond < 100) {
				ret.append("0");
				ret.append(millisecond);
			}
		}
		
		return ret.toString();
	}

}
