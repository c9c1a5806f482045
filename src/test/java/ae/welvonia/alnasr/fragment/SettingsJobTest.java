/*
 * Drives the dashboard's Settings tab. Switching language restarts the dashboard in Arabic and
 * then back in English. The help and fingerprint switches reach the stored session and the next
 * login screen, and share and suggestion taps start chooser intents. The change-password form
 * validates its fields and the new password works at the next login. Rating sends the stars to the
 * server's error log. Each test starts from settings(), which opens tab 1 of the dashboard from
 * DashboardTestBase.
 */
package ae.welvonia.alnasr.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Map;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.DashboardActivity;
import ae.welvonia.alnasr.activity.HelpActivity;
import ae.welvonia.alnasr.utils.SessionManager;

public class SettingsJobTest extends DashboardTestBase {

    /** The dashboard on its Settings tab. */
    private Activity settings() throws Exception {
        Activity dash = dashboard();
        tab(dash, 1);
        return dash;
    }

    @Test
    public void languageSwitchRestartsTheDashboardInThatLanguage() throws Exception {
        Activity dash = settings();
        // kulalang stores language "1" and finishes the dashboard; its successor must use an "ar"
        // locale. arabiclang then stores "0" and gives "en".
        dash.findViewById(R.id.kulalang).performClick();
        assertEquals("1", new SessionManager(app()).getLangDetails());
        assertTrue(dash.isFinishing());
        Activity again = follow(dash);
        settle();
        assertTrue(again instanceof DashboardActivity);
        assertEquals("ar", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The restarted dashboard is a new activity, so the Settings tab is opened on it again
        // before the next tap.
        tab(again, 1);
        again.findViewById(R.id.arabiclang).performClick();
        assertEquals("0", new SessionManager(app()).getLangDetails());
        assertEquals("en", follow(again).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void switchesShareAndComplaintMail() throws Exception {
        Activity dash = settings();
        // One click turns each switch off, so both must start on for the check below to hold.
        dash.findViewById(R.id.helpSwitch).performClick();
        dash.findViewById(R.id.fingerSwitch).performClick();
        SessionManager s = new SessionManager(app());
        assertTrue(!s.showHelpScreen() && !s.showfingerSwitch());
        dash.findViewById(R.id.shareapp).performClick();
        // The started intent is a chooser; the real ACTION_SEND intent is its EXTRA_INTENT.
        Intent share = shadowOf(dash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        dash.findViewById(R.id.consuggest).performClick();
        Intent mail = shadowOf(dash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"info@mobile.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Fingerprint hardware and one enrolled fingerprint are made available only after the
        // switch is off. The login's fingerprint button staying INVISIBLE therefore shows that the
        // switch wins over the hardware.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(app().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        // Logs out from the Settings page, which sits in root_frame1.
        in(dash, R.id.root_frame1, R.id.logoutImv).performClick();
        Activity login = follow(dash);
        assertEquals(View.INVISIBLE, login.findViewById(R.id.fingerprintclick).getVisibility());
        // Drains every intent the login screen started and checks that none opens HelpActivity;
        // String.valueOf covers intents without a component.
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertTrue(!String.valueOf(i.getComponent()).contains(HelpActivity.class.getName()));
        }
    }

    @Test
    public void changePasswordFromSettingsStoresTheNewOne() throws Exception {
        Activity dash = settings();
        dash.findViewById(R.id.changepass).performClick();
        idle();
        // The first submit is empty and the second mismatches (pass22 against pass2); only the
        // third, with matching entries, succeeds.
        dash.findViewById(R.id.changepassbut).performClick();
        assertEquals("Please fill in all the fields", toast());
        type(dash, "pass1", "pass22", "pass2");
        assertEquals("The new password and its confirmation do not match", toast());
        type(dash, "pass1", "pass2", "pass2");
        waitForToast("Password changed successfully");
        Activity login = follow(dash);
        // Logging in with the new password must reach DashboardActivity, proving the change was
        // stored.
        submitLogin(login, "mobile", "pass2");
        waitUntil(login::isFinishing);
        assertTrue(follow(login) instanceof DashboardActivity);
    }

    @Test
    public void rateTheAppSendsTheStars() throws Exception {
        Activity dash = settings();
        dash.findViewById(R.id.conrate).performClick();
        idle();
        dash.findViewById(R.id.rating_submit).performClick();
        assertEquals("Please choose a star rating", toast());
        ((RatingBar) dash.findViewById(R.id.myRating)).setRating(4);
        waitForToast("Successfully saved");
        // Takes the server's latest error-log entry. Its details, remarks and customer code,
        // joined by spaces, must read "4 Rating C2".
        Map<String, String> log = server.errorLogs().get(server.errorLogs().size() - 1);
        assertEquals("4 Rating C2", log.get("ErrorDetails") + " " + log.get("REMARKS") + " " + log.get("CustCODE"));
    }

    /**
     * Fills old, new and confirm fields in that order, then taps the change button.
     */
    private void type(Activity a, String old, String pw, String confirm) {
        ((EditText) a.findViewById(R.id.oldpassword)).setText(old);
        ((EditText) a.findViewById(R.id.newpassword)).setText(pw);
        ((EditText) a.findViewById(R.id.confirmpassword)).setText(confirm);
        a.findViewById(R.id.changepassbut).performClick();
    }
}
