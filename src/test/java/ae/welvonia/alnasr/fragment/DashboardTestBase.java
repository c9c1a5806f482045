package ae.welvonia.alnasr.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;

import java.util.concurrent.FutureTask;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;

/** The mobile.example user's dashboard, its tabs and the pages in their frames. */
abstract class DashboardTestBase extends AppTestBase {

    /**
     * Lets the requests that the pages started (AsyncTask runs them one by one) end now: not in the next test, and not
     * after a tab tap has replaced the home page that waits for them.
     */
    @After
    public void settle() throws InterruptedException {
        for (int round = 0; round < 4; round++) {
            FutureTask<Void> mark = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(mark);
            waitUntil(mark::isDone);
        }
    }

    /** Logs the user in; returns the dashboard once its home page is loaded (no request of it left running). */
    Activity dashboard() throws Exception {
        startServer("mobile.example");
        Activity dash = loginAs("mobile", "pass1");
        homeLoaded(dash, "Branch");
        return dash;
    }

    /** Waits until the home page shows the last punch that the server sent, at that place. */
    void homeLoaded(Activity dash, String place) throws InterruptedException {
        waitUntil(() -> ((TextView) dash.findViewById(R.id.locationid)).getText().toString().endsWith(place));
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
