/*
 * Checks the attendance punch paths end to end. A GPS punch is accepted only when the simulated
 * fix lies inside a work location. A beacon heard nearby is recorded with the punch, an advance
 * punch is saved with its reason, and the map page shows one marker and one circle and punches in
 * and out. Each test places the device with standAt, logs in and notes how many punches the server
 * holds. It then taps tiles and dialog buttons through PunchTestBase and reads, by reflection, the
 * punch the server stored at that count.
 */
package ae.welvonia.alnasr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.util.List;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.selfservice.selfservice_both_frg;

/** J2-J5: punching by GPS, by beacon, in advance and from the map, against the server replacement. */
public class PunchJobTest extends PunchTestBase {

    /**
     * Reads a field of a stored punch by name; the result is typed as String, so a field of
     * another type fails with ClassCastException at the caller.
     */
    private static String field(Object punch, String name) {
        return ReflectionHelpers.getField(punch, name);
    }

    @Test
    public void gpsPunchIsSavedOnlyInsideAWorkLocation() throws Exception {
        startServer("mobile.example");
        // This fix and the one used below differ by 0.0099 degrees of latitude, about 1.1 km; only
        // the second is accepted.
        standAt(25.2148, 55.2708);
        GridView tiles = tiles(loginAs("mobile", "pass1"));
        int before = punches().size();
        punch(tiles, 0);
        // passTimeUntil advances the main looper one second per check, because the punch path
        // waits on timers; the refusal leaves the punch count unchanged.
        passTimeUntil(() -> dialogText().contains("You are not within the allowed area"));
        assertEquals(before, punches().size());
        tap("OK");
        standAt(25.2049, 55.2708);
        punch(tiles, 0);
        // The first tile's punch is stored with reason "11" once the fix is inside.
        assertEquals("11", field(savedPunch(before), "reason"));
        waitUntil(() -> dialogText().contains("In - Branch"));
        tap("OK");
        standAt(25.2148, 55.2708);
        punch(tiles, 1);
        passTimeUntil(() -> dialogText().contains("You are not within the allowed area"));
        // The count stays at before + 1, holding only the inside punch, so the second tile is also
        // refused from outside.
        assertEquals(before + 1, punches().size());
    }

    @Test
    public void beaconPunchWhenItsTypeMatchesTheReasonElseGps() throws Exception {
        startServer();
        standAt(24.4540, 54.3773);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // 6 + 8 + 8 + 2 + 2 + 1 = 27 bytes fill the buffer exactly. The (short) cast keeps the low
        // 16 bits of 61951, so the two bytes read back unsigned as 61951, the beacon value
        // asserted below.
        byte[] ad = ByteBuffer.allocate(27).put(new byte[]{26, -1, 0x4C, 0, 2, 0x15}).putLong(1).putLong(2)
                .putShort((short) 61951).putShort((short) 1).put((byte) -59).array();
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes", ClassParameter.from(byte[].class, ad));
        // The scanner shadow reports this result, with rssi -60, to scans the app starts later, so
        // it must be added before login.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), record, -60, 0));
        GridView tiles = tiles(loginAs("punch", "pass1"));
        int before = punches().size();
        punch(tiles, 0);
        assertEquals("61951", field(savedPunch(before), "beacon"));
        // substring(11, 16) takes five characters of the stored "at" text, which the expected
        // toast ends with.
        waitForToast("In - Head Office " + field(punches().get(before), "at").substring(11, 16));
        punch(tiles, 1);
        Object out = savedPunch(before + 1);
        assertEquals("2", field(out, "reason"));
        // The second tile's punch carries reason "2" and has a gps value filled in.
        assertNotNull(field(out, "gps"));
    }

    @Test
    public void advancePunchOfAHiddenReasonIsSavedByGps() throws Exception {
        startServer();
        standAt(24.4540, 54.3773);
        Activity home = loginAs("punch", "pass1");
        GridView tiles = tiles(home);
        // The last tile opens the advance punch page; no tile view is passed.
        tiles.performItemClick(null, tiles.getCount() - 1, 0);
        RecyclerView reasons = page(home, AdvancePunchFragment.class).getView().findViewById(R.id.advRcv);
        // Three reasons must be listed before child 1, the second, is tapped.
        waitUntil(() -> reasons.getChildCount() == 3);
        int before = punches().size();
        reasons.getChildAt(1).performClick();
        tap("Yes");
        assertEquals("4", field(savedPunch(before), "reason"));
        waitUntil(() -> dialogText().contains("Personal Out - Head Office"));
        // tiles waits until a resumed AttendanceFragment with loaded tiles is found, so it shows
        // that the app returned to the attendance page.
        tiles(home);
    }

    @Test
    public void mapShowsWorkLocationsAndChecksInAndOut() throws Exception {
        startServer("self.example");
        standAt(25.2761, 55.2962);
        Activity home = loginAs("both", "pass1");
        // First from the self-service container (its map icon is kept hidden), then from the attendance page.
        View open = page(home, selfservice_both_frg.class).getView().findViewById(R.id.quickmap);
        int before = punches().size();
        // Runs twice, check-in then check-out. The first pass opens the map from the self-service
        // container, and each pass then switches open to the attendance page's map icon.
        for (int icon : new int[]{R.id.checkinicon, R.id.checkouticon}) {
            open.performClick();
            MapsActivityFragment map = page(home, MapsActivityFragment.class);
            idle();
            // The map object's private markers and circles lists must each hold exactly one entry.
            Object googleMap = ReflectionHelpers.getField(map, "googleMap");
            assertEquals(1, ((List<?>) ReflectionHelpers.getField(googleMap, "markers")).size());
            assertEquals(1, ((List<?>) ReflectionHelpers.getField(googleMap, "circles")).size());
            map.getView().findViewById(icon).performClick();
            // before++ waits for the punch at the current count and then moves on, so after the
            // loop before - 1 indexes the check-out punch, whose reason is "22".
            savedPunch(before++);
            tiles(home);
            open = page(home, AttendanceFragment.class).getView().findViewById(R.id.quickmap);
        }
        assertEquals("22", field(punches().get(before - 1), "reason"));
        assertTrue(dialogText().contains("Out - Main Office"));
    }
}
