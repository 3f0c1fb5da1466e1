package com.dorvevik.db;

/***************************************************************************************************
 * Represents a time interval.
 **************************************************************************************************/
public class Interval extends Object {

    /**
     * Two Intervals are equal when their ticks match, except at zero ticks, where the Null
     * instance and a real zero interval are kept apart by also comparing isNull.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Interval))
            return false;
        if (obj == this)
            return true;
        Interval other = (Interval) obj;
        if (other.ticks != this.ticks)
            return false;
        // Null holds zero ticks, so without this check Interval.Null would equal new Interval(0).
        if (this.ticks == 0)
            return other.isNull() == this.isNull();
        return true;
    }

    /**
     * Built from the ticks only, so Null and a zero interval share a hash code; that is allowed
     * because equal objects still hash alike.
     */
    @Override
    public int hashCode() {
        return Long.valueOf(this.ticks).hashCode();
    }

    /**
     * Initializes a new non-null instance of the Interval structure to the specified number of ticks.
     * 
     * @param ticks
     *            Ticks representing the value
     */
    public Interval(long ticks) {
        // Any long is taken as is, including negative values for negative intervals.
        this.ticks = ticks;
        m_isNull = false;
    }

    /**
     * Gets the number of ticks that represent the value of this instance.
     * 
     * @return The number of ticks that represent the value of this instance.
     */
    public long getTicks() {
        return this.ticks;
    }

    /**
     * Interval is null
     */
    public boolean isNull() {
        return m_isNull;
    }

    /** Just to initialize the static final Interval Null */
    private Interval() {
        // Zero ticks plus the null flag marks the single Null instance; the tick accessors on it
        // report zero rather than throwing.
        this.ticks = 0;
        m_isNull = true;
    }

    /**
     * Initializes a new instance of the Interval structure to a specified number of days, hours,
     * minutes, seconds, and milliseconds.
     * 
     * @param days
     *            The number of days.
     * @param hours
     *            The number of hours.
     * @param minutes
     *            The number of minutes.
     * @param seconds
     *            The number of seconds.
     * @param milliseconds
     *            The number of milliseconds.
     */
    public Interval(int days, int hours, int minutes, int seconds, int milliseconds) {
        this.ticks = Binding.getTickValue(days, hours, minutes, seconds, milliseconds);
        m_isNull = false;
    }

    /**
     * Throws when this instance is Null; used by operations that have no meaning without a value.
     */
    private void operateAgainstNullCheck(String operation) {
        if (isNull())
            throw new ObjectivityException("Cannot call " + operation + " on a null Interval");

    }

    /**
     * Gets the days component of the time interval represented by the current Interval structure.
     * 
     * @return The number of whole days represented by the current Interval structure.
     */
    public int getDays() {
        // Integer division truncates toward zero, so a negative interval gives negative
        // components, e.g. -1.5 days gives -1 day and -12 hours.
        return (int) (this.ticks / TicksPerDay);
    }

    /**
     * Gets the hours component of the time interval represented by the current Interval structure.
     * 
     * @return The number of whole hours represented by the current Interval structure.
     */
    public int getHours() {
        // The remainder keeps the sign of the ticks, so every component of a negative interval is
        // zero or negative.
        return (int) (this.ticks % TicksPerDay / TicksPerHour);
    }

    /**
     * Gets the minutes component of the time interval represented by the current Interval structure.
     * 
     * @return The number of whole minutes represented by the current Interval structure.
     */
    public int getMinutes() {
        return (int) (this.ticks % TicksPerHour / TicksPerMinute);
    }

    /**
     * Gets the seconds component of the time interval represented by the current Interval structure.
     * 
     * @return The number of whole seconds represented by the current Interval structure.
     */
    public int getSeconds() {
        return (int) (this.ticks % TicksPerMinute / TicksPerSecond);
    }

    /**
     * Gets the milliseconds component of the time interval represented by the current Interval
     * structure.
     * 
     * @return The number of whole milliseconds represented by the current Interval structure.
     */
    public int getMilliseconds() {
        return (int) (this.ticks % TicksPerSecond / TicksPerMillisecond);
    }

    /**
     * Gets the microseconds component of the time interval represented by the current Interval
     * structure.
     * 
     * @return The number of whole microseconds represented by the current Interval structure.
     */
    public int getMicroseconds() {
        // One tick is 100 nanoseconds, so TicksPerMicrosecond is 10 and this component ranges 0 to
        // 999.
        return (int) (this.ticks % TicksPerMillisecond / TicksPerMicrosecond);
    }

