/*
 * Follows a manager from the home grid to an employee profile. The team list loads with more than
 * one row, and typing in the search box filters it to one. Tapping that row shows the profile's
 * number, designation and join date.
 */
package ae.welvonia.alnasr.profile;

import static ae.welvonia.alnasr.report.ReportsTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;

public class EmployeeProfileTest extends AppTestBase {

    @Test
    public void managerSearchesTeamListAndOpensEmployeeProfile() throws Exception {
        startServer();
        Activity home = loginAs("mgr", "pass1");
        // ReportsTest.tap returns false until a row with that label exists, so the call is retried
        // until the grid has loaded.
        waitUntil(() -> tap(home, "Employee Profile"));
        // The list view may not be attached yet, hence the null check before the row count.
        waitUntil(() -> home.findViewById(R.id.listemployee) != null && ((ListView) home.findViewById(R.id.listemployee)).getCount() > 1);
        ((EditText) home.findViewById(R.id.inputSearch)).setText("eis");
        // The search text "eis" must filter the team list down to exactly one row.
        waitUntil(() -> ((ListView) home.findViewById(R.id.listemployee)).getCount() == 1);
        waitUntil(() -> tap(home, "Eisa Employee"));
        waitUntil(() -> home.findViewById(R.id.EmployeeNoval) != null && text(home, R.id.EmployeeNoval).equals("E106"));
        assertEquals("Accountant", text(home, R.id.DesignationNameval));
        assertEquals("2021-05-16", text(home, R.id.JoinDateval));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
