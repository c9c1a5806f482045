/*
 * Logs in as the mobile user of mobile.example and works on the attendance page reached through
 * tiles() and page(). The first test reads the greeting, last transaction and location texts and
 * counts the reason tiles; the second punches in at a set position and waits for the schedule
 * dialog; the third sends a message to HR and reads it back from the server replacement by
 * reflection.
 */
package ae.welvonia.alnasr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.poptimer.PoptimerAlertDialog;

/** J1, J6, J7: the attendance home, its pop-ups and the message to HR, as the mobile user of package 01. */
public class AttendanceJobTest extends PunchTestBase {

    @Test
    public void homeGreetsTheUserWithLastTransactionAndReasonTiles() throws Exception {
        startServer("mobile.example");
        Activity home = loginAs("mobile", "pass1");
        GridView tiles = tiles(home);
        View page = page(home, AttendanceFragment.class).getView();
        assertEquals("Welcome Maha Mobile", ((TextView) page.findViewById(R.id.welcomeuser)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.logintime)).getText().length() > 0);
        // The last transaction is loaded asynchronously, so it is polled; the pattern allows any
        // text before the 08:10 AM time.
        waitUntil(() -> ((TextView) page.findViewById(R.id.lastlogin)).getText().toString().matches("In - .*08:10 AM"));
        assertEquals("In - Location: Branch", ((TextView) page.findViewById(R.id.locationid)).getText().toString());
        // Two reason tiles are expected for this user.
        assertEquals(2, tiles.getCount());
    }

    @Test
    public void schedulePopUpAfterFirstPunchInAndEmployeeInfoPopUp() throws Exception {
        startServer("mobile.example");
        // The position is set before login so the punch is taken there.
        standAt(25.2049, 55.2708);
        Activity home = loginAs("mobile", "pass1");
        punch(tiles(home), 0);
        // The schedule pop-up comes after a delay, so time is advanced until a PoptimerAlertDialog
        // has been shown.
        passTimeUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PoptimerAlertDialog));
        assertTrue(dialogText().contains("TimeVal: 08:00 - 16:00"));
        page(home, AttendanceFragment.class).getView().findViewById(R.id.employeedetails).performClick();
        waitUntil(() -> dialogText().contains("Maha Mobile"));
        assertTrue(dialogText().contains("Schedule: Morning"));
    }

    @Test
    public void messageToHrNeedsBothFieldsAndIsStored() throws Exception {
        startServer("mobile.example");
        Activity home = loginAs("mobile", "pass1");
        tiles(home);
        page(home, AttendanceFragment.class).getView().findViewById(R.id.langswitch).performClick();
        // The HR form is the latest dialog shown after the button press.
        Dialog form = ShadowDialog.getLatestDialog();
        // Sending with both fields empty must be refused with a toast.
        form.findViewById(R.id.add_personal_exit).performClick();
        assertEquals("Please enter the subject and description", toast());
        ((EditText) form.findViewById(R.id.subjecttit)).setText("Parking");
        ((EditText) form.findViewById(R.id.destit)).setText("Please assign me a parking place.");
        form.findViewById(R.id.add_personal_exit).performClick();
        waitForToast("Your message has been sent");
        // Reflection reaches the server replacement's field d and its messages list, whose first
        // entry must carry the typed subject.
        List<Object> stored = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "d"), "messages");
        assertEquals("Parking", ReflectionHelpers.getField(stored.get(0), "subject"));
        assertTrue(!form.isShowing());
    }
}
