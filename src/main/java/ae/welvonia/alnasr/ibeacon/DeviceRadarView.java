/*
 * Draws a radar in a custom view: a scaled background centred in the view, one icon and address
 * label per beacon placed by estimated distance, and, while DeviceRadar.mScanning is true, a
 * needle that turns one degree per frame. setBeaconList replaces the beacon list and sizes details
 * to match. Each onDraw calls initDraw to rescale the bitmaps and recompute the centre, then
 * DrawIcon stores one detailval per beacon in details at the same index. onDraw ends with
 * invalidate, so drawing repeats for as long as the view is shown.
 */
package ae.welvonia.alnasr.ibeacon;

import ae.welvonia.alnasr.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceRadarView extends View {
    public Context context;
    private float rotation = 0.0f;
    private Bitmap needle;
    private Bitmap background;
    private Bitmap radarIcon;
    private Paint paint;

    public static final String BEACONINFO = "beaconInfo";
    public List beacons = new ArrayList();
    private int radarSize = 0;
    private int centerX = 0;
    private int centerY = 0;
    /**
     * Index-aligned with beacons; resized only by setBeaconList and refilled on each DrawIcon
     * pass.
     */
    public detailval[] details;

    public DeviceRadarView(Context context) {
        super(context);
        this.paint = new Paint();
        this.context = context;

        this.needle = BitmapFactory.decodeResource(context.getResources(), R.drawable.neddle);
        this.background = BitmapFactory.decodeResource(context.getResources(), R.drawable.radarbgg);
        radarIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.radar_icon);

        // touchListener is a field initializer, so it is already set here: field initializers run
        // before the rest of the constructor body.
        this.setOnTouchListener(this.touchListener);
    }

    // Estimated distance from the tx power and the RSSI
    public static double computeAccuracy(IBeaconDevice device) {
        // Works out 10^((txPower - rssi) / 20) as the square root of 10^((txPower - rssi) / 10).
        // Example: txPower -59 and rssi -79 give exponent 2.0, power 100 and a result of 10.0;
        // equal values give 1.0, and a weaker signal gives a larger result.
        double exponent = (device.getTxPower() - device.getRssi()) / 10.0;
        double power = Math.pow(10.0D, exponent);
        return Math.sqrt(power);
    }

    public void DrawIcon(Canvas canvas) {
        for(int index = 0; index < this.beacons.size(); ++index) {
            // Scales the estimate by 20 to get a pixel offset, so an estimate of 10.0 puts the
            // icon 200 pixels from the centre; the int cast truncates toward zero.
            double distance = computeAccuracy((IBeaconDevice)this.beacons.get(index))*20;
            // Beacons are spread round the centre by list position: indexes 0, 4, 8 go below, 1,
            // 5, 9 to the right, 2, 6, 10 above and 3, 7, 11 to the left.
            int side = index%4;

            int xAxis;
            int yAxis;
            if (side == 0) {
                xAxis = this.centerX - 25;
                yAxis = centerY + (int)distance;
            } else if (side == 1) {
                xAxis = this.centerX + (int)distance;
                yAxis = centerY - 50;
            } else if (side == 2) {
                xAxis = this.centerX - 25;
                yAxis = centerY - (int)distance - 50;
            } else {
                xAxis = this.centerX - (int)distance;
                yAxis = centerY - 50;
            }

            canvas.drawBitmap(this.radarIcon, xAxis, yAxis, this.paint);

            this.paint.setColor(Color.WHITE);
            this.paint.setTextSize(40);
            // The label starts 10 pixels right of the icon, with its baseline 10 pixels below the
            // icon's top edge.
            canvas.drawText(((IBeaconDevice)this.beacons.get(index)).getAddress(), xAxis + this.radarIcon.getWidth() + 10, yAxis + 10, this.paint);

            // Needs details to have at least beacons.size() slots, which setBeaconList gives by
            // sizing both together.
            this.details[index] = new detailval(this, index, xAxis, yAxis, this.radarIcon.getWidth(), this.radarIcon.getHeight());
        }
    }

    public void initDraw() {
        // The radar takes 80% of the width and is centred. Example: a 1000 x 1600 view gives
        // radarSize 800, centreX 400 + 100 = 500 and centreY 400 + 400 = 800.
        this.radarSize = this.getWidth() * 80 / 100;
        int newCenterX = this.radarSize / 2 + (this.getWidth() - this.radarSize) / 2;
        int newCenterY = this.radarSize * 50 / 100 + (this.getHeight() - this.radarSize) / 2;
        Bitmap oldNeedle = this.needle;
        // The needle keeps its width and is stretched to half the radar size, so with one end at
        // the centre it reaches the rim.
        this.needle = Bitmap.createScaledBitmap(oldNeedle, oldNeedle.getWidth(), this.radarSize / 2, false);
        this.background = Bitmap.createScaledBitmap(this.background, this.radarSize, this.radarSize, false);
        this.radarIcon = Bitmap.createScaledBitmap(this.radarIcon, 78, 90, false);
        this.centerX = newCenterX;
        this.centerY = newCenterY;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // initDraw runs every frame, so size and centre follow the view's current width and
        // height, and each call scales the bitmaps left by the previous call.
        this.initDraw();
        canvas.drawBitmap(this.background, (float)((this.getWidth() - this.radarSize) / 2), (float)((this.getHeight() - this.radarSize) / 2), this.paint);
        this.DrawIcon(canvas);
        this.DrowLogo(canvas);
        // Icons and labels are drawn before the canvas is rotated, so only the needle turns.
        boolean newRotation = DeviceRadar.mScanning;
        if (newRotation) {
            // One degree per frame; after passing 360 it starts again at 0.
            rotation += 1.0F;
            if (rotation > 360.0F) {
                rotation = 0.0F;
            }

            canvas.rotate(rotation, (float)this.centerX, (float)this.centerY);
            // The needle's top-left corner is placed at the centre, and rotating about that centre
            // sweeps it round.
            canvas.drawBitmap(this.needle, (float) this.centerX, (float)this.centerY, this.paint);
        }

        // Requests another draw straight away, which keeps the needle moving and picks up a new
        // beacon list on the next frame.
        this.invalidate();
    }

    public void DrowLogo(Canvas canvas) {

    }




    private View.OnTouchListener touchListener = new touchlis(this);

    public void setBeaconList(List mylist) {
        this.beacons.clear();
        this.beacons.addAll(mylist);
        // details is rebuilt at the new size so DrawIcon can store one entry per beacon.
        details = new detailval[mylist.size()];
    }
}
