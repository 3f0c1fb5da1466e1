// Stand-in for the native kernel library: start-up and configuration.
package kernel.com.dorvevik.db;

import java.io.File;

import com.dorvevik.db.DiskFormat;
import com.dorvevik.db.ObjectivityException;

import kernel.Store;

public class Objy {
    public static class Binding {
        static volatile boolean initialized;

        /** The stand-in's lock server is on the local host; null names the default one. */
        public static boolean checkLockServer(String host) {
            return host == null || "localhost".equalsIgnoreCase(host) || host.equals(Store.localHost());
        }

        public static int diskFormatAddressSize(int architecture) {
            // 64-bit platforms of DiskFormat: ALPHA_OSF1, SPARC64, HP_UX_IA64, LINUX86_64, SOLARIS86_64, WIN64, MAC86_64.
            switch (architecture) {
                case 1: case 12: case 14: case 15: case 16: case 17: case 19: return 64;
                case 0: return 0;
                default: return 32;
            }
        }

        public static int getClientHostArchitecture() {
            String os = System.getProperty("os.name"), arch = System.getProperty("os.arch");
            boolean wide = arch.contains("64");
            if (os.startsWith("Windows")) return (wide ? DiskFormat.WIN64 : DiskFormat.WIN32).getValue();
            if (os.startsWith("Mac")) return (wide ? DiskFormat.MAC86_64 : DiskFormat.MAC86_GCC).getValue();
            return (wide ? DiskFormat.LINUX86_64 : DiskFormat.LINUX86_GCC3).getValue();
        }

        public static String getVersion() {
            return "15.0.0 (kernel stand-in)";
        }

        public static boolean isInitialized() {
            return initialized;
        }

        /** The stand-in handles no signals of its own; it reports the default, on. */
        public static boolean getHandleSignals() {
            return true;
        }

        /** The application type and version are not used by the stand-in. */
        public static void startup(int type, int version) {
            initialized = true;
        }

        /** The stand-in reads no settings: it only refuses a configuration file it cannot read. */
        public static void enableConfiguration(boolean allowMachineConfig, String applicationConfig, String[] args) {
            if (applicationConfig == null || applicationConfig.isEmpty()) return;
            File file = new File(applicationConfig);
            if (!file.isFile() || !file.canRead())
                throw new ObjectivityException("Cannot load configuration file " + applicationConfig);
        }

        public static void shutdown() {
            initialized = false;
        }
    }
}
