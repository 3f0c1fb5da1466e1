/*
 * Represents a date and time as the tick count held by the DateTime base class plus a fixed offset
 * in minutes east of UTC. Constructors take the offset from the caller, from an Interval, or from
 * the native zone query; UTC values get zero. Comparison, before/after, hashing and the
 * offset-aware subtract use normalized ticks, which are the local ticks moved back by the offset,
 * so values with different offsets compare as instants. The add methods run native DateTime
 * arithmetic on the raw ticks and wrap the result with the unchanged offset.
 */
package com.dorvevik.db;

public class DateTimeOffset extends DateTime {
	private int offset_minutes_east = 0;
	/**
	 * Converts between Interval ticks and whole offset minutes, both when building from an
	 * Interval and when normalizing.
	 */
	private final long TicksPerMinute = Interval.TicksPerMinute;

	static {
		// Runs once when the class loads, before any native Binding call made by this class.
		Objy.startup();
	}

	private DateTimeOffset() {
	}

	private DateTimeOffset(DateTime dt) {
		super(dt.getTicks(), dt.getKind());
		// A UTC value keeps offset zero. Any other kind takes the offset reported by the native
		// zone query, not one worked out from the stored date.
		if (dt.getKind() == TimeKind.UTC) {
			offset_minutes_east = 0;
		} else {
			offset_minutes_east = Binding.timeZoneMinutesEast();
		}
	}

	public DateTimeOffset(Date date, Time time) {
		super(date, time);
		if (getKind() == TimeKind.UTC) {
			offset_minutes_east = 0;
		} else {
			offset_minutes_east = Binding.timeZoneMinutesEast();
		}
	}

	public DateTimeOffset(Date date, Time time, Interval offset) {
		super(date, time);
		// Integer division truncates toward zero, so leftover seconds in the Interval are dropped;
		// an offset of 90 seconds becomes 1 minute.
		offset_minutes_east = (int) (offset.getTicks() / TicksPerMinute);
	}

	public DateTimeOffset(Date date, Time time, int offset_minutes) {
		super(date, time);
		offset_minutes_east = offset_minutes;
	}

	public DateTimeOffset(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		super(year, month, day, hour, minute, second, millisecond);
		offset_minutes_east = Binding.timeZoneMinutesEast();
	}

	public DateTimeOffset(long ticks, Interval offset) {
		// Tick-based constructors always mark the value LOCAL, whatever offset is given.
		super(ticks, TimeKind.LOCAL);
		offset_minutes_east = (int) (offset.getTicks() / TicksPerMinute);
	}

	public DateTimeOffset(long ticks, int offset_minutes) {
		super(ticks, TimeKind.LOCAL);
		offset_minutes_east = offset_minutes;
	}

	/**
	 * Used by the arithmetic methods to keep both the kind and the offset of the source value.
	 */
	protected DateTimeOffset(long ticks, TimeKind timeKind, int offset_minutes) {
		super(ticks, timeKind);
		offset_minutes_east = offset_minutes;
	}

	public int getOffsetMinutes() {
		return offset_minutes_east;
	}

	public Interval getOffsetInterval() {
		return new Interval(0, 0, offset_minutes_east, 0, 0);
	}

	public static DateTimeOffset now() {
		return new DateTimeOffset(DateTime.now());
	}

