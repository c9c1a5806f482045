package ae.welvonia.alnasr.ibeacon;

import ae.welvonia.alnasr.R;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * On ACTION_DOWN, opens detailsbeaconFragment for the first entry in radarView.details whose bounds
 * contain the touch point.
 */
class touchlis implements View.OnTouchListener {
    final  DeviceRadarView radarView;

    touchlis(DeviceRadarView radarView) {
        this.radarView = radarView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < radarView.details.length; i++) {
                // An exception skips only this entry, and the loop goes on to the next one.
                try {
                    // Open the details of the beacon whose drawn bounds contain the touch point.
                    if (!(event.getY() <= radarView.details[i].c) && !(radarView.details[i].c + radarView.details[i].e <= event.getY()) && !(event.getX() <= radarView.details[i].b) && !(radarView.details[i].b + radarView.details[i].d <= event.getX())) {
                        Bundle args = new Bundle();
                        // This key must equal detailsbeaconFragment.BUNDLE_BEACON_KEY. The stored
                        // object must be an IBeaconDevice, because that is what the fragment
                        // reads.
                        args.putParcelable("bundle_beacon_key", (Parcelable) radarView.beacons.get(radarView.details[i].a));
                        Fragment fragment = new detailsbeaconFragment();
                        fragment.setArguments(args);
                        // The cast requires radarView.context to be an AppCompatActivity whose layout
                        // contains root_frame1.
                        FragmentTransaction ft = ((AppCompatActivity) radarView.context).getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.root_frame1, fragment);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        // Adding to the back stack lets Back return to the radar view.
                        ft.addToBackStack(null);
                        ft.commit();
                        return true;
                    }
                } catch (Exception r) {
                }
            }
        }
        // Touches that miss every entry are not consumed.
        return false;
    }
}
