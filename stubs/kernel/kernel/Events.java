// Stand-in for the native kernel library: transaction events handed to the registered listeners.
package kernel;

public final class Events {
    public static final String START = "start", COMMIT = "commit", ABORT = "abort", CHECKPOINT = "checkpoint";

    private Events() {}

    /** Calls the listeners registered for this transaction's purpose, thread and connection. */
    static void fire(Tx tx, String event) {
    }
}
