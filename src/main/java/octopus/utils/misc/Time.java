package octopus.utils.misc;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Time {
  public static final long SECOND = 1000;
  /**
   * 60 * 1000 = 60000 milliseconds.
   */
  public static final long MINUTE = SECOND * 60;

  /**
   * Return a date-time tag in the CST timezone; this aims to provide a central location to control
   * date-time format. Format: MM.dd.yyyy hh:mm:ss a.
   * 
   * @return Timestamp
   */
  public static String timeStamp() {
    // The "CST" zone ID is resolved by TimeZone at each call.
    TimeZone cst = TimeZone.getTimeZone("CST");
    Date now = new Date();
    // hh is a 12-hour clock, so the AM/PM marker from "a" is needed to tell times apart.
    DateFormat sdf = new SimpleDateFormat("MM.dd.yyyy hh:mm:ss a");
    sdf.setTimeZone(cst);
    return sdf.format(now);
  }

  /**
   * Convenience function to convert a java.util.Date to a java.sql.Timestamp object.
   * Valuable while running SQL queries or updates to the DB.
   * 
   * @param time
   *          The java.util.Date object
   * @return Proper Timestamp object
   */
  public static Timestamp toTimestamp(Date time) {
    // Keeps millisecond precision; a null date throws NullPointerException.
    return new Timestamp(time.getTime());
  }

  /**
   * Convenience function to keep the program sleep for a while and this simplifies usage with try
   * and catch
   * 
   * @param ms
   *          Milliseconds to sleep
   */
  public static void waitHere(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
      // Keeps the interrupt for the caller to see.
      Thread.currentThread().interrupt();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
