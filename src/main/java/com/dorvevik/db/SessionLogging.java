package com.dorvevik.db;

/**
 * Controls the state of session logging.
 * <p>
 * Use <code>setLoggingOptions()</code> to choose which kinds of messages are logged
 * and where, and <code>addToMainLog()</code> to add a line of text to the main log.
 * 
 */
public class SessionLogging
{
    /**
     * Base name passed to System.loadLibrary; the platform file name comes from
     * System.mapLibraryName, for example a lib prefix and .so suffix on Linux.
     */
    private static final String JAVA_ULB_LIB = "objydb-java_core";

	/**  No logging. */
	public static final int	LogNone	                = 0;

	/**  Main log. */
	public static final int	LogMain		        = 1;


	/**  Session messages. */
	public static final int	LogSession		    = 2;
	
	/**  Transaction statistics. */
	public static final int	LogTransactionStatistics	    = 4;
	
	/**  Transaction timing. */
	public static final int	LogTransactionTiming	    = 8;
	
	/**  Other messages. */
	public static final int	LogOther		    = 16;

	/**  PM requests. */
	public static final int	LogPmRequests		        = 32;
	

	/**  PM creates. */
	public static final int	LogPmCreates		            = 64;

	/**  PM timing. */
	public static final int	LogPmTiming		            = 128;


	/**  Logs everything. */
	public static final int	LogAll		                = 255;
    
    static {
        // The native methods below fail with UnsatisfiedLinkError unless this library is loaded
        // first, so a failed load ends the whole JVM instead of leaving the class half usable.
        try {
            System.loadLibrary(JAVA_ULB_LIB);
        } catch (UnsatisfiedLinkError e1) {
            System.err.println("Load of library: " + System.mapLibraryName(JAVA_ULB_LIB) + " failed");
            e1.printStackTrace(System.err);
            // Exits the entire process, not just this thread; an embedding application cannot
            // recover from a missing library here.
            System.exit(-1);
        } catch (SecurityException e2) {
            System.err.println("Security exception loading library: " + System.mapLibraryName(JAVA_ULB_LIB));
            // Unlike the link failure, no stack trace is printed for a security refusal.
            System.exit(-1);
        }
    }

	
    /**
     * Specifies which messages are to be logged and the directory for the log files.
     * 
     * @param loggingOptions Bitwise OR combination of the following values:
     * <p>
     * <ul>
     * <li type="disc"> SessionLogging.LogAll
     * <li type="disc"> SessionLogging.LogNone
     * <li type="disc"> SessionLogging.LogMain
     * <li type="disc"> SessionLogging.LogSession
     * <li type="disc"> SessionLogging.LogTransactionStatistics
     * <li type="disc"> SessionLogging.LogTransactionTiming
     * <li type="disc"> SessionLogging.LogOther
     * <li type="disc"> SessionLogging.LogPmRequests
     * <li type="disc"> SessionLogging.LogPmCreates
     * <li type="disc"> SessionLogging.LogPmTiming
     * </ul>
     * @param logDirPath Directory in which to write the log file(s).
     */
    public static synchronized void setLoggingOptions(int loggingOptions, String logDirPath) {
        // Options are bit flags that combine with OR; for example LogMain | LogSession gives 3,
        // and LogAll (255) sets all eight flag bits.
        Binding.setLoggingOptions(loggingOptions, logDirPath);
    }

    /**
     * Specifies which messages are to be logged, where, and under which main log file name.
     * @param loggingOptions A value consisting of a bitwise OR-combination of the desired message types. This value can include the values described in 
     * the description of the {@link SessionLogging#setLoggingOptions(int, String)} method
     * @param appendLogFiles true - append logged messages to existing log files.    
     * false - create new log files
     * @param logDirPath Directory in which to write the log file(s).
     * @param mainLogFileName Name of the main log file.
     */
    public static synchronized void setLoggingOptions(int loggingOptions, boolean appendLogFiles, String logDirPath, String mainLogFileName) {
        // Synchronized on the class like the other overload, so the two setters never run
        // concurrently.
        Binding.setLoggingOptions(loggingOptions, appendLogFiles, logDirPath, mainLogFileName);
    }

	/**
	 * Adds a line of text, with optional label, to the main log.
	 * 
	 * @param label  optional label for the text; may be null.
	 * @param text   main log text.
	 *
	 */
	public static void addToMainLog(String label, String text) {
		// Not synchronized, so it can run while a setLoggingOptions call is in progress on another
		// thread.
		Binding.addToMainLog(label, text);
	}
	

	/**
	 * Adds a line of text without a label to the main log.
	 *
	 */
	public static void addToMainLog(String text) {
		// A null label means the line is logged without a label.
		addToMainLog(null, text);
	}

    static class Binding{

    
        private static native void addToMainLog(String label, String text);

        private static native void setLoggingOptions(int loggingOptions, String logDirPath);

        private static native void setLoggingOptions(int loggingOptions, boolean appendLogFiles, String logDirPath, String mainLogFileName);

    }
}
