/*
 * Logs in to the dashboard, passes a crash to the default uncaught-exception handler and follows
 * the screen it starts. The process must be marked killed, the reopened login screen must hold the
 * exception text in errorlog, and its report upload must end with result "success".
 */
package ae.welvonia.alnasr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.utils.ExceptionHandler;

/** A crash on a screen reopens the login screen, which sends the report to the server. */
public class CrashReportJobTest extends AppTestBase {

    @Test
    public void crashOnDashboardIsSentFromLogin() throws Exception {
        startServer();
        Activity dashboard = loginAs("punch", "pass1");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ExceptionHandler);
        // Drains the activities the login already started, so that follow() afterwards reaches the
        // one the handler starts.
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
        }
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        LoginSTSActivity login = (LoginSTSActivity) follow(dashboard);
        assertTrue(login.errorlog, login.errorlog.contains("IllegalStateException: boom"));
        waitUntil(() -> login.result != null);
        assertEquals("success", login.result);
    }
}
