package com.dorvevik.db;

import com.dorvevik.db.internal.App;

import java.util.Vector;

/**
 * The main class for program startup and shutdown.
 */
public class Objy {

	public static boolean checkLockServer(String host) {
		return Binding.checkLockServer(host);
	}

	public static boolean checkLockServer() {
		return checkLockServer(null);
	}

	public static int diskFormatAddressSize(DiskFormat architecture) {
		return Binding.diskFormatAddressSize(architecture.getValue());
	}

	public static DiskFormat getClientHostArchitecture() {
		return DiskFormat.getDiskFormat(Binding.getClientHostArchitecture());
	}

	public static String getVersion() {
		return Binding.getVersion();
	}

	public static boolean isInitialized() {
		return Binding.isInitialized();
	}

	/**
	 * Guarded by the class lock in startup and shutdown; the static block also sets it the first
	 * time the class loads.
	 */
	private static boolean startupCalled;


	/*
	 * Starts up Objectivity unless it has already been started.
	 */


	synchronized public static void startup() {
		// Makes repeated calls do nothing until shutdown clears the flag.
		if(startupCalled == false) {
			Binding.startup(App.getType().getValue(), App.getVersion());
			startupCalled = true;
		}
	}

	/**
	 * Shuts down Objectivity. Should be called at the end.
	 */
	synchronized public static void shutdown() {
		Binding.shutdown();
		// Clearing the flag lets a later startup call initialize the kernel again.
		startupCalled = false; // if application starts up Objectivity after shutdown, allow it
	}

	/**
	 * Before initialization, this reports the value stored by setHandleSignals.
	 */
	public static boolean getHandleSignals() {
		// Do not throw here: the setter may be called before Objectivity is initialized.
		if(Binding.isInitialized())
			return Binding.getHandleSignals();
		else
			return mHandleSignal;
	}

	/**
	 * Can be changed only before the kernel initializes, because the value takes effect at
	 * startup.
	 */
	public static void setHandleSignals(boolean handleSignal)
	{
		if(Binding.isInitialized())
			throw new SessionException("Can't change signal handling after Objectivity initialization");
		else
			mHandleSignal = handleSignal;
	}
	
	public static void enableConfiguration () {
        Binding.enableConfiguration( true, null, null );
	}

    public static void enableConfiguration ( boolean allowMachineConfig, String applicationConfig ) {
        Binding.enableConfiguration( allowMachineConfig, applicationConfig, null);
	}

	/**
	 * Overloaded method. Passes the command line parameters to the native
	 * method.
	 * 
	 * @param allowMachineConfig
	 *            if set to true, will allow to read the client settings from the
	 *            machine based config file.
	 * @param applicationConfig
	 *            provides the full name including the path of the application
	 *            config file.
	 * @param args
	 *            (String[]) Command line parameters.
	 */
	public static void enableConfiguration(boolean allowMachineConfig, String applicationConfig, String[] args) {
		Binding.enableConfiguration(allowMachineConfig, applicationConfig, args);
	}

    /**
    *  Register shutdown hook for Objectivity.
    *  
    *  If the user registers any listener then this hook will call them during the shutdown.
    */
   public static void addShutdownHook( ShutdownListener listener){
       // Dont add if already registered.
       if (shutdownListeners.contains(listener)) return;
       
       shutdownListeners.add(listener);
   }
   static void preProcessShutdownListeners(){
       ShutdownListener sl =  null;
       for (int i=0; i<shutdownListeners.size();i++){
           sl = shutdownListeners.elementAt(i);
           sl.beforeShutdown();
       }
       
    
   }
   /**
    * The list is cleared after notification, so listeners must be registered again after a
    * restart.
    */
   static void postProcessShutdownListeners(){
       ShutdownListener sl =  null;
       for (int i=0; i<shutdownListeners.size();i++){
           sl = shutdownListeners.elementAt(i);
           sl.afterShutdown();
       }
       // reset list
       shutdownListeners.clear();
       
    
   }
   
  private static Vector<ShutdownListener> shutdownListeners = new Vector<>(); 
  
  

	private static final String JAVA_ULB_LIB = "objydb-java_core";

	static {
		// Load the native library; exit if it cannot be loaded
		if(startupCalled == false) {
			try {
				System.loadLibrary(JAVA_ULB_LIB);
			} catch (UnsatisfiedLinkError e1) {
				System.err.println("Load of library: " + System.mapLibraryName(JAVA_ULB_LIB) + " failed");
				e1.printStackTrace(System.err);
				System.exit(-1);
			} catch (SecurityException e2) {
				System.err.println("Security exception loading library: " + System.mapLibraryName(JAVA_ULB_LIB));
				System.exit(-1);
			}
			Binding.startup(App.getType().getValue(), App.getVersion());
			startupCalled = true;
		}

		// The hook runs the listeners before and after shutdown; the native shutdown call is made
		// here only on Windows.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				String OSName = System.getProperty("os.name");
				// Holds the lock so that the before-shutdown and after-shutdown passes run as one
				// block.
				synchronized (global_sync) {
				    Objy.preProcessShutdownListeners();
					if (OSName.startsWith("Windows"))
						Binding.shutdown();
					Objy.postProcessShutdownListeners();
				}
			}
		});
	}

	private static final Object global_sync = new Object();

	static class Binding {
		private static native boolean checkLockServer(String host);

		private static native int diskFormatAddressSize(int architecture);

		private static native int getClientHostArchitecture();

		private static native String getVersion();

		private static native boolean isInitialized();

		private static native boolean getHandleSignals();

		private static native void startup(int appType, int appVer);

        private static native void enableConfiguration( boolean allowMachineConfig,
                String applicationConfig, String[] args );

		private static native void shutdown();

	}


	/**
	 * Default used until initialization; after that the native setting is used.
	 */
	static boolean mHandleSignal = true;
}