	public static DateTimeOffset utcNow() {
		return new DateTimeOffset(DateTime.utcNow());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DateTimeOffset)) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		DateTimeOffset other = (DateTimeOffset) obj;
		// cheap check first
		if (other.getTicks() != this.getTicks()) {
			return false;
		}
		if (offset_minutes_east != other.offset_minutes_east) {
			return false;
		}

		if (normalizedTicks() != other.normalizedTicks()) {
			return false;
		}

		// A zero count can also belong to a null value, so both sides must agree on isNull.
		if (normalizedTicks() == 0) {
			return (other.isNull() == this.isNull());
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the normalized instant; values that are equal under equals have equal raw ticks
		// and offsets, so their hashes match.
		return ((Long) normalizedTicks()).hashCode();
	}

	public int compareTo(DateTimeOffset other) {
		// if the offsets are equal, just compare ticks
		if (offset_minutes_east == other.offset_minutes_east) {
			if (getTicks() == other.getTicks()) {
				return 0;
			} else if (getTicks() < other.getTicks()) {
				return -1;
			} else {
				return 1;
			}
		}

		// if offsets are not equal, normalize ticks for comparison
		long thisNormalized = normalizedTicks();
		long otherNormalized = other.normalizedTicks();

		if (thisNormalized == otherNormalized) {
			return 0;
		} else if (thisNormalized < otherNormalized) {
			return -1;
		} else {
			return 1;
		}
	}

	// add some operations on time
	// /////////////////////////////////////////////////////////////////////
	@Override
	public DateTimeOffset addYears(int years) {
		operateAgainstNullCheck("addYears");

		// The null check runs before the native call. The offset carries over unchanged even if
		// the new date falls in a different zone period. The other add methods follow the same
		// pattern.
		return new DateTimeOffset(DateTime.Binding.addYears(getTicks(), getKind().getValue(), years), getKind(), offset_minutes_east);
	}

	@Override
	public DateTimeOffset addMonths(int months) {
		operateAgainstNullCheck("addMonths");

		return new DateTimeOffset(DateTime.Binding.addMonths(getTicks(), getKind().getValue(), months), getKind(), offset_minutes_east);
	}

	@Override
	public DateTimeOffset addDays(double days) {
		operateAgainstNullCheck("addDays");

		return new DateTimeOffset(DateTime.Binding.addDays(getTicks(), getKind().getValue(), days), getKind(), offset_minutes_east);
	}

	@Override
	public DateTimeOffset addHours(double hours) {
		operateAgainstNullCheck("addHours");

		return new DateTimeOffset(DateTime.Binding.addHours(getTicks(), getKind().getValue(), hours), getKind(), offset_minutes_east);
	}

	@Override
	public DateTimeOffset addMinutes(double minutes) {
		operateAgainstNullCheck("addMinutes");

		return new DateTimeOffset(DateTime.Binding.addMinutes(getTicks(), getKind().getValue(), minutes), getKind(), offset_minutes_east);
	}

	@Override
	public DateTimeOffset addSeconds(double seconds) {
		operateAgainstNullCheck("addSeconds");

		return new DateTimeOffset(DateTime.Binding.addSeconds(getTicks(), getKind().getValue(), seconds), getKind(), offset_minutes_east);
	}

	@Override
	public DateTimeOffset addMilliseconds(double milliseconds) {
		operateAgainstNullCheck("addMilliseconds");

		return new DateTimeOffset(DateTime.Binding.addMilliseconds(getTicks(), getKind().getValue(), milliseconds), getKind(), offset_minutes_east);
	}

	@Override
	public DateTimeOffset addTicks(long ticks) {
		operateAgainstNullCheck("addTicks");

		return new DateTimeOffset(DateTime.Binding.addTicks(getTicks(), getKind().getValue(), ticks), getKind(), offset_minutes_east);
	}

	@Override
	public DateTimeOffset add(Interval value) {
		operateAgainstNullCheck("add");

		// A null Interval is rejected before any arithmetic.
		if (value.isNull())
			throw new IllegalArgumentException("value");

		// The base class returns a plain DateTime, so the result is rewrapped with this value's
		// offset.
		DateTime dtAdd = super.add(value);
		return new DateTimeOffset(dtAdd.getTicks(), dtAdd.getKind(), offset_minutes_east);
	}

	@Override
	public DateTimeOffset subtract(Interval value) {
		operateAgainstNullCheck("subtract");

		if (value.isNull())
			throw new IllegalArgumentException("value");

		DateTime dtSubtract = super.subtract(value);
		return new DateTimeOffset(dtSubtract.getTicks(), dtSubtract.getKind(), offset_minutes_east);
	}

	public Interval subtract(DateTimeOffset value) {
		operateAgainstNullCheck("subtract");

		if (value.isNull())
			throw new IllegalArgumentException("value");

		long difference;
		// Example: 10:00 at +60 minus 09:00 at +0 normalizes both values to the same instant,
		// giving a zero Interval.
		if (offset_minutes_east == value.offset_minutes_east) {
			difference = getTicks() - value.getTicks();
		} else {
			// time zones are different, normalize the ticks
			difference = normalizedTicks() - value.normalizedTicks();
		}

		return new Interval(difference);
	}

	// comparison operations
	public boolean before(DateTimeOffset when) {
		// Always uses normalized ticks, even when the offsets match.
		return (normalizedTicks() < when.normalizedTicks());
	}

	public boolean after(DateTimeOffset when) {
		return (normalizedTicks() > when.normalizedTicks());
	}

	/**
	 * At offset +60, the ticks for 10:00 local become the ticks for 09:00; an offset of -300 adds
	 * 300 minutes' worth of ticks instead.
	 */
	private long normalizedTicks() {
		// ticks shifted back by the offset, so values with different offsets compare
		return getTicks() - offset_minutes_east * TicksPerMinute;
	}

	@Override
	public String toString() {
		if (isNull()) {
			return "Null DateTimeOffset";
		}
		StringBuilder ret = new StringBuilder();

		int year = getYear();
		int month = getMonth();
		int day = getDay();
		int millisecond = getMillisecond();

		// Pads the year to four digits, so year 7 prints as 0007. The other fields pad to two
		// digits, giving the form yyyy/MM/dd HH:mm:ss.
		if (year >= 1000) {
			ret.append(year);
		} else if (year >= 100) {
			ret.append("0");
			ret.append(year);
		} else if (year >= 10) {
			ret.append("00");
			ret.append(year);
		} else if (year < 10) {
			ret.append("000");
			ret.append(year);
		}
		ret.append("/");

		if (month < 10)
			ret.append("0");
		ret.append(month).append("/");

		if (day < 10)
			ret.append("0");
		ret.append(day).append(" ");

		if (getHour() < 10)
			ret.append("0");
		ret.append(getHour());
		ret.append(":");

		if (getMinute() < 10)
			ret.append("0");
		ret.append(getMinute());
		ret.append(":");

		if (getSecond() < 10)
			ret.append("0");
		ret.append(getSecond());

		// Milliseconds appear only when nonzero, padded to three digits, so 5 prints as .005.
		if (millisecond != 0) {
			ret.append(".");
			if (millisecond >= 100) {
				ret.append(millisecond);
			} else if (millisecond >= 10) {
				ret.append("0");
				ret.append(millisecond);
			} else if (millisecond < 10) {
				ret.append("00");
				ret.append(millisecond);
			}
		}
		ret.append(" offset:").append(offset_minutes_east);

		return ret.toString();
	}

	/**
	 * Built with the no-argument constructor, so its offset is zero.
	 */
	public final static DateTimeOffset Null = new DateTimeOffset();

	static class Binding {
		/**
		 * returns the offset from UTC, for the current time, in minutes.
		 */
		public static native int timeZoneMinutesEast();
	}
}
