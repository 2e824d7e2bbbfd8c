package octopus.utils.misc;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Filename {
    /**
     * Test to see if this filename has a certain extension
     * 
     */
    public static boolean hasExtension(String filename, String extension) {
        // Names with no dot have no extension; the comparison ignores case.
        if (filename.lastIndexOf('.') < 0)
            return false;
        if (getExtension(filename).equalsIgnoreCase(extension))
            return true;
        else
            return false;
    }

    /**
     * Retrieve filename extension from the file name argument
     * 
     * @param filename
     *            The file name to parse
     * @return Extension of the file name
     */
    public static String getExtension(String filename) {
        if (filename.lastIndexOf('.') < 0)
            return null;
        // Text after the last dot, trimmed: "a.tar.gz" gives "gz" and "name." gives "".
        return filename.substring(filename.lastIndexOf('.') + 1).trim();
    }

    /**
     * Extract date info from the file name. The file name should follow the
     * format -> xxx_yyyymmdd_HHMMSS.extension
     * 
     * @param filename
     *            The full file name of file
     * @return The date contained in the file name
     */
    public static Date extractDate(String filename) throws NullPointerException {
        // Parsing starts at index 4, skipping the three-character ID and its underscore; returns
        // null if the rest does not fit the pattern.
        return new SimpleDateFormat("yyyyMMdd_HHmmss").parse(filename, new ParsePosition(4));
    }

    /**
     * Converts Date object to yyyyMMdd_HHmmss String format.
     * 
     * @param param
     *            Date to convert.
     * @return String value in octopus preferred form of Date.
     */
    public static String toStringDate(Date param) {
        // Same pattern extractDate parses, so output from here reads back in.
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(param);
    }

    /**
     * Extract timestamp out of full file name that complies to the
     * format -> xxx_yyyymmdd_HHMMSS.extension.
     * 
     * @param filename
     *            The full file name
     * @return The timestamp in the file name
     * @throws NullPointerException
     *             Could be thrown in extraction procedure of time
     */
    public static Timestamp extractTimestamp(String filename) throws NullPointerException {
        // A name extractDate cannot parse leaves null, which makes toTimestamp throw
        // NullPointerException.
        return Time.toTimestamp(extractDate(filename));
    }

    /**
     * Rename a file specified from the source directory to another file in the
     * same directory. This routine is a convenience method for
     * rename(String,String,String,String)
     * 
     * @see #rename(String,String,String,String)
     */
    public static boolean rename(String directory, String oldName, String newName) {
        return rename(directory, oldName, directory, newName);
    }

    /**
     * Rename a file specified from the source directory to another file in the
     * target directory
     * 
     * @param srcDir
     *            The source directory (without file name)
     * @param srcName
     *            The source file name
     * @param targetDir
     *            The target directory (without file name)
     * @param targetName
     *            The target file name
     * @return Indicates success or failure
     * 
     */
    public static boolean rename(String srcDir, String srcName, String targetDir, String targetName) {
        /**
         * Rename operation has failed to rename the file. Try again
         * MAX_ATTEMPTS times, each sleeping for 100 ms before attempting to
         * rename the file
         */
        int MAX_ATTEMPTS = 10, i = 0;
        File src = new File(srcDir, srcName), dest = new File(targetDir, targetName);

        // First attempt; the loop adds up to 10 more, about one second of sleeping in total.
        boolean success = src.renameTo(dest);

        while ((i < MAX_ATTEMPTS) && !(success)) {
            System.err.println("Failed to rename file " + src.getName()
                    + ", attempting again : " + (i + 1));
            try {
                // Interruption is printed and the retry goes on.
                Thread.sleep(100);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
            success = src.renameTo(dest);
            ++i;
        }

        return success;
    }

    /**
     * Delete user specified files
     * 
     * @param files
     *            Absolute file paths of files to delete
     * @return false if any of the specified files could not be deleted
     */
    public static boolean delete(String[] files) throws IOException {
        boolean success = true;
        // Try to delete all the files but record any failures
        for (int i = 0; i < files.length; i++) {
            // A missing file counts as a failure, but the loop still tries the remaining paths.
            if (!new File(files[i]).delete())
                success = false;
        }
        return success;
    }

    /**
     * Extracts the file ID (the first three characters) from file names
     * 
     * @param filename
     *            The filename containing the ID
     * @return The extracted ID
     */
    public static String extractFileId(String filename) {
        if (filename == null) {
            return null;
        }

        if (filename.length() < 3) {
            return null;
        }

        // "001_rest" gives "001"; names shorter than three characters give null.
        return filename.substring(0, 3);
    }
}
