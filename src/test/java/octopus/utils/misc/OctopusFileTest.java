/*
 * Tests the instance listing and copy methods of octopus.utils.misc.OctopusFile on files in a
 * TemporaryFolder.
 */
package octopus.utils.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OctopusFileTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void listsAllSortedOrOnlyOctopusFiles() throws IOException {
    File late = tmp.newFile("002_20260801_120000.xml");
    File early = tmp.newFile("001_20260802_120000.txt");
    File other = tmp.newFile("notes.txt");
    // rejected by the filter: two-digit ID, letters in the date
    tmp.newFile("01_20260801_120000.xml");
    tmp.newFile("003_2026080a_120000.xml");

    // Only names with a three-digit ID and an all-digit date and time pass. The order follows the
    // names, 001 before 002, not the dates inside them.
    assertEquals(Arrays.asList(early, late), new OctopusFile(tmp.getRoot()).listOctopusFiles());
    // listFiles returns all five entries unfiltered. notes.txt sorts after the digit-led names and
    // comes last.
    assertEquals(5, new OctopusFile(tmp.getRoot().getPath()).listFiles().size());
    assertEquals(other, new OctopusFile(tmp.getRoot()).listFiles().lastElement());
  }

  @Test
  public void listingAMissingDirectoryGivesAnEmptyList() {
    // A missing directory gives empty lists, not null or an exception.
    OctopusFile missing = new OctopusFile(new File(tmp.getRoot(), "missing"));
    assertTrue(missing.listFiles().isEmpty());
    assertTrue(missing.listOctopusFiles().isEmpty());
  }

  @Test
  public void copyWaitsForCpAndReportsFailure() throws IOException {
    File source = tmp.newFile("001_20260801_120000.xml");
    Files.write(source.toPath(), "<a/>".getBytes("UTF-8"));
    File dir = tmp.newFolder("out");

    // copy reports success as a boolean. The content check right after the call relies on the copy
    // having finished before it returns.
    assertTrue(new OctopusFile().copy(source.getPath(), dir.getPath()));
    assertEquals("<a/>", new String(Files.readAllBytes(new File(dir, source.getName()).toPath()),
        "UTF-8"));
    assertFalse(new OctopusFile().copy(new File(tmp.getRoot(), "missing").getPath(), dir.getPath()));
  }
}
