/*
 * Checks Filename's parsing of names built from an ID, a date and a time separated by underscores,
 * together with its extension, rename and delete helpers.
 */
package octopus.utils.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import octopus.utils.date.OctopusTimestamp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilenameTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void extensionAndId() {
    // Only the part after the last dot counts, and a name without a dot gives null.
    assertEquals("gz", Filename.getExtension("001_20260801_120000.tar.gz"));
    assertNull(Filename.getExtension("README"));
    // The extension match ignores case.
    assertTrue(Filename.hasExtension("001_20260801_120000.XML", "xml"));
    assertFalse(Filename.hasExtension("README", "xml"));
    assertEquals("001", Filename.extractFileId("001_20260801_120000.xml"));
    assertNull(Filename.extractFileId("01"));
  }

  @Test
  public void dateInFileNameAndBack() throws Exception {
    // The date is parsed in the default time zone, which is the zone extractDate is expected to
    // use.
    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-08-01 13:14:15");
    assertEquals(date, Filename.extractDate("001_20260801_131415.xml"));
    assertEquals(new Timestamp(date.getTime()), Filename.extractTimestamp("001_20260801_131415.xml"));
    assertEquals("20260801_131415", Filename.toStringDate(date));
    // OctopusTimestamp prints eight digits, an underscore and six digits, the same layout
    // toStringDate produces.
    assertTrue(new OctopusTimestamp().toString().matches("\\d{8}_\\d{6}"));
  }

  @Test(expected = NullPointerException.class)
  public void timestampOfNameWithoutDate() {
    // An unparsable date part is expected to throw NullPointerException rather than return null.
    Filename.extractTimestamp("001_notadate.xml");
  }

  @Test
  public void renamesAndDeletes() throws IOException {
    String dir = tmp.getRoot().getPath();
    tmp.newFile("a.txt");
    File other = tmp.newFolder("other");

    assertTrue(Filename.rename(dir, "a.txt", "b.txt"));
    assertTrue(Filename.rename(dir, "b.txt", other.getPath(), "c.txt"));
    File moved = new File(other, "c.txt");
    assertTrue(moved.exists());

    File kept = tmp.newFile("d.txt");
    // delete returns false because the first path is missing, yet both existing files are gone
    // afterwards. It keeps going after a failure.
    assertFalse(Filename.delete(new String[] { new File(dir, "missing").getPath(), moved.getPath(),
        kept.getPath() }));
    assertFalse(moved.exists() || kept.exists());
  }
}
