/*
 * Calendar date held as a native tick count, with year, month and day cached for the getters and
 * formatting. Arithmetic and today() go through the native Binding and return new Date objects
 * built from the resulting ticks, leaving the receiver unchanged. A distinct Null instance, built
 * with ticks 0 and flagged null, is refused by every arithmetic method and prints as Null Date.
 */
package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

public class Date {
    
    /**
     * Runs before the Null constant's static initializer further down, because building Null
     * already calls the native initializer.
     */
    static
    {
        Objy.startup();
    }

	static class Binding
	{
		native static void initByTickValue(Date date, long ticks);
        native static long getTickValue(int year, int month, int day);
        native static long today();
        native static long addYears(long ticks, int years);
        native static long addMonths(long ticks, int months);
        native static long addDays(long ticks, int days);
        native static boolean isLeapYear(int year);
        native static int daysInMonth(int year, int month);
	}

	public enum DayOfWeek
	{
		SUNDAY(0),
		MONDAY(1),
		TUESDAY(2),
		WEDNESDAY(3),
		THURSDAY(4),
		FRIDAY(5),
		SATURDAY(6);

		private final int value;
		private static Map<Integer, DayOfWeek> intToEnum = new HashMap<Integer, DayOfWeek>();
		static	{
			// Reverse lookup from stored int to constant, filled once when the enum class
			// initializes.
			for (DayOfWeek member : DayOfWeek.values()) {
				intToEnum.put(member.getValue(), member);
			}
		}
		
		DayOfWeek(int v)
		{
			value = v;
		}

		public int getValue() {
			return value;
		}
		
		/**
		 * Values outside 0 to 6 find no entry and raise ObjectivityException rather than returning
		 * null.
		 */
		public static DayOfWeek getDayOfWeek(int v) {
			DayOfWeek obj = intToEnum.get(v);
			if (obj == null)
				throw new ObjectivityException("Unable to determine DayOfWeek");
			return obj;
		}
	}

	// The Null Date
	public static final Date Null;
	static { Null = new Date(); }
	
	@Override
	public boolean equals( Object obj ) {
		
		if ( !(obj instanceof Date) ) {
			return false;
		}

		if (obj == this){
			return true;
		} 

		Date other = (Date) obj;

		if (other.ticks != this.ticks) { 
			return false;
		}

		// At tick 0 the result is true only when both or neither are null, so Null never equals a
		// real Date at tick 0; hashCode uses ticks alone, which stays consistent because equal
		// objects always share ticks.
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
	private int day;
	private int month;
	private int year;
	private final boolean mIsNull;
	
	private Date() {
		ticks = 0;
		mIsNull = true;
		Binding.initByTickValue( this, ticks );
	}
	
	/**
	 * Only ticks is set in Java; year, month and day are not assigned here, and the object itself
	 * is handed to the native initializer.
	 */
	public Date(long ticks) {
		this.ticks = ticks;
		mIsNull = false;
		Binding.initByTickValue( this, ticks );
	}
	
	public long getTicks() {
		return ticks;
	}
	
	public boolean isNull() 		{
		return mIsNull;
	}

	/**
	 * Computes ticks natively from the parts and keeps the parts as given, without calling
	 * initByTickValue.
	 */
	public Date(int year, int month, int day)
	{
	    this.ticks = Binding.getTickValue(year, month, day);
		this.year = year;
		this.month = month;
		this.day = day;
		this.mIsNull = false;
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

	public DayOfWeek getDayOfWeek() 
	{
		// Ticks are offset by one before the remainder, so ticks 0 maps to 1, MONDAY, and ticks 5
		// maps to 6, SATURDAY.
		return DayOfWeek.getDayOfWeek((int)((ticks + 1) % 7));
	}
	
	private void operateAgainstNullCheck(String operation) {
		if (isNull())
			throw new ObjectivityException("Cannot call " + operation + " on a null Date");
	}
	
	public Date addYears(int years) {
		operateAgainstNullCheck("addYears");
		return new Date(Binding.addYears(this.ticks, years));
	}

	public Date addMonths(int months) {
		operateAgainstNullCheck("addMonths");
		return new Date(Binding.addMonths(this.ticks, months));
	}
	public Date addDays(int days) {
		operateAgainstNullCheck("addDays");
		return new Date(Binding.addDays(this.ticks, days));
	}

	public Date add(Interval value) {
		
		if (isNull())
			throw new ObjectivityException("Cannot add to a null Date");
		
		if (value.isNull()) {
			throw new java.lang.IllegalArgumentException("value");
		}
		
		// Only the interval's day count is applied; a Null interval is refused with
		// IllegalArgumentException.
		return new Date(Binding.addDays(this.ticks, value.getDays()));
	}
    
	public Date subtract(Interval value) {
		
		if (isNull())
			throw new ObjectivityException("Cannot subtract from a null Date");
		
		if (value.isNull()) {
			throw new java.lang.IllegalArgumentException("value");
		}
		
		return new Date(Binding.addDays(this.ticks, -(value.getDays())));
	}

	public Interval subtract(Date value) {
		if (isNull())
			throw new ObjectivityException("Cannot subtract from a null Date.");
		
		if (value.isNull())
			throw new java.lang.IllegalArgumentException("Cannot subtract a null Date.");
		
		// The long tick difference is narrowed to int and passed as the first Interval argument
		// with the rest zero; ticks 10 minus ticks 3 gives 7.
		return new Interval((int)(this.ticks - value.ticks),0,0,0,0);
	}
	
	public static Date today() {
		return new Date(Binding.today());
	}
	
	public static boolean isLeapYear(int year) {
		return Binding.isLeapYear(year);
	}

	public static int getDaysInMonth(int year, int month) {
		return Binding.daysInMonth(year,month);
	}

	@Override
	public String toString() {
		if (isNull()) {
			return "Null Date";
		}
		StringBuilder ret = new StringBuilder();
		// Years are left-padded to four digits, so 42 prints as 0042, and month and day to two
		// digits.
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
		if (month < 10)
			ret.append("0");
		ret.append(month).append("/");
		if (day < 10)
			ret.append("0");
		ret.append(day);
		return ret.toString();

	}
	

}
