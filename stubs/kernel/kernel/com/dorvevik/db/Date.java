// Stand-in for the native kernel library: Date calendar (ticks are days, tick 0 = 0001-01-01).
package kernel.com.dorvevik.db;

import java.time.DateTimeException;
import java.time.LocalDate;

import kernel.Ticks;

public class Date {
    public static class Binding {
        public static void initByTickValue(com.dorvevik.db.Date date, long ticks) {
            LocalDate d = Ticks.date(ticks);
            Ticks.set(com.dorvevik.db.Date.class, date, "year", d.getYear());
            Ticks.set(com.dorvevik.db.Date.class, date, "month", d.getMonthValue());
            Ticks.set(com.dorvevik.db.Date.class, date, "day", d.getDayOfMonth());
        }

        public static long getTickValue(int year, int month, int day) {
            try {
                return Ticks.dayTicks(LocalDate.of(year, month, day));
            } catch (DateTimeException e) {
                throw Ticks.invalid("date", e);
            }
        }

        public static long today() {
            return Ticks.dayTicks(LocalDate.now());
        }

        public static long addYears(long ticks, int years) {
            return Ticks.dayTicks(Ticks.date(ticks).plusYears(years));
        }

        public static long addMonths(long ticks, int months) {
            return Ticks.dayTicks(Ticks.date(ticks).plusMonths(months));
        }

        public static long addDays(long ticks, int days) {
            return ticks + days;
        }

        public static boolean isLeapYear(int year) {
            return java.time.Year.isLeap(year);
        }

        public static int daysInMonth(int year, int month) {
            try {
                return java.time.YearMonth.of(year, month).lengthOfMonth();
            } catch (DateTimeException e) {
                throw Ticks.invalid("month", e);
            }
        }
    }
}
