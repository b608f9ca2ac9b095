/*
 * Splits a time on ':' and parses part 0 or 1; for example, "09:30:00" gives hour 9 and minute 30.
 */
package co.valmera.app.data.model.days;

/** Reads the parts of a time kept as "HH:mm:ss". */
public class Day {
    public static int getHour(String time) {
        return Integer.parseInt(time.split(":")[0]);
    }

    public static int getMinute(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }
}
