// Stand-in for the native kernel library: session logging. Only the main log is kept: with the
// LogMain bit on, addToMainLog appends its lines to the main log file in the log directory.
package kernel.com.dorvevik.db;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import com.dorvevik.db.LogOpenFailedException;

public class SessionLogging {
    public static class Binding {
        /** Main log file name when none is given. */
        static final String MAIN_LOG = "main.log";
        /** The main log file, or null when the main log is off. */
        static volatile File mainLog;

        public static void setLoggingOptions(int loggingOptions, String logDirPath) {
            setLoggingOptions(loggingOptions, true, logDirPath, null);
        }

        public static synchronized void setLoggingOptions(int loggingOptions, boolean appendLogFiles, String logDirPath, String mainLogFileName) {
            mainLog = null;
            if ((loggingOptions & com.dorvevik.db.SessionLogging.LogMain) == 0) return;
            File dir = new File(logDirPath == null ? "." : logDirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new LogOpenFailedException("Cannot open log directory " + dir);
            File file = new File(dir, mainLogFileName == null || mainLogFileName.isEmpty() ? MAIN_LOG : mainLogFileName);
            if (!appendLogFiles) write(file, false, "");
            mainLog = file;
        }

        public static void addToMainLog(String label, String text) {
            File file = mainLog;
            if (file != null) write(file, true, (label == null ? "" : label + ": ") + text + System.lineSeparator());
        }

        private static synchronized void write(File file, boolean append, String line) {
            try (FileWriter out = new FileWriter(file, append)) {
                out.write(line);
            } catch (IOException e) {
                throw new LogOpenFailedException("Cannot write log file " + file + ": " + e.getMessage());
            }
        }
    }
}
