/*
 * Robolectric tests that drive the app's self-service screens through real views. Each test calls
 * startServer, logs in as a named user, works the UI and then checks which fragment sits in
 * root_frame, what lists show and which toasts appear. The static helpers find views by their
 * visible text rather than by id: tap and shows walk view trees recursively, position builds each
 * adapter row afresh to search it, swipe fakes a leftward fling on a list row, and pick answers
 * the latest date or time dialog. Steps are followed by idle or waitUntil so that posted work
 * lands before the next assertion.
 */
package ae.welvonia.alnasr.selfservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDate;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.fragment.LeaveRequestFragment;
import ae.welvonia.alnasr.fragment.PermissionRequestFragment;
import ae.welvonia.alnasr.fragment.SelfServiceFragment;
import ae.welvonia.alnasr.manager.managerservice_all_frg;

public class SelfServiceJobTest extends AppTestBase {

    /** Taps the shown grid cell, list row or other view with exactly this text; false if none. */
    public static boolean tap(View v, String text) {
        // isShown is false if this view or any ancestor is hidden, so a whole hidden subtree is
        // skipped and its text can never be tapped.
        if (!v.isShown()) return false;
        AdapterView<?> g = v instanceof AdapterView ? (AdapterView<?>) v : null;
        // An adapter view is searched by its items first, so a cell is clicked through the
        // adapter's item click listener, using a freshly built view for that position, rather than
        // through a child's own click handler.
        int i = g == null ? -1 : position(g, text);
        if (i >= 0) return g.performItemClick(g.getAdapter().getView(i, null, g), i, g.getItemIdAtPosition(i));
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
            return true;
        }
        // Depth-first over the children: the first match in child order wins, so with duplicate
        // texts the earliest one is tapped. For a plain View the loop condition fails at once.
        for (i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The position of the adapter item whose view shows this text, or -1. */
    public static int position(AdapterView<?> g, String text) {
        // Each item's view is built fresh with no convert view, so items scrolled off screen are
        // found too, at the cost of one view per item checked.
        for (int i = 0; i < g.getCount(); i++) {
            if (shows(g.getAdapter().getView(i, null, g), text)) return i;
        }
        return -1;
    }

    static boolean shows(View v, String text) {
        // getVisibility is used instead of isShown because these fresh views have no parent, and a
        // view with no parent never counts as shown.
        if (v.getVisibility() != View.VISIBLE) return false;
        // A match needs the exact whole text, so "Annual" does not match "Annual leave".
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    public static Fragment page(Activity a) {
        // The cast fails unless the activity is a FragmentActivity; the result is null if
        // root_frame holds no fragment.
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.root_frame);
    }

    /** Flings the list row at position towards the left, which opens its swipe menu. */
    public static void swipe(ListView list, int position) {
        // setSelection brings the row among the visible children, and idling lets layout run, so
        // getChildAt finds it by its offset from the first visible position.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The gesture starts at 90% of the width in the middle of the row and moves left 150 px
        // every 10 ms: down at x, move at x-150, up at x-300. This is a fast horizontal fling with
        // no vertical travel.
        float x = list.getWidth() * 0.9f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, x - 150 * i, y, 0));
        }
    }

    /** Answers the date picker (a LocalDate) or time picker (an hour) that the app opened last. */
    public static void pick(Object value) {
        // DatePickerDialog and TimePickerDialog both extend AlertDialog, so the cast holds for
        // either; the dialog shown last must be the picker.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // LocalDate months run from 1 to 12 but the picker's run from 0 to 11, hence the minus
        // one. A time is always set on the hour, with minute 0.
        if (value instanceof LocalDate) {
            LocalDate day = (LocalDate) value;
            ((DatePickerDialog) d).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        } else {
            ((TimePickerDialog) d).updateTime((Integer) value, 0);
        }
        // The positive button runs the app's date or time listener, and idling lets whatever that
        // listener posts finish.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String s(int id) {
        return app().getString(id);
    }

    /** Logs in, taps Self Service on the home grid and waits for the list. */
    Activity openSelfService(String user) throws Exception {
        // Every user in these tests logs in with the same password.
        Activity home = loginAs(user, "pass1");
        tap(home.getWindow().getDecorView(), s(R.string.SelfService));
        idle();
        // Returns only once the self-service list has at least one row, so callers can search it
        // right away.
        waitUntil(() -> list(home).getCount() > 0);
        return home;
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.self_listView);
    }

    void menu(Activity home, int item) {
        // The logout image opens a popup menu. The listener is then called directly with the item
        // of the given id, instead of tapping a popup row.
        home.findViewById(R.id.logoutImv).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    @Test
    public void managerTabsAndHomeGridOpenTheirScreens() throws Exception {
        startServer();
        Activity home = loginAs("mgr", "pass1");
        View root = home.getWindow().getDecorView();
        // A manager's home page is managerservice_all_frg.
        assertTrue(page(home) instanceof managerservice_all_frg);
        tap(root, s(R.string.Settings));
        idle();
        // The Settings tab must move the pager to page 1. Tapping Home then brings the grid back
        // so Self Service can be tapped.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_horizontal_ntb)).getCurrentItem());
        tap(root, s(R.string.Home));
        idle();
        tap(root, s(R.string.SelfService));
        idle();
        assertTrue(page(home) instanceof SelfServiceFragment);
    }

    @Test
    public void selfServiceListShowsRangeAndSwipedRowOpensReadOnly() throws Exception {
        startServer("self.example");
        Activity home = openSelfService("both");
        // The range end is moved 14 days ahead before fetching, so the list covers requests in
        // that wider range.
        home.findViewById(R.id.enddateid).performClick();
        pick(LocalDate.now().plusDays(14));
        home.findViewById(R.id.getlist).performClick();
        waitUntil(() -> position(list(home), "Annual leave") >= 0);
        swipe(list(home), position(list(home), "Annual leave"));
        // position finds nothing here, because rows built afresh keep their menus gone. The search
        // falls through to the on-screen children, where only the swiped row's menu is visible.
        tap(list(home), s(R.string.LeaveRequest));
        idle();
        // The row opens PermissionRequestFragment read-only: the save button is hidden and the
        // stored remark is shown.
        assertTrue(page(home) instanceof PermissionRequestFragment);
        assertFalse(home.findViewById(R.id.Savepermissionrq).isShown());
        assertEquals("Family trip", ((TextView) home.findViewById(R.id.remarkspmreq)).getText().toString());
    }

    @Test
    public void rowOfAnAbsenceReusedForALateArrivalShowsItsDelay() throws Exception {
        startServer();
        Activity home = openSelfService("clerk");
        ListView list = list(home);
        waitUntil(() -> position(list, "Late arrival") >= 0);
        // The Absent row's view is passed back as the convert view for the Late arrival row, as a
        // ListView does when recycling. The delay fields must end up visible whatever the absence
        // row set on them.
        View row = list.getAdapter().getView(position(list, "Absent"), null, list);
        row = list.getAdapter().getView(position(list, "Late arrival"), row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.timedur).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.Duration).getVisibility());
    }

    @Test
    public void permissionRequestIsSavedAndListed() throws Exception {
        startServer();
        Activity home = openSelfService("emp");
        menu(home, R.id.per);
        Spinner types = home.findViewById(R.id.permissiontype);
        waitUntil(() -> types.getCount() > 2);
        // Index 2 is selected, which is why the wait above needs more than two types.
        types.setSelection(2);
        home.findViewById(R.id.request_date).performClick();
        pick(LocalDate.now());
        // End time 10 is set before start time 11, so the start falls after the end and the app
        // must refuse it with the FromTime, can_not_after and ToTime message.
        home.findViewById(R.id.end_time).performClick();
        pick(10);
        home.findViewById(R.id.start_time).performClick();
        pick(11);
        assertEquals(s(R.string.FromTime) + s(R.string.can_not_after) + s(R.string.ToTime), toast());
        // The latest dialog is answered again, this time with 9, an hour before the end.
        pick(9);
        ((EditText) home.findViewById(R.id.remarkspmreq)).setText("Dentist");
        home.findViewById(R.id.Savepermissionrq).performClick();
        waitForToast("Permission request submitted");
        // After saving, the app must return to the self-service list and show a row of the new
        // request's type.
        waitUntil(() -> page(home) instanceof SelfServiceFragment && position(list(home), "Official permission") >= 0);
    }

    @Test
    public void leaveRequestIsSavedAndListed() throws Exception {
        startServer();
        Activity home = openSelfService("emp");
        menu(home, R.id.leave);
        assertTrue(page(home) instanceof LeaveRequestFragment);
        Spinner types = home.findViewById(R.id.permissiontype);
        waitUntil(() -> types.getCount() > 2);
        types.setSelection(2);
        home.findViewById(R.id.timepmreq).performClick();
        // The leave runs from five days ago to four days ago.
        pick(LocalDate.now().minusDays(5));
        home.findViewById(R.id.totimepmreq).performClick();
        pick(LocalDate.now().minusDays(4));
        ((EditText) home.findViewById(R.id.remarkspmreq)).setText("Flu");
        home.findViewById(R.id.Savepermissionrq).performClick();
        waitForToast("Leave request submitted");
        waitUntil(() -> page(home) instanceof SelfServiceFragment && position(list(home), "Sick leave") >= 0);
    }
}
