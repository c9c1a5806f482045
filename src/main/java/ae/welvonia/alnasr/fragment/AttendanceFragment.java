/*
 * Runs an attendance home screen where an employee punches in or out, by beacon proximity or by
 * GPS distance to stored work locations, depending on a company setting. On creation it fills a
 * grid of punch reasons from cached data, refreshes work locations and reasons from the web
 * service, and shows the last recorded transaction. Header icons open a map, an employee-info
 * popup, a message form, announcements and logout. A tapped reason tile is kept in atmodelpub.
 * After confirmation, either a beacon scan runs alongside a scan timer, or a location-settings
 * check leads through a fused-location request to a distance check and a save call. The
 * statuscycle string links lifecycle callbacks to location results, and several AsyncTasks share
 * the fragment's result, errorlogfile and mProgressHUD fields.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.adapter.AttAdapter;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.ibeacon.IMessageReceiver;
import ae.welvonia.alnasr.ibeacon.ibeacon;
import ae.welvonia.alnasr.ibeacon.timerReceiver;
import ae.welvonia.alnasr.ibeacon.timerforscann;
import ae.welvonia.alnasr.interfaces.OnAlertHide;
import ae.welvonia.alnasr.interfaces.OnConfirmed;
import ae.welvonia.alnasr.model.AttModel;
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.poptimer.PoptimerAlertDialog;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;
import com.gdacciaro.iOSDialog.iOSDialogClickListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own Play services connection listener, location listener and settings-result
 * callback, and as the receiver for beacon messages and scan-timer callbacks, so all of these
 * update the same fields.
 */
public class AttendanceFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, OnCancelListener,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult>, IMessageReceiver, timerReceiver {
    /**
     * Ten seconds; the fastest interval below is half of it, 10000 / 2 = 5000 ms.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    protected static final String TAG = "MainActivity";
    /**
     * Parallel static label and icon arrays: index 0 is check in, 1 is check out and 2 is advance
     * punch.
     */
    public static String[] prgmNameList = {"Check In", "Check Out", "Advance Punch"};
    public static int[] prgmImages = {R.drawable.ic_checkin, R.drawable.ic_checkout, R.drawable.ic_advncepunch};
    /**
     * Latest position: onConnected fills it from the last known location, every onLocationChanged
     * overwrites it, and setButtonsEnabledState reads it.
     */
    protected Location mCurrentLocation;
    public ImageView messageicon;
    public SessionManager session;
    public String worklocation;
    public TextView worklocationvalue;
    public ImageView quickmap;
    ArrayList prgmName;
    public String beaconid = "";
    public String initemail;
    public String currentstatus = "";
    public Dialog dialog_change;
    public ImageView empinfo;
    public ibeacon ibeacon;
    public String worklocationemp;
    public ImageView logoicon;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationSettingsRequest mLocationSettingsRequest;
    AttAdapter attapter;
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    TextView userlogintime;
    String AdvancePunch = "";
    /**
     * Reason tile tapped most recently. Both save tasks send its code and name, and the beacon
     * path compares its code with the beacon's transaction type.
     */
    AttModel atmodelpub;
    public String becaonval = null;
    public String getreasons;
    TextView userinfo;
    timerforscann tm;
    protected String mLastUpdateTime;
    protected String mLastUpdateTimeLabel;
    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    /**
     * Codes and names of displayed reasons only, kept index-aligned. getreasonsarray rebuilds them
     * and the map fragment receives them as arguments.
     */
    ArrayList<String> resons = new ArrayList<>();
    ArrayList<String> resonsname = new ArrayList<>();
    protected Boolean mRequestingLocationUpdates;
    private GridView gridView;
    protected LocationRequest mLocationRequest;
    private ArrayList<AttModel> notimodel;
    public String username;
    public String password;
    /**
     * Id of the last in-range work location found by setButtonsEnabledState; a GPS punch sends it.
     */
    public String workLocationId = "";
    public String currentchecktime;
    public PoptimerAlertDialog poptimeralert;
    String subjecttxt = "";
    String destxt = "";
    String resultdata = "";
    /**
     * Lifecycle marker: onPause and onStop set "2", onResume turns "2" into "3" and starts a
     * settings check, and the location result turns "3" into "1". While it is "3", a location
     * result only refreshes the position and does not evaluate a punch.
     */
    String statuscycle = "";
    /**
     * Set by setButtonsEnabledState: locationbool means some location was out of range or no
     * position existed, locationboolsucess means at least one was in range, and success takes
     * priority.
     */
    public Boolean locationbool = false;
    public Boolean locationboolsucess = false;

    /**
     * Current position as "latitude,longitude", sent as the GPS position of a punch.
     */
    public String locationstring = "";
    String errorlogfile = "";
    public TextView lastlogindatetime;
    public ImageView logoutbut;
    public ImageView announcement;
    private AnnouncementDialogFragment mySampleDialogFragment;
    /**
     * Shared response holder: most tasks write their web-service reply here, and their
     * onPostExecute parses this field rather than its own parameter.
     */
    public String result, result1;
    ProgressHUD mProgressHUD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Closes an announcement dialog still showing from this instance before the fragment is
        // re-created; on a fresh instance the field is null and nothing happens.
        if(mySampleDialogFragment != null && mySampleDialogFragment.isVisible()){
            mySampleDialogFragment.dismiss();
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_p1, container, false);
        // Installs a handler for uncaught exceptions, tagged with this page's name; the default
        // handler is process-wide, so it applies to every thread from now on.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Attendance Page"));

        // The shared HUD appears at once with this fragment as its cancel listener. Later tasks
        // show, re-label and dismiss this same HUD.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, false, this);
        session = new SessionManager(getActivity());
        RelativeLayout headerid = rootView.findViewById(R.id.headerid);
        session.setimage(getActivity(), headerid);

