import java.io.File;

import octopus.utils.misc.Filename;
import octopus.utils.misc.OctopusFile;

/** Lists the Octopus-named files of the directory given, each with its ID and timestamp. */
public class ListOctopusFiles {
  public static void main(String[] args) {
    for (Object file : new OctopusFile(args[0]).listOctopusFiles()) {
      String name = ((File) file).getName();
      System.out.println(name + "  ID " + Filename.extractFileId(name) + "  at "
          + Filename.extractTimestamp(name));
    }
  }
}
