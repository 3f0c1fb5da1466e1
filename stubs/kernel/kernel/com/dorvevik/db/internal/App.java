// Stand-in for the native kernel library: the application type registration.
package kernel.com.dorvevik.db.internal;

public class App {
    public static class Binding {
        public static void registerAppType(int appType, int version) {
            kernel.com.dorvevik.db.Objy.Binding.appType = appType;
            kernel.com.dorvevik.db.Objy.Binding.appVersion = version;
        }
    }
}
