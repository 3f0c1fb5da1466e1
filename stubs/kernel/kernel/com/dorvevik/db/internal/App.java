// Stand-in for the native kernel library: the application type registration (the stand-in does not use it).
package kernel.com.dorvevik.db.internal;

public class App {
    public static class Binding {
        public static void registerAppType(int appType, int version) {
        }
    }
}
