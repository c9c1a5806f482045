package ae.welvonia.alnasr.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;

/** Helpers for the attendance jobs: the device's position, pages inside the tab activities, dialogs, time, saved punches. */
abstract class PunchTestBase extends AppTestBase {

    /** Location permission granted and a GPS fix at the given point. */
    void standAt(double lat, double lon) {
        Application app = (Application) app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
    }

    /** The shown page of that type (the tab activities host pages in fragments within fragments). */
    <T extends Fragment> T page(Activity activity, Class<T> type) throws InterruptedException {
        Fragment[] found = new Fragment[1];
        waitUntil(() -> (found[0] = find(((FragmentActivity) activity).getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment inner = type.isInstance(f) && f.isResumed() ? f : find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The attendance page's reason tiles, once loaded. */
    GridView tiles(Activity home) throws InterruptedException {
        GridView grid = page(home, AttendanceFragment.class).getView().findViewById(R.id.gridView);
        waitUntil(() -> grid.getCount() > 0);
        return grid;
    }

    /** Taps a reason tile and confirms the punch. */
    void punch(GridView tiles, int tile) {
        tiles.performItemClick(null, tile, 0);
        tap("Yes");
    }

    /** Lets time pass second by second (the punch paths wait on timers) until the condition holds. */
    void passTimeUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    List<Object> punches() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(server, "d"), "punches");
    }

    /** Waits for the server to store the punch after the given count; returns it. */
    Object savedPunch(int before) throws InterruptedException {
        passTimeUntil(() -> punches().size() > before);
        return punches().get(before);
    }

    /** All the text the open dialogs show. */
    String dialogText() {
        String s = "";
        for (Dialog d : ShadowDialog.getShownDialogs()) s += d.isShowing() ? text(d.getWindow().getDecorView()) : "";
        return s;
    }

    private static String text(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** Taps the button with that label in an open dialog. */
    void tap(String label) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && click(d.getWindow().getDecorView(), label)) break;
        }
        idle();
    }

    private static boolean click(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }
}
