/*
 * Logs in against server replacements for different company hosts and checks which home screen
 * opens, reading the "typeshow" value SessionManager stores. Package 01 leads to
 * DashboardActivity, 02 to selfservice and 03 to ManagerServiceActivity, while a user without
 * rights stays on the login screen with a refusal toast.
 */
package ae.welvonia.alnasr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.manager.ManagerServiceActivity;
import ae.welvonia.alnasr.selfservice.selfservice;
import ae.welvonia.alnasr.utils.SessionManager;

/** Where a login leads, by the company's package code and the user's rights. */
public class RoutingJobTest extends AppTestBase {

    private String type() {
        // The screen type saved at login: "selfs" for self-service and "mangall" for the manager
        // in these tests.
        return new SessionManager(app()).getcreatetype().get("typeshow");
    }

    @Test
    public void mobileUserOfPackage01OpensDashboard() throws Exception {
        startServer("mobile.example");
        Activity dashboard = loginAs("mobile", "pass1");
        assertTrue(dashboard instanceof DashboardActivity);
        SessionManager session = new SessionManager(app());
        // The schedule pop-up data is stored after the dashboard opens, so it is polled; it must
        // start with the localized Schedule label.
        waitUntil(() -> session.getpopupdata().get("ScheduleValue") != null);
        assertTrue(session.getpopupdata().get("ScheduleValue").startsWith(dashboard.getString(R.string.Schedule)));
    }

    @Test
    public void selfServiceUserOfPackage02OpensSelfService() throws Exception {
        startServer("self.example");
        Activity home = loginAs("self", "pass1");
        assertTrue(home instanceof selfservice);
        assertEquals("selfs", type());
        // The header background must be a BitmapDrawable, an image, for this company.
        assertTrue(home.findViewById(R.id.headerid).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void managerOfPackage03OpensManagerServicesWhoseGridShowsArabicTitlesWithIcons() throws Exception {
        startServer();
        Activity home = loginAs("mgr", "pass1");
        assertTrue(home instanceof ManagerServiceActivity);
        assertEquals("mangall", type());
        ((ViewGroup) home.findViewById(R.id.ntb_horizontal)).getChildAt(1).performClick();
        // settle lets the tab switch finish before the language button in the new page is pressed.
        settle();
        home.findViewById(R.id.kulalang).performClick();
        Activity arabic = follow(home);
        settle();
        List<String> titles = new ArrayList<>();
        tiles(arabic.getWindow().getDecorView(), titles);
        assertTrue(titles.contains(arabic.getString(R.string.Attendance)));
        for (String title : titles) {
            // U+0600 is the start of the Arabic block, so each title must begin at or above it; a
            // title still in Latin letters fails here.
            assertTrue(title, title.charAt(0) >= '\u0600');
        }
    }

    /** Collects the titles of the shown grid tiles, each of which must show an icon. */
    private static void tiles(View v, List<String> titles) {
        // Each label must have a sibling image under the same parent, found through the parent,
        // and a null drawable fails the test.
        if (v.getId() == R.id.grid_item_label) {
            titles.add(((TextView) v).getText().toString());
            assertNotNull(((ImageView) ((ViewGroup) v.getParent()).findViewById(R.id.grid_item_image)).getDrawable());
        }
        // The instanceof check sits in the loop condition, so a leaf view ends the recursion
        // without a separate branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tiles(((ViewGroup) v).getChildAt(i), titles);
        }
    }

    @Test
    public void userWithoutRightsIsNotAllowed() throws Exception {
        startServer("mobile.example");
        Activity login = openLogin();
        submitLogin(login, "office", "pass1");
        waitForToast(login.getString(R.string.Notalloweduser));
        // No next activity means the refused login left the user on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
