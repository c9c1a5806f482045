package ae.welvonia.alnasr.utils;

/**
 * Stand-in for a crash-reporting service, which the app does not ship: App's Timber tree hands it
 * the log lines and throwables it would report, and it keeps none of them.
 */
public final class FakeCrashLibrary {
    public static void log(int priority, String tag, String message) {
    }

    public static void logWarning(Throwable t) {
    }

    public static void logError(Throwable t) {
    }

    private FakeCrashLibrary() {
        throw new AssertionError("No instances.");
    }
}
