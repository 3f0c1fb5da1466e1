// Stand-in for the native kernel library: the calendar behind Date, DateTime, Time and Interval ticks.
package kernel;

import java.lang.reflect.Field;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import com.dorvevik.db.ObjectivityException;

/** Date ticks are days, tick 0 = 0001-01-01; DateTime, Time and Interval ticks are 100 ns, DateTime tick 0 = 0001-01-01T00:00. */
public final class Ticks {
    public static final long PER_MILLISECOND = 10000L;
    public static final long PER_SECOND = 1000 * PER_MILLISECOND;
    public static final long PER_MINUTE = 60 * PER_SECOND;
    public static final long PER_HOUR = 60 * PER_MINUTE;
    public static final long PER_DAY = 24 * PER_HOUR;
    private static final long DAY_ZERO = LocalDate.of(1, 1, 1).toEpochDay();

    private Ticks() {}

    public static LocalDate date(long dayTicks) {
        return LocalDate.ofEpochDay(DAY_ZERO + dayTicks);
    }

    public static long dayTicks(LocalDate date) {
        return date.toEpochDay() - DAY_ZERO;
    }

    public static LocalDateTime dateTime(long ticks) {
        return date(Math.floorDiv(ticks, PER_DAY)).atTime(time(ticks));
    }

    public static long ticks(LocalDateTime dateTime) {
        return dayTicks(dateTime.toLocalDate()) * PER_DAY + dateTime.toLocalTime().toNanoOfDay() / 100;
    }

    /** Time of day of a tick value, wrapped into one day. */
    public static LocalTime time(long ticks) {
        return LocalTime.ofNanoOfDay(Math.floorMod(ticks, PER_DAY) * 100);
    }

    /** Ticks of a fractional amount of a unit, rounded to the nearest tick. */
    public static long of(double amount, long unitTicks) {
        return Math.round(amount * unitTicks);
    }

    /** Calendar fields that do not name a real date or time (month 13, February 30, hour 24) are refused. */
    public static ObjectivityException invalid(String what, DateTimeException e) {
        return new ObjectivityException("Invalid " + what + ": " + e.getMessage());
    }

    /** Sets a private field of a Java value object, as the native library does. */
    public static void set(Class<?> owner, Object target, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
