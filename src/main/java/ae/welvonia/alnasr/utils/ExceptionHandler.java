package ae.welvonia.alnasr.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

import ae.welvonia.alnasr.activity.LoginSTSActivity;

/**
 * Installed by each screen as the default uncaught-exception handler: it writes a crash report
 * (page, stack trace, device) and hands it to the login screen as the "nameactivity" extra, which
 * sends it to the server with AddErrorLog.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final String page;

    public ExceptionHandler(Context context, String page) {
        this.context = context.getApplicationContext();
        this.page = page;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        String report = "PAGE: " + page + "\n"
                + "CAUSE OF ERROR: " + stackTrace + "\n"
                + "DEVICE: " + Build.BRAND + " " + Build.MODEL + ", SDK " + Build.VERSION.SDK_INT;
        Intent intent = new Intent(context, LoginSTSActivity.class);
        intent.putExtra("nameactivity", report);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
