package ae.welvonia.alnasr.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.lifecycle.LifecycleOwner;

import com.skydoves.needs.Needs;

import java.util.Arrays;

/**
 * Builds the dark permission pop-up that the entry and login screens show before they ask for
 * location, phone state and Bluetooth.
 */
public class DarkNeedsFactory extends Needs.Factory {

    @Override
    public Needs create(Context context, LifecycleOwner lifecycle) {
        return new Needs(context, lifecycle,
                "Permission",
                "The app needs these permissions to record your attendance.",
                Arrays.asList("Location: to check that you are at your work location",
                        "Phone state: to identify this device",
                        "Bluetooth: to find the beacons at your work location"),
                "Confirm", Color.parseColor("#222831"), Color.WHITE);
    }
}
