/*
 * Exercises the beacon features. A scan started from the Settings tab shows a radar of the beacons
 * the Bluetooth LE scanner hears. Touching a beacon's icon opens a details page with its address,
 * major, minor and power. A background service records a check-in when it hears a beacon. hear()
 * queues scan results before the screen or service starts. scanFromSettings() logs in and draws
 * one radar frame, and touch() sends a single down event at a point.
 */
package ae.welvonia.alnasr.ibeacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.ByteBuffer;
import java.time.LocalDate;

import ae.welvonia.alnasr.AppTestBase;
import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.network.WebserviceCall;

public class BeaconJobsTest extends AppTestBase {
    /**
     * Set by scanFromSettings and read by text(), so text works only after a scan.
     */
    private AppCompatActivity home;

    /** An iBeacon advertisement (minor 7, tx -59 at 1 m) that the device's Bluetooth LE scanner will hear. */
    private void hear(String mac, int major, int rssi) {
        // The buffer holds exactly 27 bytes: 6 + 8 + 8 + 2 + 2 + 1.
        ByteBuffer b = ByteBuffer.allocate(27).put(new byte[] {26, -1, 0x4C, 0, 2, 0x15});
        // The (short) cast keeps major's low 16 bits, so 61951 shows again as "61951" on the
        // details page.
        b.putLong(0x1234L).putLong(0x5678L).putShort((short) major).putShort((short) 7).put((byte) -59);
        BluetoothManager m = app().getSystemService(BluetoothManager.class);
        shadowOf(m.getAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(
                m.getAdapter().getRemoteDevice(mac), ScanRecord.parseFromBytes(b.array()), rssi, 0));
    }

    /** Logs in, opens the Settings tab, taps "scan" and returns the radar after one frame is drawn. */
    private DeviceRadarView scanFromSettings() throws Exception {
        startServer();
        home = (AppCompatActivity) loginAs("punch", "pass1");
        ((ViewGroup) home.findViewById(R.id.ntb_horizontal)).getChildAt(1).performClick();
        idle();
        home.findViewById(R.id.scan).performClick();
        idle();
        DeviceRadarView radar = (DeviceRadarView) ((ViewGroup) home.findViewById(R.id.content_frame)).getChildAt(0);
        // Draws one frame into a bitmap of the view's own size before any touch, so the radar has
        // done a full draw pass first.
        radar.draw(new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888)));
        return radar;
    }

    private boolean touch(DeviceRadarView radar, float x, float y) {
        // The arguments are down time 0, event time 0, ACTION_DOWN at (x, y) and meta state 0; the
        // result is whether the radar consumed the event.
        boolean hit = radar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle();
        return hit;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void scanFromSettingsListsBeaconInRangeAndTapShowsItsDetails() throws Exception {
        hear("00:11:22:33:44:55", 61951, -65);
        DeviceRadarView radar = scanFromSettings();
        assertEquals(1, radar.beacons.size());
        detailval icon = radar.details[0];
        touch(radar, icon.b + icon.d / 2, icon.c + icon.e / 2);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.root_frame1) instanceof detailsbeaconFragment);
        assertEquals("00:11:22:33:44:55", text(R.id.device_mac_addressval));
        assertEquals("61951", text(R.id.majorval));
        assertEquals("7", text(R.id.minorval));
        assertEquals("-59", text(R.id.powerval));
    }

    @Test
    public void radarPlacesScannedBeaconsAndTouchSelectsOne() throws Exception {
        hear("00:11:22:33:44:55", 61951, -65);
        hear("00:11:22:33:44:56", 61952, -67);
        DeviceRadarView radar = scanFromSettings();
        detailval below = radar.details[0], right = radar.details[1];
        assertTrue(below.c > right.c && right.b > below.b);
        // A touch at (1, 1) must not be consumed.
        assertTrue(!touch(radar, 1, 1));
        touch(radar, right.b + right.d / 2, right.c + right.e / 2);
        // The details page must show the major of beacons.get(1), tying details[1] to the second
        // beacon.
        assertEquals(((IBeaconDevice) radar.beacons.get(1)).getMajor() + "", text(R.id.majorval));
    }

    @Test
    public void backgroundServiceChecksInAtBeaconOfTransactionTypeZero() throws Exception {
        startServer();
        loginAs("punch", "pass1");
        hear("00:11:22:33:44:57", 61953, -65);
        // The service is built and started directly, with flags 0 and start id 1, after the beacon
        // is queued.
        Robolectric.buildService(ServiceToChekApp.class).create().startCommand(0, 1);
        waitUntil(() -> String.valueOf(toast()).startsWith("In - Head Office"));
        String last = new WebserviceCall(app()).Mobile_GetLastTransaction("107");
        // LocalDate.now() + "T" matches the ISO date prefix, so the last transaction for "107"
        // must be dated today with reason In.
        assertTrue(last, last.contains("\"MoveDate\":\"" + LocalDate.now() + "T") && last.contains("\"ReasonEn\":\"In\""));
    }
}
