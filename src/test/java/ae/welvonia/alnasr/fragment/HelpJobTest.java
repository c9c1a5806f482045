package ae.welvonia.alnasr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.HelpActivity;

public class HelpJobTest extends AppTestBase {

    @Test
    public void userGuideTabAndTheGuideThatLoginOpens() throws Exception {
        startServer("mobile.example");
        Activity dash = loginAs("mobile", "pass1");
        ViewGroup tabs = dash.findViewById(R.id.ntb_horizontal);
        tabs.getChildAt(1).performClick();
        idle();
        tabs.getChildAt(2).performClick();
        idle();
        View guide = ((FragmentActivity) dash).getSupportFragmentManager().findFragmentById(R.id.help_frame).getView();
        assertEquals(View.GONE, guide.findViewById(R.id.userguide_close).getVisibility());
        dash.findViewById(R.id.logoutImv).performClick();
        Activity login = follow(dash);
        Intent help;
        do {
            help = shadowOf(login).getNextStartedActivity();
        } while (!help.getComponent().getClassName().equals(HelpActivity.class.getName()));
        assertTrue(help.getBooleanExtra("isFromDashboard", false));
        Activity shown = start(help);
        shown.findViewById(R.id.userguide_close).performClick();
        assertTrue(shown.isFinishing());
    }
}
