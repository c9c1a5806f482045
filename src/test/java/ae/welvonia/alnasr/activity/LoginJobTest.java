/*
 * Each test starts the server replacement and drives the login screen through loginAs, openLogin
 * and submitLogin, then checks the stored session, a toast or the next started activity. Login
 * data is read back through SessionManager maps with keys such as Full_Name, WorkLocationjson and
 * getreasonskey. The fingerprint test installs TestKeyStore and shadowed fingerprint and keyguard
 * services before the password login, so the saved credentials can later be released by a
 * simulated successful scan.
 */
package ae.welvonia.alnasr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.security.Security;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.manager.ManagerServiceActivity;
import ae.welvonia.alnasr.selfservice.selfservice;
import ae.welvonia.alnasr.utils.SessionManager;

/** Logging in, in English and Arabic: the server calls, the refusals, and the forced password change. */
public class LoginJobTest extends AppTestBase {

    @Test
    public void loginStoresUserLocationsReasonsAndAnnouncements() throws Exception {
        startServer();
        Activity next = loginAs("emp", "pass1");
        SessionManager session = new SessionManager(app());
        assertTrue(next instanceof selfservice);
        assertEquals("Eisa Employee", session.getlogindata().get("Full_Name"));
        String locations = session.getworklocation().get("WorkLocationjson");
        // The locations are filtered for this user: Head Office must be kept and Warehouse left
        // out, and the stored JSON is shown if the check fails.
        assertTrue(locations, locations.contains("Head Office") && !locations.contains("Warehouse"));
        assertTrue(session.getreasons().get("getreasonskey").contains("Personal Out"));
        // The announcement badge flag is set after the next screen opens, so it is polled rather
        // than asserted at once.
        waitUntil(session::getIsShowBadge);
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirMessages() throws Exception {
        startServer();
        Activity login = openLogin();
        login.findViewById(R.id.loginbuttt).performClick();
        // Both fields empty gives the local prompt at once; the wrong password needs the server's
        // reply, so its toast is awaited.
        assertEquals(login.getString(R.string.Please_enter_username_and_password), toast());
        submitLogin(login, "emp", "wrong");
        waitForToast("Invalid user name or password");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void arabicLoginRoutesThroughCheckAndContinue() throws Exception {
        startServer();
        openLogin();
        // The language is stored as Arabic and a fresh LoginSTSActivity is started, which must
        // hand over to LoginSTSArActivity.
        new SessionManager(app()).createLangSessionnew("1", "ar");
        Activity login = start(new Intent(app(), LoginSTSActivity.class));
        Activity arabic = follow(login);
        assertTrue(arabic instanceof LoginSTSArActivity);
        shadowOf(arabic).getNextStartedActivity(); // its permission request
        submitLogin(arabic, "mgr", "pass1");
        waitForStart(arabic);
        // The manager's Arabic login must end on the manager services screen and store the Arabic
        // full name.
        assertTrue(follow(arabic) instanceof ManagerServiceActivity);
        assertEquals("منى المديرة", new SessionManager(app()).getlogindata().get("Full_Name_Arabic"));
    }

    @Test
    public void expiredPasswordIsChangedOnTheServerThenLogsIn() throws Exception {
        startServer();
        Activity change = loginAs("newuser", "temp1");
        assertTrue(change instanceof ChangePasswordActivity);
        // The server's expired-password answer reaches ChangePasswordActivity as extras: the
        // account ID "108" and the user name.
        assertEquals("108", change.getIntent().getStringExtra("ID"));
        assertEquals("newuser", change.getIntent().getStringExtra("USER_ID"));
        change.findViewById(R.id.changePassButton).performClick();
        assertEquals(change.getString(R.string.allfields), toast());
        fill(change, "temp1", "new12", "new13");
        // The confirmation differs from the new password in its last digit, so the mismatch toast
        // is expected.
        assertEquals(change.getString(R.string.passwordnotmatching), toast());
        // Clears the toast record so the next check cannot pass on the previous mismatch toast.
        ShadowToast.reset();
        fill(change, "temp1", "New12", "new12");
        // New12 and new12 differ only in case, so the comparison is case-sensitive and must refuse
        // again.
        assertEquals(change.getString(R.string.passwordnotmatching), toast());
        fill(change, "temp1", "new12", "new12");
        waitForToast("Password changed successfully");
        // After the server accepts the change the login screen follows, where the new password
        // must open self-service.
        Activity login = follow(change);
        submitLogin(login, "newuser", "new12");
        assertEquals(selfservice.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void fingerprintLogsInWithTheSavedCredentials() throws Exception {
        // Replaces any provider of that name with TestKeyStore, so key generation and lookup under
        // "AndroidKeyStore" go to its in-memory map.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new TestKeyStore());
        // The feature flag, detected hardware, one enrolled fingerprint and a secure keyguard
        // together must make the login screen show the fingerprint button.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        startServer();
        // A password login first, so credentials are saved; the logout then returns to the login
        // screen.
        Activity self = loginAs("emp", "pass1");
        self.findViewById(R.id.logoutImv).performClick();
        Activity login = follow(self);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // its help screen and permission request are passed over
        }
        View finger = login.findViewById(R.id.fingerprintclick);
        assertTrue(finger.isShown());
        finger.performClick();
        // The scan can only succeed once the dialog fragment tagged "myFragment" is attached, so
        // the test waits for it.
        waitUntil(() -> login.getFragmentManager().findFragmentByTag("myFragment") != null);
        fingerprints.authenticationSucceeds();
        assertEquals(selfservice.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    /**
     * Types the three password fields and presses the change button; the caller checks the toast
     * that follows.
     */
    private void fill(Activity change, String old, String fresh, String confirm) {
        ((EditText) change.findViewById(R.id.oldpassword)).setText(old);
        ((EditText) change.findViewById(R.id.newpassword)).setText(fresh);
        ((EditText) change.findViewById(R.id.confirmpassword)).setText(confirm);
        change.findViewById(R.id.changePassButton).performClick();
    }
}
