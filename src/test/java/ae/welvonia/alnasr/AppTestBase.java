package ae.welvonia.alnasr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.SoapServer;

/** Starts the server replacement on the app's configured port and follows the program from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SoapServer server;

    protected SoapServer startServer() throws Exception {
        return startServer(null);
    }

    /** The login screen always reloads company.example: seedDomain makes another seeded company that one. */
    protected SoapServer startServer(String seedDomain) throws Exception {
        Path seed = null;
        if (seedDomain != null) {
            String text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")
                    .replace("\"company.example\"", "\"other.example\"")
                    .replace("\"" + seedDomain + "\"", "\"company.example\"");
            seed = Files.createTempFile("seed", ".json");
            Files.write(seed, text.getBytes("UTF-8"));
        }
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                server = SoapServer.start(8089, seed);
                return server;
            } catch (java.net.BindException busy) {
                // another test run on this machine holds the configured port: wait for it
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopServer() throws InterruptedException {
        try {
            settle();
        } catch (RuntimeException ignored) {
            // the test is over; what a late task does to its screen is no longer looked at
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (server != null) {
            server.stop();
        }
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity that the manifest's launcher entry names, created and resumed. */
    protected Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last, as Android would. */
    protected Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
        }
        return start(next);
    }

    /** From the launcher: registers the company by e-mail and opens the login screen (the user guide it opens first is passed over). */
    protected Activity openLogin() throws Exception {
        Activity entry = launch();
        ((EditText) entry.findViewById(R.id.username)).setText("someone@company.example");
        entry.findViewById(R.id.loginbuttt).performClick();
        waitForStart(entry);
        Activity login = follow(entry);
        shadowOf(login).getNextStartedActivity();
        return login;
    }

    /** Logs in on the login screen and returns the screen that the login opens. */
    protected Activity loginAs(String user, String password) throws Exception {
        Activity login = openLogin();
        submitLogin(login, user, password);
        waitForStart(login);
        Activity home = follow(login);
        settle();
        return home;
    }

    /** Runs the main looper until the screens' background tasks have finished, as a user waits for loading. */
    protected void settle() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            Thread.sleep(20);
        } while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end);
        idle();
    }

    /** Types the user and password on a login screen and taps Login. */
    protected void submitLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginbuttt).performClick();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks talk to the server meanwhile). */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Intent waitForStart(Activity from) throws InterruptedException {
        Intent[] seen = new Intent[1];
        waitUntil(() -> (seen[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return seen[0];
    }

}
