// Stand-in for the native kernel library: the local zone's offset for DateTimeOffset.
package kernel.com.dorvevik.db;

import java.time.Instant;
import java.time.ZoneId;

public class DateTimeOffset {
    public static class Binding {
        public static int timeZoneMinutesEast() {
            return ZoneId.systemDefault().getRules().getOffset(Instant.now()).getTotalSeconds() / 60;
        }
    }
}
