package octopus.utils.misc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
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

    assertEquals(Arrays.asList(early, late), new OctopusFile(tmp.getRoot()).listOctopusFiles());
    assertEquals(5, new OctopusFile(tmp.getRoot().getPath()).listFiles().size());
    assertEquals(other, new OctopusFile(tmp.getRoot()).listFiles().lastElement());
  }
}
