package eu.valsaren.algorithms.stream.sentiment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Appends time-stamped lines to a log file named after a class, in the shared directory if it
 * exists, else in the user's home directory.
 */
public class FileLog {

    private final File file;

    public FileLog(Class<?> owner) {
        File dir = new File("/var/nfs/spass");
        if (!dir.exists()) {
            dir = new File(System.getProperty("user.home"));
        }
        this.file = new File(dir, owner.getSimpleName() + ".log");
    }

    /**
     * A line that cannot be written is dropped, so logging never stops a bolt.
     */
    public synchronized void log(String message) {
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new Date() + " " + message);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
