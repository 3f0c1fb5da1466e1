package com.dorvevik.db;

import java.util.HashMap;
import java.util.Map;

/**
 * A value type that represents a moment in time of the day.
 * <p>
 * A null instance (see {@link Time#isNull()}) represents a missing value;
 * calling many of the instance methods on a null {@link Time} will 
 * generate an exception.
 * 
 */
public class Time
{
	/**
	 * An enum indicating the kind of time referenced is either unspecified, UTC, or local
	 */
	public enum TimeKind {
		UNSPECIFIED(0), 
		UTC(1),
		LOCAL(2);

		private final int value;
		/**
		 * Reverse lookup filled once from the enum values.
		 */
		private static Map<Integer, TimeKind> intToEnum = new HashMap<Integer, TimeKind>();
		static {
			for (TimeKind member : TimeKind.values()) {
				intToEnum.put(member.getValue(), member);
			}
		}

		private TimeKind(int v) {
			value = v;
		}
		/**
		 * @return the integer value of this kind
		 */
		public int getValue(){return value;}

		/**
		 * Returns the kind for the given integer value.
		 * @throws ObjectivityException if no kind has that value
		 */
		public static TimeKind getTimeKind(int value) {
			TimeKind obj = intToEnum.get(value);
			if (obj == null) {
				// An unknown value, for example 3, throws here instead of returning null.
				throw new ObjectivityException("Unable to determine TimeKind");
			}
			return obj;
		}
	}
	
	
	/**
	 * Tick value computed natively; equality and hashing depend only on this field.
	 */
	private long ticks;
	private int hour;
	private int minute;
	private int second;
	private int millisecond;

	private TimeKind timeKind;

	/**
	 * A null Time also has ticks 0, so this flag is what tells it apart from a real time whose
	 * ticks are 0.
	 */
	private final boolean mIsNull;


	  @Override
	  public boolean equals(Object obj) {
		  // Also rejects null, since instanceof is false for null.
		  if (!(obj instanceof Time)) {
			  return false;
		  }
		  if (obj == this) {
			  return true;
		  }
		  Time other = (Time)obj;

		  // Only the tick values are compared, not the kinds
		if (other.ticks != this.ticks)
		{
			return false;
		}
		else if (this.ticks == 0)
		{
			// Equal ticks of 0 may be either the null Time or a real zero time, so the null flags
			// decide.
			return other.isNull() == this.isNull();
		}
		else
		{
			return true;
		}
	  }


	/**
	 * Return the hash code for this instance of the object.
	 */
	  @Override
	  public int hashCode() {
	  	// Uses only ticks, which fits equals ignoring the kind; times that differ only in kind
	  	// share a hash.
	  	return Long.valueOf(ticks).hashCode();
	  }

  static {
	  // Ensure that the native library gets loaded
	  Objy.startup();
  }
 
  /**
   * The null time value.
   */
  public static final Time Null = new Time();
  
  
  /**************************************** Private methods  *******************************************************/
  /**
   * Constructor for a null time.
   */

  Time() {
	  // Runs before ticks is assigned, so it receives the field's default value, 0.
	  Binding.initByTickValue(this, this.ticks, TimeKind.UNSPECIFIED.getValue());
	  this.ticks = 0;
	  mIsNull = true;
  }

  
  /**
   * Creates a time from a tick value and kind.
   */
  
  public Time(long ticks, TimeKind kind){
	  // Hour, minute, second and millisecond are not set in Java here; they stay 0 unless the
	  // native init fills them.
	  Binding.initByTickValue(this, ticks, kind.getValue());
	  this.ticks = ticks;
	  this.timeKind = kind;
	  mIsNull = false;
  }


  /**************************************** public methods  *******************************************************/


  public long getTicks() {
	  return this.ticks;
  }

  /**
   * @return true if this time is a null time value.
   */

  public boolean isNull() {
	  return mIsNull;
  }





