// Stand-in for the native kernel library: start-up and configuration.
package kernel.com.dorvevik.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import com.dorvevik.db.ObjectivityException;

public class Objy {
    public static class Binding {
        static volatile boolean initialized;
        static volatile boolean handleSignals = true;
        public static volatile int appType, appVersion;
        /** Settings read from the configuration file that enableConfiguration loaded. */
        public static final Properties configuration = new Properties();

        /** The stand-in's lock server is on the local host; null names the default one. */
        public static boolean checkLockServer(String host) {
            return host == null || "localhost".equalsIgnoreCase(host) || host.equals(localHost());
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
            if (os.startsWith("Windows")) return wide ? 17 : 13;
            if (os.startsWith("Mac")) return wide ? 19 : 18;
            return wide ? 15 : 8;
        }

        public static String getVersion() {
            return "15.0.0 (kernel stand-in)";
        }

        public static boolean isInitialized() {
            return initialized;
        }

        public static boolean getHandleSignals() {
            return handleSignals;
        }

        public static void startup(int type, int version) {
            appType = type;
            appVersion = version;
            initialized = true;
        }

        public static void enableConfiguration(boolean allowMachineConfig, String applicationConfig, String[] args) {
            if (applicationConfig == null || applicationConfig.isEmpty()) return;
            Properties loaded = new Properties();
            try (FileInputStream in = new FileInputStream(applicationConfig)) {
                loaded.load(in);
            } catch (IOException e) {
                throw new ObjectivityException("Cannot load configuration file " + applicationConfig + ": " + e.getMessage());
            }
            synchronized (configuration) {
                configuration.putAll(loaded);
            }
        }

        public static void shutdown() {
            initialized = false;
        }

        static String localHost() {
            try {
                return java.net.InetAddress.getLocalHost().getHostName();
            } catch (IOException e) {
                return "localhost";
            }
        }
    }
}
