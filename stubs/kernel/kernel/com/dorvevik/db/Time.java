// Stand-in for the native kernel library: Time of day (100 ns ticks since midnight, wrapping at midnight).
package kernel.com.dorvevik.db;

import java.time.DateTimeException;
import java.time.LocalTime;
import java.time.ZoneOffset;

import com.dorvevik.db.Time.TimeKind;

import kernel.Ticks;

public class Time {
    public static class Binding {
        public static void initByTickValue(com.dorvevik.db.Time time, long ticks, int kind) {
            LocalTime t = Ticks.time(ticks);
            Class<?> c = com.dorvevik.db.Time.class;
            Ticks.set(c, time, "hour", t.getHour());
            Ticks.set(c, time, "minute", t.getMinute());
            Ticks.set(c, time, "second", t.getSecond());
            Ticks.set(c, time, "millisecond", t.getNano() / 1000000);
            Ticks.set(c, time, "timeKind", TimeKind.getTimeKind(kind));
        }

        public static long getTickValue(int hour, int minute, int second, int millisecond, int kind) {
            try {
                return LocalTime.of(hour, minute, second, millisecond * 1000000).toNanoOfDay() / 100;
            } catch (DateTimeException e) {
                throw Ticks.invalid("time", e);
            }
        }

        public static long now() {
            return LocalTime.now().toNanoOfDay() / 100;
        }

        public static long utcNow() {
            return LocalTime.now(ZoneOffset.UTC).toNanoOfDay() / 100;
        }

        public static long addTicks(long ticks, int kind, long ticksToAdd) {
            return Math.floorMod(ticks + ticksToAdd, Ticks.PER_DAY);
        }

        public static long addHours(long ticks, int kind, double hours) {
            return addTicks(ticks, kind, Ticks.of(hours, Ticks.PER_HOUR));
        }

        public static long addMinutes(long ticks, int kind, double minutes) {
            return addTicks(ticks, kind, Ticks.of(minutes, Ticks.PER_MINUTE));
        }

        public static long addSeconds(long ticks, int kind, double seconds) {
            return addTicks(ticks, kind, Ticks.of(seconds, Ticks.PER_SECOND));
        }

        public static long addMilliseconds(long ticks, int kind, double milliseconds) {
            return addTicks(ticks, kind, Ticks.of(milliseconds, Ticks.PER_MILLISECOND));
        }

        public static long addInterval(long ticks, int kind, long intervalTicks) {
            return addTicks(ticks, kind, intervalTicks);
        }

        public static long subtractInterval(long ticks, int kind, long intervalTicks) {
            return addTicks(ticks, kind, -intervalTicks);
        }

        /** The signed difference of two times of the same day. */
        public static long subtract(long ticks, int kind, long otherTicks, int otherKind) {
            return ticks - otherTicks;
        }
    }
}
