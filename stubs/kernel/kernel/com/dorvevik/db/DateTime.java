// Stand-in for the native kernel library: DateTime calendar (100 ns ticks of the wall clock of the value's kind).
package kernel.com.dorvevik.db;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import com.dorvevik.db.DateTime.TimeKind;

import kernel.Ticks;

public class DateTime {
    public static class Binding {
        public static void initByTickValue(com.dorvevik.db.DateTime datetime, long ticks, int kind) {
            LocalDateTime t = Ticks.dateTime(ticks);
            Class<?> c = com.dorvevik.db.DateTime.class;
            Ticks.set(c, datetime, "year", t.getYear());
            Ticks.set(c, datetime, "month", t.getMonthValue());
            Ticks.set(c, datetime, "day", t.getDayOfMonth());
            Ticks.set(c, datetime, "hour", t.getHour());
            Ticks.set(c, datetime, "minute", t.getMinute());
            Ticks.set(c, datetime, "second", t.getSecond());
            Ticks.set(c, datetime, "millisecond", t.getNano() / 1000000);
            Ticks.set(c, datetime, "timeKind", TimeKind.getTimeKind(kind));
        }

        public static long getTickValue(int year, int month, int day, int hour, int minute, int second, int millisecond, int kind) {
            try {
                return Ticks.ticks(LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000));
            } catch (DateTimeException e) {
                throw Ticks.invalid("date and time", e);
            }
        }

        public static long now() {
            return Ticks.ticks(LocalDateTime.now());
        }

        public static long utcNow() {
            return Ticks.ticks(LocalDateTime.now(ZoneOffset.UTC));
        }

        public static long today() {
            return Ticks.dayTicks(LocalDate.now()) * Ticks.PER_DAY;
        }

        public static long addYears(long ticks, int kind, int years) {
            return Ticks.ticks(Ticks.dateTime(ticks).plusYears(years));
        }

        public static long addMonths(long ticks, int kind, int months) {
            return Ticks.ticks(Ticks.dateTime(ticks).plusMonths(months));
        }

        public static long addDays(long ticks, int kind, double days) {
            return ticks + Ticks.of(days, Ticks.PER_DAY);
        }

        public static long addHours(long ticks, int kind, double hours) {
            return ticks + Ticks.of(hours, Ticks.PER_HOUR);
        }

        public static long addMinutes(long ticks, int kind, double minutes) {
            return ticks + Ticks.of(minutes, Ticks.PER_MINUTE);
        }

        public static long addSeconds(long ticks, int kind, double seconds) {
            return ticks + Ticks.of(seconds, Ticks.PER_SECOND);
        }

        public static long addMilliseconds(long ticks, int kind, double milliseconds) {
            return ticks + Ticks.of(milliseconds, Ticks.PER_MILLISECOND);
        }

        public static long addTicks(long ticks, int kind, long addedTicks) {
            return ticks + addedTicks;
        }
    }
}