  /**
   * Returns a new time instance by passing hour, minute, second and millisecond.
   * @param hour
   * @param minute
   * @param second
   * @param millisecond
   */
  public Time(int hour, int minute, int second, int millisecond){
	  // The field values are kept exactly as given; no range check is done on this side.
	  ticks = Binding.getTickValue(hour, minute, second, millisecond, TimeKind.UNSPECIFIED.getValue());
	  this.hour = hour;
	  this.minute = minute;
	  this.second = second;
	  this.millisecond = millisecond;
	  this.timeKind = TimeKind.UNSPECIFIED;
	  mIsNull = false;
  }

  /**
   * Returns a new Time instance by passing hour, minute, seconds, milliseconds and kind(LOCAL, UTC & UNSPECIFIED)
   * @param hour
   * @param minute
   * @param second
   * @param millisecond
   * @param timekind
   */
  public Time(int hour, int minute, int second, int millisecond, TimeKind timekind){
	  this.ticks = Binding.getTickValue(hour, minute, second, millisecond, timekind.getValue());
	  this.hour = hour;
	  this.minute = minute;
	  this.second = second;
	  this.millisecond = millisecond;
	  this.timeKind = timekind;
	  this.mIsNull = false;
  }


  //Utility method to set kind to local /UTC/ unspecified
  private void setKind(TimeKind timekind){
	  // Kind and ticks have to change together, otherwise the tick value would still reflect the
	  // old kind.
	  this.ticks = Binding.getTickValue(hour, minute, second, millisecond, timekind.getValue());	// the ticks value is recomputed for the new kind
	  this.timeKind = timekind;
  }

  /**
   * @return this.hour
   */
  public int getHour(){
	  return hour;
  }


  public int getMinute(){
	  return minute;
  }

  public int getSecond(){
	  return second;
  }

  public int getMillisecond(){
	  return millisecond;
  }

  /**
   * Return the kind of Time
 * @return the kind of Time UTC, LOCAL, UNSPECIFIED
   */
  //kind Getter Method
    public TimeKind getKind(){
    	// Null time value always has an unspecified kind
      if (isNull())
    	  return TimeKind.UNSPECIFIED;
      else
    	  return timeKind;
    }
    
  /**
   * Check if an operation is called on a Null Time instance 
   * @param operation
   */
  
 private void operateAgainstNullCheck(String operation){
	  // Shared guard for the add methods; the operation name only ends up in the exception
	  // message.
	  if(this.isNull())
		  throw new ObjectivityException("Cannot call " + operation + " on a null Time");
  }

  /**
   * Add specified number of hours to a time instance
   * @param hours Can hold fractional value also
   * @return returns modified time instance
   */
 public Time addHours(double hours)
  {
	  operateAgainstNullCheck("addHours"); 

	  // The result keeps this instance's kind; fractional hours are passed to native code as is.
	  return new Time(Binding.addHours(ticks, this.getKind().getValue(), hours), timeKind);
  }


  /**
   * Add specified number of minutes to a time instance
   * @param minutes Can hold fractional value also
   * @return returns modified time instance
   */
 public Time addMinutes(double minutes)
  {
	  operateAgainstNullCheck("addMinutes");
	  
   return new Time(Binding.addMinutes(ticks, this.getKind().getValue(), minutes), timeKind);
  }

  /**
   * Add specified number of seconds to a time instance
   * @param seconds Can hold fractional value also
   * @return returns modified time instance
   */
 public Time addSeconds(double seconds)
  {
	  operateAgainstNullCheck("addSeconds");
	  
   return new Time(Binding.addSeconds(ticks, this.getKind().getValue(), seconds), timeKind);
  }

  /**
   * Add specified number of milliseconds to a time instance
   * @param milliseconds Can hold fractional value also
   * @return returns modified time instance
   */
 public Time addMilliseconds(double milliseconds)
{
	  operateAgainstNullCheck("addMilliseconds");
	  
  return new Time(Binding.addMilliseconds(ticks, this.getKind().getValue(), milliseconds), timeKind);
}

  /**
   * Add specified number of ticks to a time instance
   * @param ticks
   * @return returns modified time instance
   */
 public Time addTicks(long ticks)
  {
	 operateAgainstNullCheck("addTicks");
	 
  // The parameter hides the field, so this.ticks is the current value and ticks is the amount to
  // add.
  return new Time(Binding.addTicks(this.ticks, this.getKind().getValue(), ticks), timeKind);
 }

