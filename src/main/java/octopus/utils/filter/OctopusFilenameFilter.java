/*
 * File filter that keeps entries by their name alone; the directory argument is never read.
 */
package octopus.utils.filter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OctopusFilenameFilter implements FilenameFilter {
  /**
   * For example, 123_12345678_123456.txt matches, and any text may follow.
   */
  String octopusFormat = "^\\d{3}_\\d{8}_\\d{6}.*";

  public boolean accept(File dir, String name) {
    Pattern pattern = Pattern.compile(octopusFormat);
    Matcher matcher = pattern.matcher(name);
    if (matcher.matches()) {
      return true;
    } else {
      return false;
    }
  }
}
