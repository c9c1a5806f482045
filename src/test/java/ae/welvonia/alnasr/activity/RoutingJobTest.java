package ae.welvonia.alnasr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.manager.ManagerServiceActivity;
import ae.welvonia.alnasr.selfservice.selfservice;
import ae.welvonia.alnasr.utils.SessionManager;

/** Where a login leads, by the company's package code and the user's rights. */
public class RoutingJobTest extends AppTestBase {

    private String type() {
        return new SessionManager(app()).getcreatetype().get("typeshow");
    }

    @Test
    public void mobileUserOfPackage01OpensDashboard() throws Exception {
        startServer("mobile.example");
        Activity dashboard = loginAs("mobile", "pass1");
        assertTrue(dashboard instanceof DashboardActivity);
        SessionManager session = new SessionManager(app());
        waitUntil(() -> session.getpopupdata().get("ScheduleValue") != null);
        assertTrue(session.getpopupdata().get("ScheduleValue").startsWith(dashboard.getString(R.string.Schedule)));
    }

    @Test
    public void selfServiceUserOfPackage02OpensSelfService() throws Exception {
        startServer("self.example");
        assertTrue(loginAs("self", "pass1") instanceof selfservice);
        assertEquals("selfs", type());
    }

    @Test
    public void managerOfPackage03OpensManagerServices() throws Exception {
        startServer();
        assertTrue(loginAs("mgr", "pass1") instanceof ManagerServiceActivity);
        assertEquals("mangall", type());
    }

    @Test
    public void userWithoutRightsIsNotAllowed() throws Exception {
        startServer("mobile.example");
        Activity login = openLogin();
        submitLogin(login, "office", "pass1");
        waitForToast(login.getString(R.string.Notalloweduser));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