    /**
     * Gets the value of the current Interval structure expressed in whole and fractional days.
     * 
     * @return The total number of days represented by the current Interval.
     */
    public double getTotalDays() {
        return ((double) this.ticks / (double) TicksPerDay);
    }

    /**
     * Gets the value of the current Interval structure expressed in whole and fractional hours.
     * 
     * @return The total number of hours represented by the current Interval.
     */
    public double getTotalHours() {
        return ((double) this.ticks / (double) TicksPerHour);
    }

    /**
     * Gets the value of the current Interval structure expressed in whole and fractional minutes.
     * 
     * @return The total number of minutes represented by the current Interval.
     */
    public double getTotalMinutes() {
        return ((double) this.ticks / (double) TicksPerMinute);
    }

    /**
     * Gets the value of the current Interval structure expressed in whole and fractional seconds.
     * 
     * @return The total number of seconds represented by the current Interval.
     */
    public double getTotalSeconds() {
        return ((double) this.ticks / (double) TicksPerSecond);
    }

    /**
     * Adds a specified time interval to the current Interval structure to return a Interval that
     * represents the sum of these two time intervals.
     * 
     * @param value
     *            A time interval.
     * @return An Interval that represents value added to the current Interval.
     */
    public Interval add(Interval value) {
        // Both operands must hold a value; the receiver failing raises ObjectivityException, while
        // a Null argument raises IllegalArgumentException.
        if (isNull()) {
            throw new ObjectivityException("Cannot add to a null DateTime");
        }
        if (value.isNull()) {
            throw new IllegalArgumentException("value");
        }
        return new Interval(Binding.add(this.ticks, value.ticks));
    }

    /**
     * Subtracts another Interval from this instance.
     * 
     * @param value
     *            A time interval.
     * @return An Interval that is equivalent to the difference between this instance and value.
     */
    public Interval subtract(Interval value) {
        // Same null rules as add: the receiver raises ObjectivityException, and the argument
        // raises IllegalArgumentException.
        if (isNull()) {
            throw new ObjectivityException("Cannot substract from a null DateTime");
        }
        if (value.isNull()) {
            throw new IllegalArgumentException("value");
        }
        return new Interval(Binding.subtract(this.ticks, value.ticks));
    }

    /**
     * Compares this instance to a second Interval and returns an integer that indicates whether the
     * value of this instance is shorter than, equal to, or longer than the second Interval.
     * 
     * @param value
     *            A time interval to compare.
     * @return A signed number indicating the relative values of this instance and the value
     *         parameter.
     */
    public int compareTo(Interval value) {
        // Compares raw ticks only, so Null orders as equal to a zero interval here even though
        // equals keeps them apart.
        if (this.ticks == value.ticks) {
            return 0;
        } else if (this.ticks < value.ticks) {
            return -1;
        }

        return 1;
    }

    /**
     * Returns a new Interval whose value is the negated value of this instance.
     * 
     * @return The negated value.
     */
    public Interval negate() {
        operateAgainstNullCheck("negate");
        return new Interval(Binding.negate(this.ticks));

    }

    /**
     * Returns a signed Interval whose value is the absolute value of the current Interval.
     * 
     * @return The absolute value of this instance.
     */
    public Interval duration() {
        // Despite the method name, this returns the absolute value of the ticks, as the Javadoc
        // states.
        operateAgainstNullCheck("duration");
        return new Interval(Binding.duration(this.ticks));
    }

    /**
     * Creates a new Interval that represents the specified number of whole and fractional days.
     * 
     * @param value
     *            Days to be converted.
     * @return A Interval that represents value.
     */
    public static Interval fromDays(double value) {
        return new Interval(Binding.fromDays(value));
    }

    /**
     * Creates a new Interval that represents the specified number of whole and fractional hours.
     * 
     * @param value
     *            Hours to be converted.
     * @return A Interval that represents value.
     */
    public static Interval fromHours(double value) {
        return new Interval(Binding.fromHours(value));
    }

    /**
     * Creates a new Interval that represents the specified number of whole and fractional minutes.
     * 
     * @param value
     *            Minutes to be converted.
     * @return A Interval that represents value.
     */
    public static Interval fromMinutes(double value) {
        return new Interval(Binding.fromMinutes(value));
    }

    /**
     * Creates a new Interval that represents the specified number of whole and fractional seconds.
     * 
     * @param value
     *            Seconds to be converted.
     * @return A Interval that represents value.
     */
    public static Interval fromSeconds(double value) {
        return new Interval(Binding.fromSeconds(value));
    }

