package octopus.utils.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * 
 * In Octopus, we assume file names are unique all the time.
 * 
 * 
 */
public class OctopusFile {
  // Copy one file to the target directory
  public static void copy(String source_filename, String target_directory) throws IOException {
    // Copies into target_directory under the source's own name, overwriting a file already there.
    File source_file = new File(source_filename);
    File target_dir = new File(target_directory);

    // Does the file exist and if so is it really a file
    if (source_file.exists() && !source_file.isFile())
      throw new IOException("'" + source_filename + "' is not a file!");
    // A missing source passes the check above; opening it in copy(File, File) then throws
    // FileNotFoundException.
    if (target_dir.exists() && target_dir.isDirectory()) {
      // Means both source file and target directory are valid. Copy the file.
      copy(source_file, new File(target_directory, source_file.getName()));
    } else
      throw new IOException("'" + target_directory + "' is not valid!");
  }

  // Copy the content of one file into another
  public static void copy(File source_file, File target_file) throws IOException {
    // The target is created or truncated before any data is read; both streams are closed on
    // every path.
    try (FileInputStream source_in = new FileInputStream(source_file);
        FileOutputStream target_out = new FileOutputStream(target_file)) {
      // Copies in chunks of up to 1024 bytes; len is the count actually read, so the last partial
      // chunk is written exactly.
      byte[] buf = new byte[1024];
      int len = 0;

      while ((len = source_in.read(buf)) != -1) {
        target_out.write(buf, 0, len);
      }
    }
  }

  // Sorts the files of the directory and returns the last n of them
  public static File[] getLastNFiles(String target_dir, int last_n) throws FileNotFoundException {
    File dir = new File(target_dir);
    if (!dir.exists()) {
      // Only existence is checked here; the message shows the name without its parent path.
      throw new FileNotFoundException("'" + dir.getName() + "' is not found!");
    }

    return getLastNFiles(dir, last_n);
  }

  public static File[] getLastNFiles(File dir, int last_n) {
    File[] files = dir.listFiles();
    // Null when dir is not a readable directory: there are no entries then.
    if (files == null)
      files = new File[0];
    // Plain files sort first by path and directories last, so the returned tail favours
    // directories.
    Arrays.sort(files, new FileComparator());

    int arraySize = files.length;
    // Caps last_n at the number of entries; e.g. 2 entries and last_n 5 gives 2.
    if (arraySize < last_n) {
      last_n = arraySize;
    }

    File[] lastFiles = new File[last_n];

    try {
      for (int i = 0; i < last_n; i++) {
        // Takes the tail of the sorted list: with 5 entries and last_n 3 it copies indexes 2, 3
        // and 4.
        lastFiles[i] = files[arraySize - last_n + i];
      }
    } catch (Exception ex) {
      System.out.println("ERROR: " + ex);
    }
    return lastFiles;
  }

  /**
   * Parses an XML file from the file path and return the JDOM Document object.
   * 
   * @param url
   *          The URL of the XML file
   * @return JDOM's Document object
   * @throws JDOMException
   *           Could be thrown if the file cannot be parsed correctly
   * @throws IOException
   *           Could be thrown if the file cannot be loaded from the URL
   * 
   */
  public static Document readXML(URL url) throws JDOMException, IOException {
    // A null URL is reported as a read failure.
    if (url == null) {
      throw new IOException("Unable to read file, '" + url + "'");
    }

    Document config = null;
    SAXBuilder builder = new SAXBuilder();
    // Do not resolve external entities
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    // External general and parameter entities are both switched off before build, so the document
    // is parsed without fetching them.
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // JDOM sets external-general-entities from this flag after the features above; entities are
    // kept as EntityRef objects.
    builder.setExpandEntities(false);

    try {
      config = builder.build(url);
    } catch (JDOMException jdomex) {
      // Rethrown with only the URL in the message; the parser's text is not carried over.
      throw new JDOMException("Unable to parse xml file, '" + url.toString() + "'");
    } catch (IOException ioex) {
      throw new IOException("Unable to read file, '" + url.toString() + "'");
    }

    return config;
  }

  /**
   * Parses an XML file from the file path and return the JDOM Document object.
   * 
   * @param xmlFile
   *          The absolute file path of the XML file
   * @return JDOM's Document object
   * @throws FileNotFoundException
   *           Thrown if the xml file cannot be found
   * @throws JDOMException
   *           Could be thrown if the file cannot be parsed correctly
   * @throws IOException
   *           Could be thrown if the file cannot be read
   * 
   * @see octopus.utils.file.OctopusFile#readXML(URL)
   */
  public static Document readXML(String xmlFile) throws FileNotFoundException, JDOMException,
      IOException {
    File file = new File(xmlFile);
    // Checked here so the message holds the path as given.
    if (!file.exists())
      throw new FileNotFoundException("ERROR: '" + xmlFile + "' does not exist!");

    return readXML(file);
  }

  /**
   * Parses an XML file from the file object and return the JDOM Document object.
   * 
   * @param file
   *          The XML file
   * @return JDOM's Document object
   * @throws JDOMException
   *           Could be thrown if the file cannot be parsed correctly
   * @throws IOException
   *           Could be thrown if the file cannot be read
   * @throws FileNotFoundException
   *           Thrown if the xml file cannot be found
   * 
   * @see octopus.utils.file.OctopusFile#readXML(URL)
   */
  public static Document readXML(File file) throws JDOMException, IOException, FileNotFoundException {
    // Same entity settings and error wrapping as readXML(URL), but messages show only the file
    // name.
    if (!file.exists())
      throw new FileNotFoundException("ERROR: '" + file + "' does not exist!");

    Document config = null;
    SAXBuilder builder = new SAXBuilder();
    // Do not resolve external entities
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setExpandEntities(false);

    try {
      config = builder.build(file);
    } catch (JDOMException jdomex) {
      throw new JDOMException("ERROR: Unable to parse xml file, '" + file.getName() + "'");
    } catch (IOException ioex) {
      throw new IOException("ERROR: Unable to read file, '" + file.getName() + "'");
    }

    return config;
  }

  /**
   * Set up the file to write output to or reset existing file
   * 
   * @param filePath
   *          The full absolute path of the file
   * @throw IOException If the write fails
   */
  public static void writeFile(String filePath, String data) throws IOException {
    // FileWriter truncates an existing file, so data replaces its whole content.
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
      writer.write(data);
    } catch (IOException ioex) {
      // The original exception message is replaced by one naming the path.
      throw new IOException("Error: Unable write '" + filePath + "'");
    }
  }

  /**
   * Remove a file or directory specified in the user argument.
   * 
   * @param fileAbsolutePath
   *          The full absolute path of file
   * @return Indication of success or failure
   */
  public static boolean rm(String fileAbsolutePath) {
    return rm(new File(fileAbsolutePath));
  }

  /**
   * Remove a file or directory specified in the user argument.
   * 
   * @param fileObj
   *          The file to delete
   * @return Indication of success or failure
   */
  public static boolean rm(File fileObj) {
    if (fileObj.exists()) {
      if (fileObj.isDirectory()) {
        // Children are removed first because delete only succeeds on an empty directory.
        File[] children = fileObj.listFiles();
        // children is null when the directory cannot be read; its delete below then fails.
        for (int i = 0; children != null && i < children.length; i++) {
          // Child results are ignored; any child left over makes the parent delete return false.
          rm(children[i]);
        }
      }
      // (A file OR, empty directory) to (delete) -- phrase implied by Java
      // documentation
      return fileObj.delete();
    }
    // A path that does not exist reports false.
    return false;
  }
}
