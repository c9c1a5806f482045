/*
 * Opens the dashboard's second tab, waits for the announcement badge, and checks that pressing the
 * bell hides it and that the AnnouncementDialogFragment lists the single announcement.
 * AnnounceTask is then run twice: with the stored state as left by reading, where the badge stays
 * hidden, and after the saved last-announce date is set earlier, where the badge shows again.
 */
package ae.welvonia.alnasr.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.utils.SessionManager;

public class AnnouncementJobTest extends DashboardTestBase {

    @Test
    public void bellListsTheAnnouncementsAndTheBadgeGoesAfterReading() throws Exception {
        Activity dash = dashboard();
        tab(dash, 1);
        View badge = in(dash, R.id.root_frame1, R.id.badge_image);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        in(dash, R.id.root_frame1, R.id.announcementImv).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        idle();
        // The dialog is found among the support fragments by its type.
        AnnouncementDialogFragment bell = (AnnouncementDialogFragment) ((FragmentActivity) dash).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof AnnouncementDialogFragment).findFirst().get();
        waitUntil(() -> bell.getDialog().isShowing() && bell.lv.getCount() == 1);
        View row = bell.lv.getAdapter().getView(0, null, bell.lv);
        assertEquals("Welcome", ((TextView) row.findViewById(R.id.announce_title)).getText().toString());
        assertEquals("Punch in at the branch.", ((TextView) row.findViewById(R.id.announce_desc)).getText().toString());
        new AnnounceTask(dash).execute().get();
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        // An earlier saved date makes the same announcement unread again, so the badge must come
        // back.
        new SessionManager(dash).saveLastAnnounceDate("2024-01-31T08:00:00.0");
        new AnnounceTask(dash).execute().get();
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