    /**
     * Creates a new Interval that represents the specified number of whole and fractional
     * milliseconds.
     * 
     * @param value
     *            Milliseconds to be converted.
     * @return A Interval that represents value.
     */
    public static Interval fromMilliseconds(double value) {
        return new Interval(Binding.fromMilliseconds(value));
    }

    @Override
    public String toString() {

        if (isNull())
            return "Null Interval";
        // Each component is zero-padded to two digits; for -9 to -1 the text "-0" plus the
        // negative number gives "-0-5", and the second minus is then removed to get "-05".
        StringBuilder ret = new StringBuilder();

        int days = getDays();
        if (days < 10 && days >= 0)
            ret.append("Days: 0" + days);
        else if (days < 0 && days > -10) {
            ret.append("Days: -0" + days);
            // lastIndexOf finds the sign that belongs to the number, not the one typed before the
            // padding zero.
            ret.deleteCharAt(ret.lastIndexOf("-"));
        } else
            ret.append("Days: " + days);

        int hours = getHours();
        if (hours < 10 && hours >= 0)
            ret.append(" Hours: 0" + hours);
        else if (hours < 0 && hours > -10) {
            ret.append(" Hours: -0" + hours);
            ret.deleteCharAt(ret.lastIndexOf("-"));
        } else
            ret.append(" Hours: " + hours);

        int minutes = getMinutes();
        if (minutes < 10 && minutes >= 0)
            ret.append(" Minutes: 0" + minutes);
        else if (minutes < 0 && minutes > -10) {
            ret.append(" Minutes: -0" + minutes);
            ret.deleteCharAt(ret.lastIndexOf("-"));
        } else
            ret.append(" Minutes: " + minutes);

        int seconds = getSeconds();
        if (seconds < 10 && seconds >= 0)
            ret.append(" Seconds: 0" + seconds);
        else if (seconds < 0 && seconds > -10) {
            ret.append(" Seconds: -0" + seconds);
            ret.deleteCharAt(ret.lastIndexOf("-"));
        } else
            ret.append(" Seconds: " + seconds);

        int milliseconds = getMilliseconds();
        if (milliseconds < 10 && milliseconds >= 0)
            ret.append(" Milliseconds: 0" + milliseconds);
        else if (milliseconds < 0 && milliseconds > -10) {
            ret.append(" Milliseconds: -0" + milliseconds);
            ret.deleteCharAt(ret.lastIndexOf("-"));
        } else
            ret.append(" Milliseconds: " + milliseconds);

        int microseconds = getMicroseconds();
        if (microseconds < 10 && microseconds >= 0)
            ret.append(" Microseconds: 0" + microseconds);
        else if (microseconds < 0 && microseconds > -10) {
            ret.append(" Microseconds: -0" + microseconds);
            ret.deleteCharAt(ret.lastIndexOf("-"));
        } else
            ret.append(" Microseconds: " + microseconds);

        return ret.toString();
    }

    /**
     * This is the only instance built by the private constructor, so it is the only Interval whose
     * isNull is true.
     */
    public static final Interval Null = new Interval();

    private long ticks;

    private final boolean m_isNull;

    // constants
    final static long TicksPerDay = 864000000000L;
    /**
     * Each unit is a multiple of the one below: 10 ticks make a microsecond, 10,000 a millisecond
     * and 10,000,000 a second.
     */
    final static long TicksPerHour = 36000000000L;
    final static long TicksPerMinute = 600000000L;
    final static long TicksPerSecond = 10000000L;
    final static long TicksPerMillisecond = 10000L;
    final static long TicksPerMicrosecond = 10L;

    static {
        // The tick arithmetic runs in native code, so loading this class first makes sure the
        // native kernel is started.
        Objy.startup();
    }

    /**
     * Boilerplate methods to interface with the native kernel.
     */
    static class Binding {
        /**
         * Computes the number of ticks for the given days, hours, minutes, seconds and milliseconds.
         */
        static native long getTickValue(int days, int hours, int minutes, int seconds, int milliseconds);

        /**
         * add
         * 
         */
        static native long add(long this_, long value);

        /**
         * subtract
         * 
         */
        static native long subtract(long this_, long value);

        /**
         * negate
         * 
         */
        static native long negate(long this_);

        /**
         * duration
         * 
         */
        static native long duration(long this_);

        /**
         * fromDays
         * 
         */
        static native long fromDays(double value);

        /**
         * fromHours
         * 
         */
        static native long fromHours(double value);

        /**
         * fromMinutes
         * 
         */
        static native long fromMinutes(double value);

        /**
         * fromSeconds
         * 
         */
        static native long fromSeconds(double value);

        /**
         * fromMilliseconds
         * 
         */
        static native long fromMilliseconds(double value);

    }

}
