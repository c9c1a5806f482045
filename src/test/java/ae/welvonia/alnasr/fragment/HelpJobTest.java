/*
 * Switches to the help tab, where the guide's close button must be hidden, then logs out and
 * checks that the login screen starts HelpActivity marked isFromDashboard, whose close button
 * finishes it.
 */
package ae.welvonia.alnasr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.HelpActivity;

public class HelpJobTest extends DashboardTestBase {

    @Test
    public void userGuideTabAndTheGuideThatLoginOpens() throws Exception {
        Activity dash = dashboard();
        tab(dash, 1);
        tab(dash, 2);
        assertEquals(View.GONE, in(dash, R.id.help_frame, R.id.userguide_close).getVisibility());
        in(dash, R.id.root_frame1, R.id.logoutImv).performClick();
        Activity login = follow(dash);
        Intent help;
        // Skips the other activities the login screen starts until the help one; if none matches,
        // help becomes null and the loop throws.
        do {
            help = shadowOf(login).getNextStartedActivity();
        } while (!help.getComponent().getClassName().equals(HelpActivity.class.getName()));
        assertTrue(help.getBooleanExtra("isFromDashboard", false));
        Activity shown = start(help);
        shown.findViewById(R.id.userguide_close).performClick();
        assertTrue(shown.isFinishing());
    }
}
