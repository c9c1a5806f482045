package ae.welvonia.alnasr.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.utils.SessionManager;

public class AnnouncementJobTest extends AppTestBase {

    @Test
    public void bellListsTheAnnouncementsAndTheBadgeGoesAfterReading() throws Exception {
        startServer("mobile.example");
        Activity dash = loginAs("mobile", "pass1");
        ((ViewGroup) dash.findViewById(R.id.ntb_horizontal)).getChildAt(1).performClick();
        idle();
        FragmentManager fm = ((FragmentActivity) dash).getSupportFragmentManager();
        View settings = fm.findFragmentById(R.id.root_frame1).getView(), badge = settings.findViewById(R.id.badge_image);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.announcementImv).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        idle();
        AnnouncementDialogFragment bell = (AnnouncementDialogFragment) fm.getFragments().stream()
                .filter(f -> f instanceof AnnouncementDialogFragment).findFirst().get();
        waitUntil(() -> bell.getDialog().isShowing() && bell.lv.getCount() == 1);
        View row = bell.lv.getAdapter().getView(0, null, bell.lv);
        assertEquals("Welcome", ((TextView) row.findViewById(R.id.announce_title)).getText().toString());
        assertEquals("Punch in at the branch.", ((TextView) row.findViewById(R.id.announce_desc)).getText().toString());
        new AnnounceTask(dash).execute().get();
        idle();
        assertEquals(View.GONE, badge.getVisibility());
        new SessionManager(dash).saveLastAnnounceDate("2024-01-31T08:00:00.0");
        new AnnounceTask(dash).execute().get();
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
