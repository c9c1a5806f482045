package ae.welvonia.alnasr.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.selfservice.selfservice;

public class LogoutAndHomeJobTest extends DashboardTestBase {

    @Test
    public void logoutIconsOfContactUsAndRateOpenTheLogin() throws Exception {
        Activity dash = dashboard();
        tab(dash, 3);
        logsOut(dash, R.id.contact_frame);
        tab(dash, 1);
        dash.findViewById(R.id.conrate).performClick();
        idle();
        logsOut(dash, R.id.root_frame1);
    }

    @Test
    public void homeIconOpensTheHomeOfTheCompanysPackage() throws Exception {
        startServer("self.example");
        Activity self = loginAs("self", "pass1");
        GridView grid = self.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(selfservice.class.getName(), clickIn(self, R.id.root_frame, R.id.announcementImv).getComponent().getClassName());
    }

    /** Taps the logout icon of the page in the given frame: the login opens on top of a cleared stack. */
    private static void logsOut(Activity a, int frame) {
        Intent login = clickIn(a, frame, R.id.logoutImv);
        assertEquals(LoginSTSActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** Taps a view of the page in the given frame and returns the intent of the activity that this starts. */
    private static Intent clickIn(Activity a, int frame, int view) {
        while (shadowOf(a).getNextStartedActivity() != null) { }
        in(a, frame, view).performClick();
        return shadowOf(a).getNextStartedActivity();
    }
}
