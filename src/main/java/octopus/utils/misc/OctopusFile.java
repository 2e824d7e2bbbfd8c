package octopus.utils.misc;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

import octopus.utils.filter.OctopusFilenameFilter;

/**
 * In Octopus, we assume file names are unique all the time.
 * 
 */
public class OctopusFile {
    private File file;
    /**
     * External command run by copy.
     */
    private String COPY = "cp";

    public OctopusFile() {
    }

    public OctopusFile(String dirPath) {
        file = new File(dirPath);
    }

    public OctopusFile(File dirPath) {
        file = dirPath;
    }

    public Vector listFiles() {
        File[] files = file.listFiles();
        Vector v = new Vector();
        // listFiles gives null for a missing or unreadable directory: the list stays empty.
        for (int i = 0; files != null && i < files.length; i++) {
            v.add(files[i]);
        }
        // Sorted by pathname through File's natural ordering.
        Collections.sort(v);
        return v;
    }

    public Vector listOctopusFiles() {
        // Only names that match the Octopus pattern are listed.
        File[] files = file.listFiles(new OctopusFilenameFilter());
        Vector v = new Vector();
        for (int i = 0; files != null && i < files.length; i++) {
            v.add(files[i]);
        }
        Collections.sort(v);
        return v;
    }

    public boolean copy(String srcFile, String targetDir) {
        boolean success = true;
        // Each path is passed as a single argument so spaces are kept
        String[] cmd = { COPY, srcFile, targetDir };
        try {
            // Waits for cp; a non-zero exit means the copy failed.
            success = Runtime.getRuntime().exec(cmd).waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
