/*
 * Adds a DeviceRadarView to its content frame and, while started, runs a beacon scan through the
 * ibeacon helper alongside a timerforscann timer. Each beacon update from the proximity manager is
 * pushed into the radar and cancels the timer. The fragment is also the timer's receiver, and
 * ontimerReceiver shows a toast. onStart creates the timer and scanner and onStop cancels and
 * disconnects them, so the scan runs only between those calls. The header buttons open the initial
 * page settings, log out to the login screen, or show the announcement dialog.
 */
package ae.welvonia.alnasr.ibeacon;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.fragment.AnnouncementDialogFragment;
import ae.welvonia.alnasr.fragment.InitPageSettingsFragment;
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.List;

public class RangingFragment extends Fragment implements IMessageReceiver , timerReceiver, View.OnClickListener
{
    private DeviceRadarView radarView;
    public ibeacon ibeacon;
    Activity activity;
    timerforscann tm;
    ImageView closebutrader , yesbutradar;
    public ImageView logoutbut, announcement;
    SessionManager session;
    private AnnouncementDialogFragment mySampleDialogFragment;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws; the stored reference is used for the
        // toast in ontimerReceiver.
        activity = (Activity) context;
    }

    private IBeaconListener createIBeaconListener() {
        return new SimpleIBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice iBeacon, IBeaconRegion region) {
                Log.i("Sample", "IBeacon discovered: " + iBeacon.toString());
            }

            @Override
            public void onIBeaconsUpdated(List<IBeaconDevice> iBeacons, IBeaconRegion region) {
                Log.i("Sample", "IBeacon Updated: " + iBeacons.size());
                // The update replaces the radar's whole list, and the radar shows it on its next
                // frame.
                radarView.setBeaconList(iBeacons);
                // Every update call cancels the timer, whatever the list size.
                tm.canceltimer(true);

            }

            @Override
            public void onIBeaconLost(IBeaconDevice iBeacon, IBeaconRegion region) {
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Replaces the default handler for uncaught exceptions on every thread of the process, not
        // only this fragment's, each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Scan Activity Page"));
        return inflater.inflate(R.layout.fragment_beacons_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View v, Bundle savedInstanceState) {
        // The radar is built in code rather than from the layout; it fills the frame's width and
        // its height is WRAP_CONTENT.
        radarView = new DeviceRadarView(getContext());
        closebutrader = (ImageView) v.findViewById(R.id.closebutrader);
        yesbutradar = (ImageView) v.findViewById(R.id.yesbutradar);
        logoutbut = (ImageView)v. findViewById(R.id.logoutImv);
        announcement = (ImageView) v.findViewById(R.id.announcementImv);

        FrameLayout container = (FrameLayout)v. findViewById(R.id.content_frame);
        container.addView(radarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        session = new SessionManager(getContext());
        RelativeLayout temp = (RelativeLayout) v.findViewById(R.id.headerid);
        session.setimage(getActivity(),temp);

        logoutbut.setOnClickListener(this);
        announcement.setOnClickListener(this);
        closebutrader.setOnClickListener(this);
        yesbutradar.setOnClickListener(this);

        // The full package name is needed because this package has its own Utils class, which the
        // short name would refer to.
        ae.welvonia.alnasr.utils.Utils.createReceiverForBadge(this, v);
    }

    @Override
    public void onClick(View v) {
        // The confirm and close buttons do the same thing: replace root_frame1 with a new
        // InitPageSettingsFragment using a fade and push it on the back stack, so Back returns
        // here.
        if (v.getId() == R.id.yesbutradar) {
            InitPageSettingsFragment initialPageSettings =   new InitPageSettingsFragment();
            // getContext() must be an AppCompatActivity for this cast to work.
            FragmentManager manager = ((AppCompatActivity)getContext()).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.root_frame1, initialPageSettings);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (v.getId() == R.id.closebutrader) {
            InitPageSettingsFragment initialPageSettings =   new InitPageSettingsFragment();
            FragmentManager manager = ((AppCompatActivity)getContext()).getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.root_frame1, initialPageSettings);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (v.getId() == R.id.logoutImv) {
            Intent intent = new Intent(getContext(), LoginSTSActivity.class);
            // CLEAR_TOP means that if a login activity is already running in the task, the
            // activities above it are closed instead of a new one being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            getContext().startActivity(intent);
        } else if (v.getId() == R.id.announcementImv) {
            mySampleDialogFragment = new AnnouncementDialogFragment();
            mySampleDialogFragment.setAnchorView(announcement);
            mySampleDialogFragment.setAligmentFlags(144);
            // The dialog is anchored to the announcement icon; once it is shown, the badge is
            // hidden on the clicked view's grandparent.
            mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);
            ae.welvonia.alnasr.utils.Utils.hideBadge((View) v.getParent().getParent());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new timer and scanner are made on every start, so each visible period begins a fresh
        // scan.
        tm = new timerforscann(this, false);
        ibeacon = new ibeacon(this,getActivity());
        ibeacon.startScanning();
        // createtimer gets 10000 and 1000; the listener set on the next line cancels this timer on
        // the first update.
        tm.createtimer(10000, 1000);
        ibeacon.proximityManager.setIBeaconListener(createIBeaconListener());

    }

    @Override
    public void onResume() {
        super.onResume();

        // A new AnnounceTask runs on every resume.
        new AnnounceTask(requireContext()).execute();
    }
    @Override
    public void onStop() {
        super.onStop();
        // tm and ibeacon are made in onStart, so both are set by the time onStop runs.
        tm.canceltimer(true);
        ibeacon.proximityManager.disconnect();
    }
    @Override
    public void onDestroy()
    {
        // Disconnects again here, on top of the disconnect in onStop.
        ibeacon.proximityManager.disconnect();
        super.onDestroy();

    }







    @Override
    public void onMessageReceived(String message)
    {
        // The fragment is also handed to the ibeacon helper; a message received here cancels the
        // timer just as a beacon update does.
        tm.canceltimer(true);
    }

    @Override
    public void ontimerReceiver()
    {
        // Duration 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(activity,getActivity().getResources().getString(R.string.Youarenotcircle),1).show();
    }
}