        // The scan timer is bound to this fragment, which implements timerReceiver and gets its
        // callback in ontimerReceiver.
        tm = new timerforscann(this, false);
        notimodel = new ArrayList<AttModel>();
        gridView = rootView.findViewById(R.id.gridView);
        lastlogindatetime = rootView.findViewById(R.id.lastlogin);
        worklocationvalue = rootView.findViewById(R.id.locationid);
        quickmap = rootView.findViewById(R.id.quickmap);
        empinfo = rootView.findViewById(R.id.employeedetails);
        logoutbut = rootView.findViewById(R.id.logoutImv);
        announcement = rootView.findViewById(R.id.announcementImv);
        messageicon = rootView.findViewById(R.id.langswitch);
        // Although the view is named for language switching, it opens the send-message form.
        messageicon.setOnClickListener(view -> showmessagepopup());
        logoicon = rootView.findViewById(R.id.logoicon);

        // Session data holds the company logo Base64-encoded; Glide loads the decoded bytes as a
        // bitmap.
        byte[] logoimg = Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(this).asBitmap().load(logoimg).into(logoicon);

        // Both tasks go through AsyncTask's default serial executor. getreasonsarray therefore
        // builds the grid from reasons saved by an earlier fetch before TimeConsumingTask
        // downloads and stores fresh work locations and reasons.
        new getreasonsarray().execute();
        new TimeConsumingTask().execute();

        quickmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the displayed reason codes and names so the map screen gets the same
                // punch reasons; the back stack entry returns here.
                Fragment newFragment = new MapsActivityFragment();

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("reasons", resons);
                bundle.putStringArrayList("reasonsname", resonsname);

