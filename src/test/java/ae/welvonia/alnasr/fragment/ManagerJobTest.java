/*
 * Drives a manager session through the UI. The first test rejects a pending employee request with
 * a typed remark, then logs in as the employee to see that a permission request is now refused.
 * The second test reads the dashboard pie chart's labels as the chosen type changes. Both tests
 * start a server and log in through AppTestBase helpers. The list and chart checks are retried
 * until the asynchronous loads have arrived.
 */
package ae.welvonia.alnasr.fragment;

import static ae.welvonia.alnasr.selfservice.SelfServiceJobTest.position;
import static ae.welvonia.alnasr.selfservice.SelfServiceJobTest.swipe;
import static ae.welvonia.alnasr.selfservice.SelfServiceJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;

public class ManagerJobTest extends AppTestBase {

    @Test
    public void managerRejectsPendingRequestWithRemarks() throws Exception {
        startServer();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity home = loginAs("mgr", "pass1");
        tap(home.getWindow().getDecorView(), app().getString(R.string.EmployeeRequest));
        idle();
        ListView list = home.findViewById(R.id.self_listView);
        // The row index is taken only once it is non-negative, because swipe needs a real position
        // in the loaded list.
        waitUntil(() -> position(list, "Eisa Employee") >= 0);
        swipe(list, position(list, "Eisa Employee"));
        tap(list, app().getString(R.string.Reject));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The remark box is reached by layout position: the dialog's custom view holds a group
        // whose first child is the EditText, so a change to that dialog layout breaks these casts.
        ViewGroup remarks = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((EditText) remarks.getChildAt(0)).setText("No cover");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast shows that the pending list came back empty once its only request was
        // rejected.
        waitForToast("No requests found");
        // After tapping R.id.Suspend, the same ListView must contain a row labelled Rejected.
        home.findViewById(R.id.Suspend).performClick();
        waitUntil(() -> position(list, "Rejected") >= 0);
        home.findViewById(R.id.announcementImv).performClick();
        home = follow(home);
        home.findViewById(R.id.logoutImv).performClick();
        Activity login = follow(home);
        // Consumes one intent the login screen has already started, so only later starts are left
        // for the steps below.
        shadowOf(login).getNextStartedActivity();
        submitLogin(login, "emp", "pass1");
        waitForStart(login);
        Activity emp = follow(login);
        tap(emp.getWindow().getDecorView(), app().getString(R.string.SelfService));
        idle();
        ListView own = emp.findViewById(R.id.self_listView);
        waitUntil(() -> position(own, "Personal permission") >= 0);
        swipe(own, position(own, "Personal permission"));
        tap(own, app().getString(R.string.PermissionRequest));
        assertEquals(app().getString(R.string.NotAllowed), toast());
    }

    @Test
    public void dashboardChartShowsServerCountsPerType() throws Exception {
        startServer();
        Activity home = loginAs("mgr", "pass1");
        tap(home.getWindow().getDecorView(), app().getString(R.string.Dashboard));
        idle();
        PieChart chart = home.findViewById(R.id.chart);
        // getDeclaredField looks only at fields declared on PieChart itself, not its superclasses,
        // and setAccessible lets the private value be read.
        Field data = PieChart.class.getDeclaredField("data");
        data.setAccessible(true);
        waitUntil(() -> chartLabels(chart, data).equals("[Present, Absent]"));
        Spinner type = home.findViewById(R.id.permissiontype);
        // Index 2 of the type spinner must change the chart's labels from the attendance pair to
        // the on-time pair.
        type.setSelection(2);
        waitUntil(() -> chartLabels(chart, data).equals("[On time, Late]"));
    }

    /**
     * Returns "" while the chart has no data, otherwise the x-value list's toString, such as
     * "[Present, Absent]". It wraps IllegalAccessException in AssertionError so the lambdas passed
     * to waitUntil need no checked exception.
     */
    static String chartLabels(PieChart chart, Field data) {
        try {
            PieData d = (PieData) data.get(chart);
            return d == null ? "" : d.getXVals().toString();
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
