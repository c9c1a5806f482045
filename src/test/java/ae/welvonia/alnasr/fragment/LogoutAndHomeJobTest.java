package ae.welvonia.alnasr.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        assertEquals(LoginSTSActivity.class.getName(), clickIn(dash, R.id.contact_frame, R.id.logoutImv));
        tab(dash, 1);
        dash.findViewById(R.id.conrate).performClick();
        idle();
        assertEquals(LoginSTSActivity.class.getName(), clickIn(dash, R.id.root_frame1, R.id.logoutImv));
    }

    @Test
    public void homeIconOpensTheHomeOfTheCompanysPackage() throws Exception {
        startServer("self.example");
        Activity self = loginAs("self", "pass1");
        GridView grid = self.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(selfservice.class.getName(), clickIn(self, R.id.root_frame, R.id.announcementImv));
    }

    /** Taps a view of the page in the given frame and names the activity that this starts. */
    private static String clickIn(Activity a, int frame, int view) {
        while (shadowOf(a).getNextStartedActivity() != null) { }
        in(a, frame, view).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