                newFragment.setArguments(bundle);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.root_frame, newFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);

                transaction.commit();
            }
        });

        empinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the employee's current schedule first; the popup opens only after that
                // fetch succeeds.
                new showpopupsync().execute();
            }
        });

        logoutbut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout only navigates to the login screen with clear-top and new-task flags; no
                // session data is cleared here.
                Intent to = new Intent(getContext(), LoginSTSActivity.class);
                to.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(to);
            }
        });

        announcement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in mySampleDialogFragment so onCreate can dismiss it later;
                // opening it also hides the announcement badge.
                mySampleDialogFragment = new AnnouncementDialogFragment();
                mySampleDialogFragment.setAnchorView(announcement);
                mySampleDialogFragment.setAligmentFlags(144);
                mySampleDialogFragment.show(requireActivity().getSupportFragmentManager(), null);
                Utils.hideBadge(rootView);
            }
        });

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.US);
        String formattedDate = df.format(c.getTime());

        userinfo = rootView.findViewById(R.id.welcomeuser);
        userlogintime = rootView.findViewById(R.id.logintime);

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/elmessiri_bold.otf");
        userinfo.setTypeface(tf, Typeface.BOLD);
        // Session language "0" picks the English full name; any other value picks the Arabic one.
        userinfo.setText(String.format("%s %s", requireActivity().getResources().getString(R.string.Welcome), session.getLangDetails().equals("0") ? session.getlogindata().get("Full_Name") : session.getlogindata().get("Full_Name_Arabic")));

        userlogintime.setText(session.getlastlogin().get("KEY_time"));

        // Restores the last-transaction lines saved by an earlier refresh, so the header is filled
        // before the network reply arrives.
        if (session.getlaststatus().get("Lastcurrenttime") != null) {
            lastlogindatetime.setText(session.getlaststatus().get("Lastcurrenttime"));
            worklocationvalue.setText(session.getlaststatus().get("Lastlocationval"));
        }

        // A separate one-shot settings check prompts for high-accuracy location as soon as the
        // screen opens, independent of the punch flow.
        displayLocationSettingsRequest(getContext());

        // Order matters: the client must exist before any settings check, and the settings request
        // is built from the location request created just before it.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();

        // Collects whichever location permissions are missing and requests them in one call, or
        // shows no dialog when both are granted. The request goes through the activity, so the
        // activity's permission callback receives the answer.
        int score = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int score2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

        int PERMISSION_ALL = 1;
        List<String> permissions = new ArrayList<>();

        if (score2 != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (score != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!permissions.isEmpty()) {
            String[] requestedPermissions = permissions.toArray(new String[permissions.size()]);
            ActivityCompat.requestPermissions(getActivity(), requestedPermissions, PERMISSION_ALL);
        }

        gridView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped model goes into atmodelpub before any branch, because the save tasks
                // read the reason from there later.
                AttModel itemAtPosition = (AttModel) parent.getItemAtPosition(position);
                atmodelpub = itemAtPosition;
                // The synthetic tile that getreasonsarray adds for hidden reasons is named exactly
                // "Advance Punch"; it opens a separate screen instead of punching.
                if (itemAtPosition.getReasonName().equals("Advance Punch")) {
                    currentstatus = "Advance Punch";
                    Fragment newFragment = new AdvancePunchFragment();
                    // Casts the context to AppCompatActivity to reach its fragment manager, so the
                    // host must be one.
                    FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.root_frame, newFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();

                } else {
                    // Runs only after the user confirms; the HUD then stays up until a location or
                    // save result dismisses it.
                    OnConfirmed okCallback = () -> {
                        mProgressHUD.show();
                        // With beacons enabled the punch is driven by a scan; otherwise it goes
                        // straight to the GPS settings check.
                        boolean isBeaconEnabled = session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1");
                        if (isBeaconEnabled) {
                            try {
                                // Turns Bluetooth on if it is off. Any failure, including a null
                                // default adapter, is swallowed and the scan is still attempted.
                                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!mBluetoothAdapter.isEnabled()) {
                                    mBluetoothAdapter.enable();
                                }
                            } catch (Exception e) {
                            }
                            // A scan starts only when no beacon id is pending. The timer, created
                            // with 10000 and 1000, runs alongside it, and its ontimerReceiver
                            // callback switches to the GPS check.
                            if (ibeacon.beaconidval == null) {
                                ibeacon.beaconcallcheck = null;
                                ibeacon.configureProximityManager();
                                ibeacon.startScanning();
                                tm.createtimer(10000, 1000);
                            }
                        } else {
                            checkLocationSettings();
                        }
                    };

                    OnAlertHide cancelCall = () -> {
                        mProgressHUD.hide();
                    };

                    // Only the confirmation text differs: a reason named "out" in any letter case
                    // gets the punch-out prompt, and every other reason gets the punch-in prompt.
                    if (itemAtPosition.getReasonName().equalsIgnoreCase("out")) {
                        Utils.showIosDialogWithNegative(getContext(), getString(R.string.Alert), getString(R.string.punch_out_prompt), okCallback, cancelCall);
                    } else {
                        Utils.showIosDialogWithNegative(getContext(), getString(R.string.Alert), getString(R.string.punch_in_prompt), okCallback, cancelCall);
                    }
                }
            }
        });

        mRequestingLocationUpdates = false;
        mLastUpdateTime = "";

        // notimodel is the list handed to the adapter; getreasonsarray refills this same list in
        // place and then notifies the adapter.
        attapter = new AttAdapter(getActivity(), R.layout.grid_item, notimodel);
        gridView.setAdapter(attapter);

        ImageView dashboardimg = rootView.findViewById(R.id.dashboardicon);
        Glide.with(this).load(R.drawable.banner_anim).into(dashboardimg);
        // Registers the badge receiver for this fragment and view; the announcement click hides
        // the badge again.
        Utils.createReceiverForBadge(this, rootView);
        return rootView;
    }

    /**
     * Uses a throwaway client only for the settings dialog: it connects, asks once and disconnects
     * in the result callback, leaving mGoogleApiClient untouched.
     */
    private void displayLocationSettingsRequest(Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 10 * 1 = 10 ms for both intervals with high accuracy, so the check asks for the
        // strictest location settings.
        locationRequest.setInterval(10 * 1);
        locationRequest.setFastestInterval(10 * 1);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                googleApiClient.disconnect();
                // Only the resolvable case prompts the user; success and unresolvable results are
                // ignored here, and a failed prompt is swallowed.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
            }
        });
    }

    /**
     * The client connects in onStart and disconnects in onStop; onConnected and onConnectionFailed
     * receive the outcome.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Sets a 10 * 1 = 10 ms interval and fastest interval with high accuracy. Both update starters
     * call this again, replacing the object each time.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(10 * 1);
        mLocationRequest.setFastestInterval(10 * 1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Built once from the mLocationRequest current at that moment; later replacements of
     * mLocationRequest do not rebuild it.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Entry point of the GPS path; this fragment's onResult receives the answer.
     */
    public void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);
    }

    /**
     * Same check as checkLocationSettings, but the HUD shown by onResume is dismissed right after
     * asking, so the resume refresh runs without it.
     */
    public void checkLocationSettingsupdate() {
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(this);
        mProgressHUD.dismiss();
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();
        // On SUCCESS, statuscycle picks the flow: "3" (after a resume) only refreshes the
        // location, while any other value continues toward a punch.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can initialize location
                // requests here.
                Log.i(TAG, "All location settings are satisfied.");
                if (statuscycle.equals("3")) {
                    startLocationUpdatesnew();
                } else {
                    startLocationUpdates();
                }
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade location settings ");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    /**
     * Handles only REQUEST_CHECK_SETTINGS. RESULT_OK resumes the same statuscycle branch as a
     * SUCCESS result; a cancel is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        if (statuscycle.equals("3")) {
                            startLocationUpdatesnew();
                        } else {
                            startLocationUpdates();
                        }

                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }

    /**
     * Re-labels the HUD, rebuilds the request and waits 5000 ms (1000 ms ticks with an empty
     * onTick) before locationcall requests updates.
     */
    protected void startLocationUpdates() {
        mProgressHUD.setMessage(getString(R.string.Updatinglocation));
        createLocationRequest();
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                locationcall();
            }
        };
        countDownTimer.start();
    }

    /**
     * Resume variant: dismisses the HUD first and still waits 5000 ms. Because statuscycle is
     * still "3", locationcall only refreshes the position and sends no punch.
     */
    protected void startLocationUpdatesnew() {
        createLocationRequest();
        mProgressHUD.dismiss();
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                locationcall();
            }
        };
        countDownTimer.start();
    }

    public void locationcall() {
        try {
            // The result callback fires once the update request is registered, not when a new
            // position arrives. setButtonsEnabledState therefore works with whatever
            // mCurrentLocation holds at that moment, from onConnected or an earlier
            // onLocationChanged.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                @Override
                public void onResult(com.google.android.gms.common.api.Status status) {
                    mRequestingLocationUpdates = true;
                    // After a resume the marker becomes "1", so the next settings success leads to
                    // the distance check and a punch.
                    if (statuscycle.equals("3")) {
                        statuscycle = "1";

                    } else {
                        setButtonsEnabledState();
                    }
                    if (mProgressHUD != null) {
                        mProgressHUD.dismiss();
                    }

                }
            });

        } catch (Exception e) {
            // Any exception from the request only dismisses the HUD; no punch follows.
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }
    }


    /**
     * Compares the current position with every stored work location and then either submits a GPS
     * punch or warns that the user is out of range.
     */
    private void setButtonsEnabledState() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        // distanceBetween writes the distance in metres into results[0], which is the only slot
        // read below.
        float[] results = new float[2];
        try {
            // Work locations come from the JSON that TimeConsumingTask saved in the session, not
            // from a fresh call.
            JSONObject jobject = new JSONObject(session.getworklocation().get("WorkLocationjson"));
            JSONObject data = jobject.getJSONObject("Data");
            Boolean success = jobject.getBoolean("Success");

            if (success) {
                // Both flags are reset for each evaluation. An in-range entry sets
                // locationboolsucess and records its name and id; an out-of-range entry, or any
                // entry when no position exists, sets locationbool. Nothing in the loop clears
                // success, so one in-range location is enough, and with several the last in-range
                // one supplies workLocationId.
                locationbool = false;
                locationboolsucess = false;
                JSONArray WorkFlowLocations = data.getJSONArray("WorkFlowLocations");
                for (int i = 0; i < WorkFlowLocations.length(); i++) {
                    JSONObject worklocationoffline = WorkFlowLocations.getJSONObject(i);
                    String GPSCoordinates = worklocationoffline.getString("GPSCoordinates");
                    String AllowedDistance = worklocationoffline.getString("AllowedDistance");
                    // Locations without coordinates are skipped. If all are skipped, or the array
                    // is empty, neither flag is set and nothing follows beyond the HUD dismissed
                    // above.
                    if (GPSCoordinates.equals("")) {
                        continue;
                    }
                    // Coordinates are "lat,lon". A value without a comma keeps lat from parts[0]
                    // and lon at "0", because parts[1] throws after lat is assigned.
                    String lat = "0", lon = "0";
                    try {
                        String[] parts = GPSCoordinates.split(",");
                        lat = parts[0];
                        lon = parts[1];
                    } catch (Exception e) {
                    }
                    if (mCurrentLocation != null) {
                        // Each loop pass saves the position to the session and rebuilds
                        // locationstring.
                        session.currentlocation("" + mCurrentLocation.getLatitude(), "" + mCurrentLocation.getLongitude());
                        Location.distanceBetween(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), Double.parseDouble(lat), Double.parseDouble(lon), results);
                        locationstring = mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude();
                        float distance = results[0];


                        // AllowedDistance is parsed as whole metres. Example: a position 80 m away
                        // with AllowedDistance "100" is in range; one 150 m away with "100" is out
                        // of range.
                        if (distance > Integer.parseInt(AllowedDistance)) {
                            mProgressHUD.dismiss();
                            locationbool = true;
                        } else {
                            locationboolsucess = true;
                            locationbool = false;
                            worklocationemp = worklocationoffline.getString("WorkLocationName");
                            workLocationId = worklocationoffline.getString("WorkLocationId");
                        }
                    } else {
                        mProgressHUD.dismiss();
                        locationbool = true;
                    }

                }
                // Example: location A at 80 m (allowed 100) and B at 500 m (allowed 200) leave
                // both flags true. Success wins, so the punch is sent with A's id.
                if (locationboolsucess) {
                    new Savemanualentry_checkin().execute();
                } else if (locationbool) {
                    mProgressHUD.dismiss();
                    new iOSDialogBuilder(getActivity())
                            .setTitle(getActivity().getResources().getString(R.string.Alert))
                            .setSubtitle(getActivity().getResources().getString(R.string.Youarenotcircle))
                            .setBoldPositiveLabel(true)
                            .setCancelable(false)
                            .setPositiveListener(getString(R.string.ok), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build().show();
                }
            } else {
                // With Success false, the server message appears as a toast and no punch is made.
                mProgressHUD.dismiss();
                String Message = jobject.getString("Message");

                Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes this fragment as update listener; mRequestingLocationUpdates is cleared only once
     * the removal is confirmed.
     */
    protected void stopLocationUpdates() {

        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
            @Override
            public void onResult(com.google.android.gms.common.api.Status status) {
                mRequestingLocationUpdates = false;

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connecting here leads to onConnected, which loads the last known location. ibeacon is
        // created anew on each start, and only when the company enables beacons; the punch
        // handler, ontimerReceiver, onStop and onDestroy reach it only under that same flag.
        mGoogleApiClient.connect();
        boolean isBeaconEnabled = session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1");
        if (isBeaconEnabled) {
            ibeacon = new ibeacon(this, getActivity());
            try {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                }
            } catch (Exception e) {

            }
        }
        ;
        // Reapplies the session language to the resources each time the fragment starts.
        setlocale();

    }

    /**
     * Updates the shared Resources configuration only when its primary locale differs. From API 24
     * it reads the locale list, below that the single locale field, and setLocale is called only
     * from API 17.
     */
    public void setlocale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!configuration.getLocales().get(0).equals(locale)) {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, null);
            }
        } else {
            if (!configuration.locale.equals(locale)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(locale);
                }
                resources.updateConfiguration(configuration, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setlocale();

    }

    /**
     * Session code "1" becomes "ar" and "0" becomes "en"; any other value is used unchanged as the
     * language tag.
     */
    public Locale getLocale(Context context) {
        String langDetails = session.getLangDetails();
        String selectedLang = langDetails;
        switch (langDetails) {
            case "1":
                selectedLang = "ar";
                break;
            case "0":
                selectedLang = "en";
                break;
        }
        return new Locale(selectedLang);
    }


    /**
     * Only a resume that follows onPause or onStop (marker "2") runs the location refresh; the
     * first resume after creation sees "" and skips it. Announcements are fetched on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (statuscycle.equals("2")) {
            statuscycle = "3";
            mProgressHUD.setMessage(getString(R.string.Updatinglocation));
            mProgressHUD.show();
            checkLocationSettingsupdate();
        }
        new AnnounceTask(requireContext()).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the screen left the foreground so the next onResume refreshes location.
        // Updates stop only if the client is connected, and the client itself stays connected
        // here.
        statuscycle = "2";
        // Stop location updates, but don't disconnect the GoogleApiClient object.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }

    }

    /**
     * Disconnects the proximity manager and turns Bluetooth off if it is on, swallowing failures,
     * then disconnects the Play services client, which onStart connects again.
     */
    @Override
    public void onStop() {
        super.onStop();
        statuscycle = "2";
        boolean isBeaconEnabled = session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1");
        if (isBeaconEnabled) {

            ibeacon.proximityManager.disconnect();
            try {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                }
            } catch (Exception e) {

            }
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Loads the last known location only while no position exists yet. Without either location
     * permission it returns with the position still null, and a later GPS punch then reports out
     * of range.
     */
    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");

        if (mCurrentLocation == null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each delivered position replaces mCurrentLocation and the update time while updates run,
        // between locationcall and stopLocationUpdates.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only a toast and a log entry; nothing retries the connection.
        Toast.makeText(getContext(), "Failed to obtain current location.", Toast.LENGTH_LONG).show();
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override
    public void onMessageReceived(String message) {
        // Only the "done" message starts the beacon lookup. The id is passed to getbeacon before
        // beaconidval is cleared, and clearing it lets the next punch start a new scan, since the
        // click handler scans only while it is null.
        if (message.equals("done")) {
            new getbeacon().execute(ibeacon.beaconidval);
            tm.canceltimer(true);
            ibeacon.beaconidval = null;
        }
    }

    @Override
    public void ontimerReceiver() {
        // Falls back to the GPS settings check and, when beacons are enabled, disconnects the
        // proximity manager.
        checkLocationSettings();
        boolean isBeaconEnabled = session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1");
        if (isBeaconEnabled) {
            ibeacon.proximityManager.disconnect();
        }
    }

    /**
     * Builds the full-screen employee popup from the values that showpopupsync just stored in the
     * session, plus the decoded company logo.
     */
    public void showpopup() {
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);
        ImageView company_logo = dialog_change.findViewById(R.id.grid_item_iv);
        TextView employeename = dialog_change.findViewById(R.id.employeename);
        TextView employeenum = dialog_change.findViewById(R.id.employeenum);
        TextView intime = dialog_change.findViewById(R.id.intime);
        TextView ScheduleValue = dialog_change.findViewById(R.id.ScheduleValue);
        TextView ExpectOutValue = dialog_change.findViewById(R.id.ExpectOutValue);
        TextView ScheduleTypeValue = dialog_change.findViewById(R.id.ScheduleTypeValue);

        employeename.setText(session.getlogindata().get("Full_Name"));
        // The employee-number line shows the login record's UserType value after the label.
        employeenum.setText(getActivity().getResources().getString(R.string.EmployeeNo) + session.getlogindata().get("UserType"));
        intime.setText(session.getpopupdata().get("InTimeValue") + "\n" + session.getpopupdata().get("outval"));
        ScheduleValue.setText(session.getpopupdata().get("ScheduleValue"));
        ExpectOutValue.setText(session.getpopupdata().get("ExpectOutValue"));
        ScheduleTypeValue.setText(session.getpopupdata().get("ScheduleTypeValue"));

        byte[] logoimg = Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(this).asBitmap().load(logoimg).into(company_logo);

        ImageView close_dialog = dialog_change.findViewById(R.id.add_personal_exit);
        close_dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_change.cancel();
            }
        });
        dialog_change.show();
    }

    /**
     * Opens the message form. Subject and description are read again when sending, and the task
     * starts only when both are non-empty.
     */
    public void showmessagepopup() {
        try {
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            dialog_change.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            final EditText subjecttit = dialog_change.findViewById(R.id.subjecttit);
            final EditText destit = dialog_change.findViewById(R.id.destit);
            subjecttxt = subjecttit.getText().toString();
            destxt = destit.getText().toString();

            ImageView send_message = dialog_change.findViewById(R.id.add_personal_exit);
            ImageView close_dialog = dialog_change.findViewById(R.id.closeimageView);

            close_dialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_change.cancel();
                }
            });

            send_message.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (subjecttit.getText().length() > 0 && destit.getText().length() > 0) {
                        new Mobile_SendMessage().execute(subjecttit.getText().toString(), destit.getText().toString());
                    } else {
                        Toast.makeText(getContext(), getActivity().getResources().getString(R.string.PleaseentersubjectandDescription), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Any failure while building the dialog is printed, and no dialog appears.
            dialog_change.show();
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Checks the same beacon flag as onStart, which is where ibeacon is created.
        boolean isBeaconEnabled = session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1");
        if (isBeaconEnabled) {
            ibeacon.proximityManager.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Renders the full stack trace into a string for the error log.
     */
    public String converterror(Exception e) {
        String errorString = "";
        Exception ex = e;
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        errorString = writer.toString();
        return errorString;

    }

    /**
     * Cancel listener for the shared HUD created in onCreateView; it does nothing, so cancelling
     * that HUD does not stop any task.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    /**
     * Looks up the scanned beacon on the server and turns a known beacon into a beacon punch; a
     * failed lookup falls back to the GPS check.
     */
    public class getbeacon extends AsyncTask<String, String, String> implements OnCancelListener {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The reply goes into the outer result field; on exception the field keeps
                // whatever an earlier task left there, and errorlogfile holds the trace.
                String beaconval = params[0];
                try {
                    WebserviceCall call = new WebserviceCall(getActivity());
                    result = call.Mobile_GetBeaconDetails(beaconval);
                } catch (Exception e) {
                    errorlogfile = converterror(e);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                errorlogfile = converterror(e);
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result1) {
            try {
                // Parses the outer result field rather than the parameter. Only the first
                // BeaconDetails entry is used, and its transaction type is passed on as the reason
                // to compare with the tapped tile.
                JSONObject jobject = new JSONObject(result);
                Boolean success = jobject.getBoolean("Success");
                if (success) {
                    JSONObject data = jobject.getJSONObject("Data");
                    JSONArray BeaconDetails = data.getJSONArray("BeaconDetails");
                    JSONObject beacondet = BeaconDetails.getJSONObject(0);
                    String BeaconId = beacondet.getString("BeaconId");
                    String BeaconTransType = beacondet.getString("BeaconTransType");
                    String FK_WorkLocationId = beacondet.getString("FK_WorkLocationId");
                    new Mobile_SaveManualEntry_Beacon().execute(BeaconId, BeaconTransType, FK_WorkLocationId);

                } else {
                    // An unknown beacon logs the server message and switches to the GPS check, so
                    // the punch can still go through by location.
                    String Message = jobject.getString("Message");
                    checkLocationSettings();
                    errorlogfile = Message;
                    new starterrorlog(getActivity()).execute(errorlogfile, "Mobile_GetBeaconDetails - Attendance Page");
                }


            } catch (Exception e) {
                e.printStackTrace();
                checkLocationSettings();
                errorlogfile = converterror(e);
                new starterrorlog(getActivity()).execute(errorlogfile, "Mobile_GetBeaconDetails - Attendance Page");
            }

        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            cancel(true);
        }
    }

    /**
     * Saves a punch identified by a beacon, but only when the beacon's transaction type equals the
     * tapped reason code.
     */
    public class Mobile_SaveManualEntry_Beacon extends AsyncTask<String, String, String> {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                WebserviceCall call = new WebserviceCall(getActivity());
                // The date and the minute-precision timestamp come from one Calendar reading, so
                // both describe the same moment.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                String dateonly = df1.format(c.getTime());
                String currenttime = df2.format(c.getTime());
                String beaconid = params[0];
                String reasonid = params[1];
                String worklocationid = params[2];
                // Example: a tile with code "2" and a beacon whose BeaconTransType is "1" do not
                // match, so nothing is sent, result becomes null and the GPS check starts.
                // Matching codes send the beacon id and its work location instead of coordinates.
                if (!reasonid.equals(atmodelpub.getReasonCode())) {
                    result = null;
                    checkLocationSettings();
                } else {
                    result = call.Mobile_SaveManualEntry_Beacon(session.getlogindata().get("FK_EmployeeId"), dateonly, atmodelpub.getReasonCode(), "0", currenttime, atmodelpub.getReasonName(), beaconid, worklocationid);

                }

            } catch (Exception e) {
                try {
                    errorlogfile = converterror(e);
                    e.printStackTrace();


                } catch (Exception e1) {
                    errorlogfile = converterror(e1);
                    e1.printStackTrace();

                }

            }

            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result1) {

            // A null reply, from a mismatch or a failed call, only dismisses the HUD; the GPS
            // path, if started, continues on its own.
            if (result1 != null) {
                try {
                    JSONObject jobject = new JSONObject(result);
                    Boolean success = jobject.getBoolean("Success");
                    if (success) {
                        currentchecktime = jobject.getString("CurrenDateTime");
                        String Message = jobject.getString("Message");
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                        try {
                            JSONArray PopUpTimerInfo = jobject.getJSONArray("PopUpTimerInfo");
                            // Only the first PopUpTimerInfo entry counts. Its Flag string is true
                            // only when it reads "true" in any letter case, and a missing or
                            // malformed array is ignored.
                            Boolean Flag = Boolean.valueOf(PopUpTimerInfo.getJSONObject(0).getString("Flag"));
                            JSONObject PopUpTimerInfoobj = PopUpTimerInfo.getJSONObject(0);
                            if (Flag) {
                                poptimeralert = new PoptimerAlertDialog(getActivity(), PopUpTimerInfoobj);
                                poptimeralert.show();
                            }
                        } catch (Exception e) {

                        }
                        // Server time in "yyyy-MM-dd HH:mm:ss" form is reformatted for display;
                        // for example, a time of 14:05:00 appears as "02:05 PM" after the weekday
                        // and date. An unparsable value becomes "Not Available".
                        String inputPattern = "yyyy-MM-dd HH:mm:ss";
                        String outputPattern = "EEE , MMM dd yyyy @ hh:mm aaa";
                        DateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                        DateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
                        Date date = null;
                        try {
                            date = inputFormat.parse(currentchecktime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String str = "Not Available";

                        if (date != null) {
                            str = outputFormat.format(date);
                        }
                        // From here on currentchecktime holds the display text, and the header's
                        // last transaction is refreshed next.
                        currentchecktime = str;
                        new Savemanualentry_last_transation().execute();


                    } else {
                        // On success the HUD is left to Savemanualentry_last_transation, whose
                        // onPostExecute dismisses it; on failure it is dismissed here and the
                        // server message is logged.
                        mProgressHUD.dismiss();
                        String Message = jobject.getString("Message");
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                        errorlogfile = Message;
                        new starterrorlog(getActivity()).execute(errorlogfile, "Mobile_SaveManualEntry_Beacon - Attendance Page");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    errorlogfile = converterror(e);
                    new starterrorlog(getActivity()).execute(errorlogfile, "Mobile_SaveManualEntry_Beacon - Attendance Page");

                    if (mProgressHUD != null) {
                        mProgressHUD.dismiss();
                    }
                    Toast.makeText(getContext(), getActivity().getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

                    e.printStackTrace();
                }
            } else {
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
            }
        }
    }

    /**
     * Sends a GPS punch with the tapped reason, the current coordinates and the matched work
     * location id; only setButtonsEnabledState starts it.
     */
    public class Savemanualentry_checkin extends AsyncTask<String, String, String> implements OnCancelListener {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            // Shows the shared HUD, which stays up until the reply is handled.
            mProgressHUD.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                WebserviceCall call = new WebserviceCall(getActivity());
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                String dateonly = df1.format(c.getTime());
                String currenttime = df2.format(c.getTime());

                // Sends locationstring and workLocationId exactly as the latest distance check
                // left them.
                result = call.saveManualEntry(session.getlogindata().get("FK_EmployeeId"), dateonly, atmodelpub.getReasonCode(), "0", currenttime, atmodelpub.getReasonName(), locationstring, workLocationId);

            } catch (Exception e) {
                errorlogfile = converterror(e);
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result1) {
            try {
                JSONObject jobject = new JSONObject(result);
                Boolean success = jobject.getBoolean("Success");
                if (success) {
                    currentchecktime = jobject.getString("CurrenDateTime");
                    String Message = jobject.getString("Message");
                    try {
                        JSONArray PopUpTimerInfo = jobject.getJSONArray("PopUpTimerInfo");
                        Boolean Flag = Boolean.valueOf(PopUpTimerInfo.getJSONObject(0).getString("Flag"));
                        JSONObject PopUpTimerInfoobj = PopUpTimerInfo.getJSONObject(0);
                        if (Flag) {
                            poptimeralert = new PoptimerAlertDialog(getActivity(), PopUpTimerInfoobj);
                            poptimeralert.show();
                        }
                    } catch (Exception e) {

                    }

                    // The server message appears in a dialog that needs an explicit OK; the timer
                    // popup, if flagged, is shown before it.
                    new iOSDialogBuilder(getActivity())
                            .setTitle(getActivity().getResources().getString(R.string.Alert))
                            .setSubtitle(Message)
                            .setBoldPositiveLabel(true)
                            .setCancelable(false)
                            .setPositiveListener(getString(R.string.ok), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build().show();

                    String inputPattern = "yyyy-MM-dd HH:mm:ss";
                    String outputPattern = "EEE , MMM dd yyyy @ hh:mm aaa";

                    DateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                    DateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

                    Date date = null;
                    try {
                        date = inputFormat.parse(currentchecktime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String str = "Not Available";

                    if (date != null) {
                        str = outputFormat.format(date);
                    }
                    currentchecktime = str;

                    new Savemanualentry_last_transation().execute();

                    // The HUD is dismissed here, and the follow-up refresh shows it again in its
                    // own onPreExecute.
                    if (mProgressHUD != null) {
                        mProgressHUD.dismiss();
                    }
                } else {
                    if (mProgressHUD != null) {
                        mProgressHUD.dismiss();
                    }
                    String Message = jobject.getString("Message");
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                    errorlogfile = Message;
                    new starterrorlog(getActivity()).execute(errorlogfile, "Savemanualentry_checkin -  Attendance Page");
                }


            } catch (Exception e) {
                e.printStackTrace();
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                errorlogfile = converterror(e);
                new starterrorlog(getActivity()).execute(errorlogfile, "Savemanualentry_checkin - Attendance Page");
            }

        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            cancel(true);
        }
    }

    /**
     * Downloads work locations and reasons and caches both in the session, for later distance
     * checks and later grid loads; it returns the outer result field.
     */
    public class TimeConsumingTask extends AsyncTask<String, String, String> implements OnCancelListener {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            mProgressHUD.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Publishes the label so onProgressUpdate can set it on the HUD from the UI
                // thread.
                publishProgress("Loading");
                WebserviceCall call = new WebserviceCall(getContext());
                String passcode = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                worklocation = call.Mobile_GetWorkLocations();
                // The reasons call carries the company security token from session data.
                getreasons = call.Mobile_GetReasons(passcode);
                session.worklocation(worklocation);
                session.setreasons(getreasons);
            } catch (Exception e) {
                errorlogfile = converterror(e);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result1) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            cancel(true);
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }

    }

    /**
     * Builds the punch grid from the reasons JSON cached in the session; no network call is made
     * here.
     */
    public class getreasonsarray extends AsyncTask<String, String, String> implements OnCancelListener {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            mProgressHUD.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                WebserviceCall call = new WebserviceCall(getActivity());
                // Reads the session's cached reasons JSON. A missing value makes the parse in
                // onPostExecute fail, which shows the error toast.
                result = session.getreasons().get("getreasonskey");
            } catch (Exception e) {
                try {
                    errorlogfile = converterror(e);
                    e.printStackTrace();
                } catch (Exception e1) {
                    errorlogfile = converterror(e1);
                    e1.printStackTrace();

                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result1) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                Boolean success = jsonObject.getBoolean("Success");
                JSONObject data = jsonObject.getJSONObject("Data");
                // The lists are cleared only after the cached JSON has parsed and contains Data,
                // so a parse failure leaves the previous grid; with Success false they stay empty.
                notimodel.clear();
                resons.clear();
                resonsname.clear();
                if (success) {
                    JSONArray Reasons = data.getJSONArray("Reasons");
                    boolean advance = false;
                    for (int i = 0; i < Reasons.length(); i++) {
                        JSONObject reason = Reasons.getJSONObject(i);
                        final AttModel model = new AttModel();
                        // Example: displayed reasons In and Out plus a hidden Break give the tiles
                        // In, Out and one "Advance Punch", while resons and resonsname list only
                        // In and Out.
                        if (reason.getBoolean("IsDisplayType")) {
                            model.setReasonName(reason.getString("ReasonName"));
                            model.serReasonCode(reason.getString("ReasonCode"));
                            model.setdisplay(reason.getString("IsDisplayType"));
                            model.setReasonArabicName(reason.getString("ReasonArabicName"));
                            notimodel.add(model);
                            resons.add(reason.getString("ReasonCode"));
                            resonsname.add(reason.getString("ReasonName"));
                        } else {
                            advance = true;
                        }
                    }
                    // A single synthetic tile with code "-1" stands for all hidden reasons, and
                    // its name must match the check in the grid click handler.
                    if (advance) {
                        final AttModel model = new AttModel();
                        model.setReasonName("Advance Punch");
                        model.serReasonCode("-1");
                        model.setdisplay("true");
                        model.setReasonArabicName("خيارات اخرى");
                        notimodel.add(model);
                    }
                    attapter.notifyDataSetChanged();
                } else {
                    String Message = jsonObject.getString("Message");
                    errorlogfile = Message;
                    new starterrorlog(getActivity()).execute(errorlogfile, "getreasons - Attendance Page");
                }


            } catch (Exception e) {
                e.printStackTrace();
                errorlogfile = converterror(e);
                new starterrorlog(getActivity()).execute(errorlogfile, "getreasons - Attendance Page");

                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            // Runs after both success and failure, so the last-transaction header is refreshed
            // every time the grid loads.
            new Savemanualentry_last_transation().execute();
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            cancel(true);
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }
    }

    /**
     * Fetches the employee's latest punch and writes it to the header and to the session, which
     * onCreateView reads to fill the header early.
     */
    public class Savemanualentry_last_transation extends AsyncTask<String, String, String> implements OnCancelListener {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressHUD.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                WebserviceCall call = new WebserviceCall(getContext());
                result = call.Mobile_GetLastTransaction(session.getlogindata().get("FK_EmployeeId"));

            } catch (Exception e) {
                try {
                    errorlogfile = converterror(e);
                    e.printStackTrace();


                } catch (Exception e1) {
                    errorlogfile = converterror(e1);
                    e1.printStackTrace();

                }

            }

            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result1) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            try {
                JSONObject jobject = new JSONObject(result);
                Boolean success = jobject.getBoolean("Success");
                if (success) {
                    JSONObject data = jobject.getJSONObject("Data");
                    JSONArray LastTransaction = data.getJSONArray("LastTransaction");
                    // Only the first LastTransaction entry is shown; an empty array throws and is
                    // handled by the catch below.
                    JSONObject fetchlasttransaction = LastTransaction.getJSONObject(0);
                    String movedate = fetchlasttransaction.getString("MoveDate");

                    // MoveDate in "yyyy-MM-dd'T'HH:mm:ss" form keeps only weekday and date, and
                    // MoveTime is appended as sent; for example, a MoveTime of "08:10" follows the
                    // formatted date.
                    String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
                    String outputPattern = "EEE , MMM dd yyyy";
                    DateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                    DateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

                    Date date = null;
                    try {
                        date = inputFormat.parse(movedate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String str = "Not Available";

                    if (date != null) {
                        str = outputFormat.format(date);
                    }
                    // The session copy and the on-screen line both use the server's
                    // WorkLocationName.
                    session.setlaststatus(fetchlasttransaction.getString("ReasonEn") + " - " + getActivity().getResources().getString(R.string.DateandTime) + str + " " + fetchlasttransaction.getString("MoveTime"), getActivity().getResources().getString(R.string.Location) + fetchlasttransaction.getString("WorkLocationName"));
                    lastlogindatetime.setText(fetchlasttransaction.getString("ReasonEn") + " - " + getActivity().getResources().getString(R.string.DateandTime) + str + " " + fetchlasttransaction.getString("MoveTime"));
                    worklocationvalue.setText(fetchlasttransaction.getString("ReasonEn") + " - " + getActivity().getResources().getString(R.string.Location) + fetchlasttransaction.getString("WorkLocationName"));

                } else {
                    // On failure the outer result field is reused for the server message.
                    result = jobject.getString("Message");
                    Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                    errorlogfile = result;
                    new starterrorlog(getActivity()).execute(errorlogfile, " Savemanualentry_last_transation - Attendance Page");
                }

            } catch (Exception e) {
                // Parse errors are recorded in errorlogfile but not sent, and the header keeps its
                // previous text.
                e.printStackTrace();
                errorlogfile = converterror(e);
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            cancel(true);
        }
    }

    /**
     * Fetches the employee's current schedule, stores it in the session and opens the popup; its
     * own HUD and result shadow the fragment's fields.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements OnCancelListener {
        String TokenNo;
        public String result;
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            // Unlike the shared HUD, this one is created per task with the task as its cancel
            // listener.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Loading");
                try {
                    WebserviceCall call = new WebserviceCall(getContext());
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    String formattedDate;
                    SimpleDateFormat df;
                    String passcode = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    // The request time is local time in "yyyy-MM-dd'T'HH:mm:ss" form; for example,
                    // 09:30 is sent as T09:30:00 after the date.
                    df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    formattedDate = df.format(c.getTime());
                    result = call.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"), formattedDate);

                    JSONObject jsonObject = new JSONObject(result);
                    Boolean success = jsonObject.getBoolean("Success");
                    if (success) {
                        String intime = "";
                        String SchedType = "";
                        String ExpectOut = "";
                        String Sched = "";
                        String Outtime = "";
                        JSONObject Data = jsonObject.getJSONObject("Data");
                        JSONArray EmployeeSchedule = Data.getJSONArray("EmployeeSchedule");
                        // Each schedule entry overwrites the session popup values, so the last
                        // entry is what the popup shows. An empty array keeps the old values yet
                        // still returns "Success".
                        for (int i = 0; i < EmployeeSchedule.length(); i++) {
                            JSONObject popupdata = EmployeeSchedule.getJSONObject(i);
                            // Labels from resources are prepended in the background, and Sched
                            // puts ScheduleValue and TimeVal on two lines.
                            intime = getActivity().getResources().getString(R.string.INTime) + popupdata.getString("InTimeValue");
                            SchedType = getActivity().getResources().getString(R.string.ScheduleType) + popupdata.getString("ScheduleTypeValue");
                            ExpectOut = getActivity().getResources().getString(R.string.ExpectedOut) + popupdata.getString("ExpectOutValue");
                            Sched = getActivity().getResources().getString(R.string.Schedule) + popupdata.getString("ScheduleValue") + "\n" + popupdata.getString("TimeVal");
                            Outtime = getActivity().getResources().getString(R.string.OutTime) + popupdata.getString("OutTimeValue");
                            session.popupdata(intime, SchedType, ExpectOut, Sched, Outtime);
                        }
                        // The sentinel "Success" tells onPostExecute to open the popup. Otherwise
                        // result carries the server message, or whatever was last assigned if an
                        // exception occurred.
                        result = "Success";
                    } else {
                        String Message = jsonObject.getString("Message");
                        result = Message;
                        errorlogfile = Message;
                    }

                } catch (Exception e) {
                    errorlogfile = converterror(e);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorlogfile = converterror(e);

            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result1) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            // The HUD is dismissed first, and the fragment must still be attached before any popup
            // or toast is built.
            if (!isAdded()) return;
            if ("Success".equals(result)) {
                showpopup();
            } else {
                Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
                new starterrorlog(getActivity()).execute(errorlogfile, "Mobile_GetEmployeeCurrentInfo - Attendance Page");
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            cancel(true);
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }

    }

    /**
     * Sends the subject and description from the message form; success closes the form, while
     * failure keeps it open and logs the server message.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String> implements OnCancelListener {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            mProgressHUD.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String subjecttxt = params[0];
            String descrip = params[1];
            // resultdata is reset so a failed call returns null, and parsing null in onPostExecute
            // then leads to the generic error toast.
            resultdata = null;
            try {
                WebserviceCall call = new WebserviceCall(getActivity());
                resultdata = call.Mobile_SendMessage(session.getlogindata().get("FK_EmployeeId"), subjecttxt, descrip);
            } catch (Exception e) {
                try {
                    errorlogfile = converterror(e);
                    e.printStackTrace();
                } catch (Exception e1) {
                    errorlogfile = converterror(e1);
                    e1.printStackTrace();
                }
            }
            return resultdata;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result1) {
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(result1);
                Boolean success = jsonObject.getBoolean("Success");

                if (success) {
                    String Message = jsonObject.getString("Message");
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                    // Closes the dialog held in dialog_change, which is the last dialog opened by
                    // either popup method.
                    dialog_change.cancel();

                } else {
                    String Message = jsonObject.getString("Message");
                    errorlogfile = Message;
                    new starterrorlog(getActivity()).execute(errorlogfile, "MobileSendMessageTask - Attendance Page");

                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                errorlogfile = converterror(e);
                new starterrorlog(getActivity()).execute(errorlogfile, " MobileSendMessageTask - Attendance Page");

                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            cancel(true);
            if (mProgressHUD != null) {
                mProgressHUD.dismiss();
            }
        }
    }
}
