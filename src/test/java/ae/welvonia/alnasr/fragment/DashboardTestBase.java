package ae.welvonia.alnasr.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;

/** The mobile.example user's dashboard, its tabs and the pages in their frames. */
abstract class DashboardTestBase extends AppTestBase {

    Activity dashboard() throws Exception {
        startServer("mobile.example");
        return loginAs("mobile", "pass1");
    }

    void tab(Activity dash, int index) throws InterruptedException {
        ((ViewGroup) dash.findViewById(R.id.ntb_horizontal)).getChildAt(index).performClick();
        settle();
    }

    /** A view of the page shown in the given frame. */
    static View in(Activity dash, int frame, int id) {
        return ((FragmentActivity) dash).getSupportFragmentManager().findFragmentById(frame).getView().findViewById(id);
    }
}
