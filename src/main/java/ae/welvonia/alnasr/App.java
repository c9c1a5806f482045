/*
 * The application plants one Timber tree at startup, so Timber calls made after that pass through
 * CrashReportingTree. The tree forwards messages at INFO level and above, and throwables at error
 * or warning level, to FakeCrashLibrary.
 */
package ae.welvonia.alnasr;

import ae.welvonia.alnasr.utils.FakeCrashLibrary;

import android.app.Application;
import android.util.Log;

import timber.log.Timber;

public class App extends Application {

    @Override public void onCreate() {
        super.onCreate();

        Timber.plant(new CrashReportingTree());
    }

    /** A tree which logs important information for crash reporting. */
    private static class CrashReportingTree extends Timber.Tree {
        @Override protected void log(int priority, String tag, String message, Throwable t) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return;
            }

            FakeCrashLibrary.log(priority, tag, message);

            // A throwable is forwarded only at ERROR or WARN. At INFO or ASSERT, only the message
            // is sent.
            if (t != null) {
                if (priority == Log.ERROR) {
                    FakeCrashLibrary.logError(t);
                } else if (priority == Log.WARN) {
                    FakeCrashLibrary.logWarning(t);
                }
            }
        }
    }
}
