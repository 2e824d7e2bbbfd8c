package octopus.utils.date;

import java.util.Date;

import octopus.utils.misc.Filename;

public class OctopusTimestamp implements CustomTimestamp {
  /**
   * Returns system timestamp according to default Octopus format, yyyyMMdd_HHmmss.
   * 
   * @see octopus.utils.misc.Filename
   */
  public String toString() {
    // Each call formats the current time, so two calls can differ.
    return Filename.toStringDate(new Date());
  }

}
