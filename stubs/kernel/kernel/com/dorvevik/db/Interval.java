// Stand-in for the native kernel library: Interval arithmetic (100 ns ticks).
package kernel.com.dorvevik.db;

import kernel.Ticks;

public class Interval {
    public static class Binding {
        public static long getTickValue(int days, int hours, int minutes, int seconds, int milliseconds) {
            return days * Ticks.PER_DAY + hours * Ticks.PER_HOUR + minutes * Ticks.PER_MINUTE
                    + seconds * Ticks.PER_SECOND + milliseconds * Ticks.PER_MILLISECOND;
        }

        public static long add(long this_, long value) {
            return this_ + value;
        }

        public static long subtract(long this_, long value) {
            return this_ - value;
        }

        public static long negate(long this_) {
            return -this_;
        }

        public static long duration(long this_) {
            return Math.abs(this_);
        }

        public static long fromDays(double value) {
            return Ticks.of(value, Ticks.PER_DAY);
        }

        public static long fromHours(double value) {
            return Ticks.of(value, Ticks.PER_HOUR);
        }

        public static long fromMinutes(double value) {
            return Ticks.of(value, Ticks.PER_MINUTE);
        }

        public static long fromSeconds(double value) {
            return Ticks.of(value, Ticks.PER_SECOND);
        }

        public static long fromMilliseconds(double value) {
            return Ticks.of(value, Ticks.PER_MILLISECOND);
        }
    }
}
