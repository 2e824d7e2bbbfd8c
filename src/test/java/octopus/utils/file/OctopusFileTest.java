/*
 * Exercises the static file helpers of octopus.utils.file.OctopusFile inside a TemporaryFolder
 * that JUnit deletes after each test. The helpers under test are copy, getLastNFiles, readXML from
 * a path, File or URL, writeFile and rm. Each test builds its own files, so no state is shared
 * between tests.
 */
package octopus.utils.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OctopusFileTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  @Test
  public void copiesIntoDirectoryAndOntoFile() throws IOException {
    File source = tmp.newFile("001_20260801_120000.xml");
    OctopusFile.writeFile(source.getPath(), "<a/>");
    File dir = tmp.newFolder("out");

    // When the target is a directory, the copy keeps the source's file name inside it.
    OctopusFile.copy(source.getPath(), dir.getPath());
    assertEquals("<a/>", read(new File(dir, source.getName())));

    File target = new File(dir, "other.xml");
    OctopusFile.copy(source, target);
    assertEquals("<a/>", read(target));
  }

  @Test
  public void copyFailsWhenTargetIsNoDirectoryOrSourceIsMissing() throws IOException {
    File source = tmp.newFile("a.txt");
    try {
      // A plain file as target is expected to raise IOException, and a missing source the narrower
      // FileNotFoundException.
      OctopusFile.copy(source.getPath(), tmp.newFile("b.txt").getPath());
      fail("copied into a plain file");
    } catch (IOException expected) {
    }
    try {
      OctopusFile.copy(new File(tmp.getRoot(), "missing").getPath(), tmp.getRoot().getPath());
      fail("copied a missing file");
    } catch (FileNotFoundException expected) {
    }
  }

  @Test
  public void lastNFilesPutDirectoriesLast() throws IOException {
    File sub = tmp.newFolder("a_dir");
    File b = tmp.newFile("b.txt");
    File c = tmp.newFile("c.txt");
    tmp.newFile("a.txt");

    // The result matches taking the last three entries after sorting by name with directories
    // after files: a.txt, b.txt, c.txt, a_dir gives b, c, a_dir. It does not follow creation
    // order, because a.txt was made last. Asking for 10 of 4 entries returns just the 4.
    assertArrayEquals(new File[] { b, c, sub }, OctopusFile.getLastNFiles(tmp.getRoot().getPath(), 3));
    assertEquals(4, OctopusFile.getLastNFiles(tmp.getRoot(), 10).length);
  }

  @Test(expected = FileNotFoundException.class)
  public void lastNFilesOfMissingDirectory() throws IOException {
    OctopusFile.getLastNFiles(new File(tmp.getRoot(), "missing").getPath(), 1);
  }

  @Test
  public void readXmlFailsOnMissingAndMalformedFiles() throws Exception {
    try {
      // A missing file is expected to give FileNotFoundException. The second file never closes
      // <b>, so it should give JDOMException.
      OctopusFile.readXML(new File(tmp.getRoot(), "missing.xml").getPath());
      fail("read a missing file");
    } catch (FileNotFoundException expected) {
    }
    File bad = tmp.newFile("bad.xml");
    OctopusFile.writeFile(bad.getPath(), "<a><b></a>");
    try {
      OctopusFile.readXML(bad);
      fail("parsed malformed XML");
    } catch (JDOMException expected) {
    }
  }

  @Test
  public void readXmlFetchesNoExternalEntity() throws Exception {
    File secret = tmp.newFile("secret.txt");
    OctopusFile.writeFile(secret.getPath(), "SECRET");
    File xml = tmp.newFile("001_20260801_120000.xml");
    // The DOCTYPE declares an external entity that points at the secret file, and the entity is
    // referenced inside c.
    OctopusFile.writeFile(xml.getPath(), "<!DOCTYPE r [<!ENTITY e SYSTEM \"" + secret.toURI()
        + "\">]><r><c>x &e;</c><d>kept</d></r>");

    for (Document doc : new Document[] { OctopusFile.readXML(xml),
        OctopusFile.readXML(xml.toURI().toURL()) }) {
      // The reference contributes no text, leaving "x ", while d still parses. Both the File and
      // the URL overloads must neither load the entity nor fail on it.
      assertEquals("x ", doc.getRootElement().getChildText("c"));
      assertEquals("kept", doc.getRootElement().getChildText("d"));
    }
  }

  @Test
  public void writeFileReplacesContent() throws IOException {
    File file = tmp.newFile("out.txt");
    OctopusFile.writeFile(file.getPath(), "first, longer text");
    // The second text is shorter, so an exact match proves the file is truncated rather than
    // overwritten in place with the old tail left behind.
    OctopusFile.writeFile(file.getPath(), "second");
    assertEquals("second", read(file));
  }

  @Test
  public void rmRemovesTreeAndReportsMissingPath() throws IOException {
    File dir = tmp.newFolder("tree", "sub");
    new File(dir, "f.txt").createNewFile();
    File tree = new File(tmp.getRoot(), "tree");

    // rm returns true after removing a directory that still holds a subfolder and a file, and
    // false for a path that no longer exists.
    assertTrue(OctopusFile.rm(tree.getPath()));
    assertFalse(tree.exists());
    assertFalse(OctopusFile.rm(tree));
  }
}
