/*
 * Checks Time's formatted stamp layout, that toTimestamp keeps the exact milliseconds, and that
 * waitHere blocks for at least the given time.
 */
package octopus.utils.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class TimeTest {
  @Test
  public void stampConversionAndSleep() {
    assertTrue(Time.timeStamp().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d (AM|PM)"));
    assertEquals(1234567L, Time.toTimestamp(new Date(1234567L)).getTime());

    long start = System.currentTimeMillis();
    Time.waitHere(200);
    assertTrue(System.currentTimeMillis() - start >= 200);
  }
}
