package octopus.utils.file;

import java.io.File;
import java.util.Comparator;

/**
 * Custom Comparator for files.
 * 
 * The comparator class forces files with directory bit set to behave as having a higher value than
 * other files.
 * 
 */
public class FileComparator implements Comparator {
  /**
   * Directories rank above files, so ascending sorts put them last.
   */
  private int GREATER_THAN = 1, EQUAL_TO = 0, LESS_THAN = -1;

  /**
   * Implement Comparator interface
   * 
   * @param file0
   *          Object
   * @param file1
   *          Object
   * @return Either 1, 0, or -1
   */
  public int compare(Object file0, Object file1) {
    if (((File) file0).isDirectory()) {
      // Are both files directories? Compare by path.
      if (((File) file1).isDirectory()) {
        // Both directories: ordered by the abstract pathname.
        return ((File) file0).compareTo((File) file1);
      } else {
        // Directory has higher precedence
        return GREATER_THAN;
      }
    } else {
      // file0 is normal file; is file1 a directory?
      if (((File) file1).isDirectory()) {
        // A plain file always ranks below a directory.
        return LESS_THAN;
        // file0 is normal file and file1 is also normal as third case
      } else {
        return ((File) file0).compareTo((File) file1);
      }
    }
  }
}
