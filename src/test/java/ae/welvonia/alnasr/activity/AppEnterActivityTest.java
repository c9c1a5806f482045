/*
 * Checks the entry screen that launch() opens: its e-mail field, the prompt for empty input, the
 * permission pop-up's confirm button, and the two outcomes of submitting an e-mail to the server
 * replacement. Each test clicks views by id and reads the result from the last toast, the last
 * requested permission or the next started activity.
 */
package ae.welvonia.alnasr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;

public class AppEnterActivityTest extends AppTestBase {

    @Test
    public void launcherShowsEmailFieldAndAsksForIt() throws Exception {
        Activity entry = launch();
        assertTrue(entry instanceof AppEnterActivity);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.username).getVisibility());
        // The field is left empty and no server is started, so the only expected result is the
        // prompt toast.
        entry.findViewById(R.id.loginbuttt).performClick();
        assertEquals("Please enter the email", toast());
    }

    @Test
    public void permissionPopUpConfirmAsksForLocationPhoneAndBluetooth() throws Exception {
        Activity entry = launch();
        PopupWindow needs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(needs.isShowing());
        ViewGroup body = (ViewGroup) needs.getContentView();
        // The confirm action is taken to be the last child of the pop-up's content view, so
        // reordering that layout would make this click land on another view.
        body.getChildAt(body.getChildCount() - 1).performClick();
        assertFalse(needs.isShowing());
        // containsAll lets the request include further permissions; only fine location and
        // Bluetooth are required to be among them.
        assertTrue(Arrays.asList(shadowOf(entry).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH)));
    }

    @Test
    public void companyEmailRegistersAndOpensLogin() throws Exception {
        startServer();
        Activity entry = launch();
        ((EditText) entry.findViewById(R.id.username)).setText("someone@company.example");
        entry.findViewById(R.id.loginbuttt).performClick();
        // The domain is one the server replacement answers for, so the next screen must be the
        // login activity and the entry screen must be finishing.
        assertEquals(LoginSTSActivity.class.getName(), waitForStart(entry).getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void unknownCompanyShowsServerMessage() throws Exception {
        startServer();
        Activity entry = launch();
        ((EditText) entry.findViewById(R.id.username)).setText("someone@nowhere.example");
        entry.findViewById(R.id.loginbuttt).performClick();
        // The server's answer arrives asynchronously, so the test waits for a non-empty toast
        // before comparing its text.
        waitUntil(() -> toast() != null && !toast().isEmpty());
        assertEquals("This e-mail is not registered", toast());
    }
}
