/*
 * Draws detected beacons as numbered icons around the centre of an animated background, and opens
 * a details screen when one is tapped. setBeacons turns each beacon's distance and list position
 * into a point, using the centre and radius from the last onMeasure, and stores it in a
 * beacon-to-point map that dispatchDraw paints over the child views. onTouchEvent records the
 * touch point; on release, performClick tests it against each icon's square and replaces
 * root_frame1 with a details fragment that carries the beacon. The background animation restarts
 * from its own end callback, so it loops.
 */
package ae.welvonia.alnasr.ibeacon;

import ae.welvonia.alnasr.R;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconsMapView extends RelativeLayout implements Animation.AnimationListener {

    /**
     * Maps each beacon to the screen point of its icon centre; it is rebuilt in full by each
     * setBeacons call and read by both drawing and hit testing.
     */
    private HashMap<IBeaconDevice, PointF> map;

    private Bitmap                                  beaconIcon;
    private Paint                                   paint;
    private float                                   rangeSize;
    private float                                   centerX;
    private float                                   centerY;
    /**
     * Half the icon bitmap's width, used both to centre the icon on its point and as the half-side
     * of the tap square.
     */
    private int                                     iconSize;
    private View                                    background;
    Animation animation;
    /**
     * Last touch coordinates, written by onTouchEvent and read by performClick.
     */
    float x;
    float y;

    public BeaconsMapView(Context context) {
        super(context);

        // The map and paint must exist before init runs, because init configures the paint.
        map = new HashMap<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        init(context);
    }

    public BeaconsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        map = new HashMap<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context);

    }

    public BeaconsMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        map = new HashMap<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context);

    }

    public void setBeacons(List<IBeaconDevice> beacons) {
        map.clear();

        int count = beacons.size();
        if (count == 0) {
            invalidate();
            return;
        }

        // Integer division spreads the beacons evenly. With 7 beacons the step is 51, placing them
        // at 51, 102, … 357; the i + 1 offset puts the first beacon one step in rather than at 0.
        int angleStep = 360 / count;
        for (int i = 0; i < beacons.size(); ++i) {
            IBeaconDevice beacon = beacons.get(i);
            // Distances above 5 are capped, so the radius rangeSize*distance/5 runs from the
            // centre out to the rim. With rangeSize 300, a beacon at 2 is placed 120 away and one
            // at 8 is placed 300 away.
            float distance= (float) beacon.getDistance();
            if (distance>5)
                distance=5;

        map.put(beacon, Utils.getPositionForBeacon(new PointF(centerX, centerY), rangeSize *distance/5, (i + 1) * angleStep));
        }

        // postInvalidate queues a redraw and may be called from a non-UI thread.
        postInvalidate();
    }

    private void init(Context context) {
        // Inflates the layout as a child of this view, so the background can be found right
        // afterwards.
        LayoutInflater.from(context).inflate(R.layout.view_beacons_map, this, true);
        beaconIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rbut);
        iconSize = beaconIcon.getWidth() / 2;
        background = findViewById(R.id.beaconsMapBackground);
         animation  = AnimationUtils.loadAnimation(context, R.anim.beacon_map_anim);
        // This view receives the animation's end event and restarts the animation there.
        animation.setAnimationListener(this);
        background.setVisibility(View.VISIBLE);
        background.startAnimation(animation);

        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(10);
        paint.setStyle(Paint.Style.FILL);
    }
    private void initAnimations(Context context) {
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(background, "rotation", 0f, 360f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);

        // The centre comes from the offered spec sizes, halved with integer division. rangeSize
        // comes from the background's current width, which is 0 until the background is laid out,
        // so setBeacons must follow a measure pass for positions to be meaningful.
        centerX = width / 2;
        centerY = height / 2;
        rangeSize = background.getWidth() / 2;

        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children such as the background are drawn first, so icons and numbers appear on top.
        super.dispatchDraw(canvas);
        int i=0;
        // Numbers follow HashMap iteration order, not the order of the list passed to setBeacons.
        // Each label is drawn 15 pixels left of its point, with its baseline on the point.
        for (Map.Entry set: map.entrySet()) {
                i=i+1;
                canvas.drawBitmap(beaconIcon, ((PointF) set.getValue()).x - iconSize, ((PointF) set.getValue()).y - iconSize, paint);
                paint.setColor(Color.GRAY);
                paint.setTextSize(40.0f);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                canvas.drawText("" + i, ((PointF) set.getValue()).x-15 , ((PointF) set.getValue()).y, paint);
            canvas.drawBitmap(beaconIcon, ((PointF) set.getValue()).x - iconSize, ((PointF) set.getValue()).y - iconSize, paint);
                paint.setColor(Color.GRAY);
                paint.setTextSize(40.0f);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                canvas.drawText("" + i, ((PointF) set.getValue()).x-15 , ((PointF) set.getValue()).y, paint);
                System.out.println("Key : " + set.getKey() + " Value : "+ set.getValue());

            }

    }


    public boolean onTouchEvent(MotionEvent event){
        x =  event.getX();
        y = event.getY();

        // Returning true for ACTION_DOWN is what lets the view receive the matching ACTION_UP,
        // which triggers performClick.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:

                return true;

            case MotionEvent.ACTION_UP:

                performClick();
                return true;
        }
        return false;
    }
    @Override
    public boolean performClick() {
        super.performClick();
        // A beacon whose square contains the saved point is parcelled under "bundle_beacon_key"
        // into a new detailsbeaconFragment. That fragment replaces root_frame1 and is added to the
        // back stack.
        for (Map.Entry set: map.entrySet()) {
            if (touchOnBeacon(x, y, (PointF) set.getValue())) {
                IBeaconDevice beacon = (IBeaconDevice) set.getKey();
                Bundle bundle = new Bundle();
                bundle.putParcelable("bundle_beacon_key", beacon);
                // The context must be an AppCompatActivity, or this cast throws
                // ClassCastException.
                final AppCompatActivity activity = (AppCompatActivity) getContext();
                Fragment newFragment = new detailsbeaconFragment();
                newFragment.setArguments(bundle);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.root_frame1, newFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        }
        return true;
    }


    private boolean touchOnBeacon(float x, float y, PointF center) {
        // Inclusive square test: for a centre at (100, 100) and iconSize 24, x and y must both lie
        // in 76..124.
        if (x <= center.x + iconSize &&
            x >= center.x - iconSize &&
            y <= center.y + iconSize &&
            y >= center.y - iconSize)
            return true;
        return false;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        background.startAnimation(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