  /**
   * Add an interval to a time instance
   * @param value
   * @return returns modified time instance
   */
  public Time add(Interval value){
	  Time ret;
	  
	  if (this.isNull())
	  {
		  throw new ObjectivityException("Cannot add to a null Time");
	  } else if (value.isNull())
	  {
		  // A null Interval object would fail with NullPointerException at isNull() before this
		  // check.
		  throw new IllegalArgumentException("value");
	  }
	  else
	  {
	  ret = new Time(Binding.addInterval(ticks, this.getKind().getValue(), value.getTicks()), timeKind);
	  }
	  return ret;
  }
  /**
   * Subtract an interval from a time instance
   * @param value
   * @return returns modified time instance
   */
  public Time subtract(Interval value){
	  Time ret; 
	  if (this.isNull())
	  {
		  throw new ObjectivityException("Cannot subtract from a null Time");
	  }
	  else if (value.isNull())
	  {
		  throw new IllegalArgumentException("value");
	  }
	  else{
	  ret = new Time(Binding.subtractInterval(ticks, this.getKind().getValue(), value.getTicks()), timeKind);
	  }
	  return ret;
  }
  
  /**
   * Subtract another time instance from a time instance
   * @param value
   * @return the interval between the two times
   */
  public Interval subtract(Time value){
	  if (this.isNull())
	  {
		  throw new ObjectivityException("Cannot subtract from a null Time");
	  }
	  else if (value.isNull()){
		  throw new IllegalArgumentException("value");
	  }
	  else if (timeKind != value.timeKind)
	  {
		  throw new IllegalArgumentException("Time kinds do not match");
	  }
	  return new Interval(Binding.subtract(ticks, timeKind.getValue(), value.getTicks(), value.getKind().getValue()));
  }
  
  /**
   * Gets the current time.
   * @return the current time
   */
  
  public static Time now(){
	  // Marked LOCAL; utcNow below is marked UTC, so subtracting one from the other throws.
	  return new Time(Binding.now(), TimeKind.LOCAL);
  }
   /**
   * Gets the current Universal time.
   * @return the current Universal time
   */

  public static Time utcNow(){
	  return new Time(Binding.utcNow(), TimeKind.UTC);
  }

  public String toString(){
	  if (this.isNull())
		  return "Null Time";
	  StringBuilder ret = new StringBuilder();
	  // Pads to two digits; for example 9:5:3 with 7 ms prints "09:05:03.007".
	  if (hour < 10){
		  ret.append("0");
	  }
	  ret.append(hour);
	  ret.append(":");
	  if (minute < 10){
		  ret.append("0");
	  }
	  ret.append(minute);
	  ret.append(":");
	  if (second < 10){
		  ret.append("0");
	  }
	  ret.append(second);

	  // Milliseconds are omitted entirely when 0, so 12:00:00 has no fraction part.
	  if (millisecond != 0){
		  ret.append(".");
		  if (millisecond >= 100){
			  ret.append(millisecond);
		  }
		  else if (millisecond < 10){
			  ret.append("00");
			  ret.append(millisecond);
		  }
		  else if (millisecond < 100){
			  ret.append("0");
			  ret.append(millisecond);
		  }
	  }

	  return ret.toString();
  }


	static class Binding {

		static native void initByTickValue(Time time, long ticks, int kind);

		static native long getTickValue(int hour, int minute, int second, int millisecond, int kind);

		static native long now();

		static native long utcNow();

		static native long addTicks(long ticks, int kind, long ticksToAdd);

		static native long addHours(long ticks, int kind, double hours);

		static native long addMinutes(long ticks, int kind, double minutes);

		static native long addSeconds(long ticks, int kind, double seconds);

		static native long addMilliseconds(long ticks, int kind, double milliseconds);

		static native long addInterval(long ticks, int kind, long intervalTicks);

		static native long subtractInterval(long ticks, int kind, long intervalTicks);

		static native long subtract(long ticks, int kind, long otherTicks, int otherKind);

		}


}
