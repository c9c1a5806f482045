/*
 * Shows the readings of one iBeacon handed in through fragment arguments, under a header with
 * logout and announcement buttons. onCreateView installs an exception handler and inflates the
 * layout. onViewCreated shows a progress HUD, binds every label and value view, and then calls
 * fillViews with the parcelable beacon if arguments exist. fillViews writes the values and
 * dismisses the HUD, so it must run only after the views and mProgressHUD are set. onResume starts
 * a new AnnounceTask each time the fragment comes back to the foreground.
 */
package ae.welvonia.alnasr.ibeacon;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.fragment.AnnouncementDialogFragment;
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;

public class detailsbeaconFragment extends Fragment implements View.OnClickListener, DialogInterface.OnCancelListener {

    private boolean imageSet;

    /**
     * The key is private, so callers put the beacon under the literal "bundle_beacon_key", as
     * touchlis does.
     */
    private static final String BUNDLE_BEACON_KEY = "bundle_beacon_key";
    public static final String BUNDLE_MODE_KEY = "bundle_mode_key";
    public static final int EDIT_MODE = 0;
    public static final int SAVE_MODE = 1;
    SessionManager Session;
    private String uKey;
    public ImageView announcement, logoutbut;
    LinearLayout descccc;
    private AnnouncementDialogFragment mySampleDialogFragment;
    TextView macAddressTextView;
    TextView descriptionTextView;
    TextView proximityUUIDTextView;
    TextView majorTextView;
    TextView minorTextView;
    TextView rssiTextView;
    TextView txPowerTextView;
    TextView accuracyTextView;
    TextView availabilityTextView;
    private TextView deviceMacAddressval;
    private TextView deviceDescriptionval;
    private TextView proximityUuidval;
    private TextView majorval;
    private TextView minorval;
    private TextView rssival;
    private TextView powerval;
    private TextView accuracyval;
    private TextView availabilityval;

    private MenuItem saveItem;
    private MenuItem editItem;
    private MenuItem deleteItem;
    Toolbar toolbar;
    private ProgressDialog progressDialog;

    ProgressHUD mProgressHUD;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the default uncaught exception handler for all threads each time this view is
        // created, tagged with this page's label.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Beacon Detail  Page"));
        return inflater.inflate(R.layout.beacon_details_activity, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // The HUD is shown before the views are bound and is dismissed only inside fillViews,
        // which runs only when arguments are present; this fragment is passed as its cancel
        // listener.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);
        macAddressTextView = (TextView) rootView.findViewById(R.id.device_mac_address);
        descriptionTextView = (TextView) rootView.findViewById(R.id.device_description);
        proximityUUIDTextView = (TextView) rootView.findViewById(R.id.proximity_uuid);
        majorTextView = (TextView) rootView.findViewById(R.id.major);
        minorTextView = (TextView) rootView.findViewById(R.id.minor);
        rssiTextView = (TextView) rootView.findViewById(R.id.rssi);
        txPowerTextView = (TextView) rootView.findViewById(R.id.power);
        accuracyTextView = (TextView) rootView.findViewById(R.id.accuracy);
        availabilityTextView = (TextView) rootView.findViewById(R.id.availability);
        descccc = (LinearLayout) rootView.findViewById(R.id.descccc);
        deviceMacAddressval = (TextView) rootView.findViewById(R.id.device_mac_addressval);
        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        announcement = (ImageView) rootView.findViewById(R.id.announcementImv);
        deviceDescriptionval = (TextView) rootView.findViewById(R.id.device_descriptionval);
        proximityUuidval = (TextView) rootView.findViewById(R.id.proximity_uuidval);
        majorval = (TextView) rootView.findViewById(R.id.majorval);
        minorval = (TextView) rootView.findViewById(R.id.minorval);
        rssival = (TextView) rootView.findViewById(R.id.rssival);
        powerval = (TextView) rootView.findViewById(R.id.powerval);
        accuracyval = (TextView) rootView.findViewById(R.id.accuracyval);
        availabilityval = (TextView) rootView.findViewById(R.id.availabilityval);
        // Without arguments, fillViews never runs, so the value views keep their layout text.
        Bundle args = getArguments();
        if (args != null) {
                IBeaconDevice iBeaconDevice = args.getParcelable(BUNDLE_BEACON_KEY);
                fillViews(iBeaconDevice);
        }
        // The session manager is created after the beacon values are filled and is used here only
        // to style the header layout.
        Session = new SessionManager(getContext());
        RelativeLayout headerid = (RelativeLayout) rootView.findViewById(R.id.headerid);
        Session.setimage(getActivity(), headerid);
        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP removes activities above an existing LoginSTSActivity in the task, and
                // NEW_TASK allows starting it from the context returned by getContext().
                Intent intent = new Intent(getContext(), LoginSTSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog fragment is built on every tap, anchored to the announcement icon,
                // and is shown through the host activity's support fragment manager with no tag.
                mySampleDialogFragment = new AnnouncementDialogFragment();
                mySampleDialogFragment.setAnchorView(announcement);
                mySampleDialogFragment.setAligmentFlags(144);
                mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                // The badge on this page is hidden as soon as the announcement dialog opens.
                Utils.hideBadge(rootView);
            }
        });

        // Ties the badge receiver to this fragment and its root view, so the badge can update
        // while the page is shown.
        ae.welvonia.alnasr.utils.Utils.createReceiverForBadge(this, rootView);
    }
    @Override
    public void onResume() {
        super.onResume();
        // requireContext throws if the fragment is not attached; a fresh task object is needed on
        // each resume.
        new AnnounceTask(requireContext()).execute();
    }
    private void fillViews(IBeaconDevice iBeaconDevice ) {
        // Dismissing first closes the HUD opened in onViewCreated before any value is written.
        mProgressHUD.dismiss();
        // The description label, value and container row are all hidden, so no description is
        // shown for a beacon.
        descriptionTextView.setVisibility(View.GONE);
        deviceDescriptionval.setVisibility(View.GONE);
        descccc.setVisibility(View.GONE);
        deviceMacAddressval.setText(iBeaconDevice.getAddress());
        // Appending "" turns the int into a String; passing a bare int to setText would be read as
        // a string resource id.
        majorval.setText(iBeaconDevice.getMajor() + "");
        minorval.setText(iBeaconDevice.getMinor() + "");
        rssival.setText(iBeaconDevice.getRssi() + "");
        powerval.setText(iBeaconDevice.getTxPower() + "");
        proximityUuidval.setText(iBeaconDevice.getProximityUUID() + "");
        // Availability always shows the "available" resource string, whatever the beacon reports.
        String text = getString(R.string.available);
        availabilityval.setText(text + "");
        // The distance estimate is shown as the raw double, e.g. 1.2345 with no rounding or unit.
        accuracyval.setText(iBeaconDevice.getDistance() + "");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The HUD's cancel callback lands here and does nothing further, so cancelling only closes the
     * HUD.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
