/*
 * Builds the self-service home screen. The screen has a header with a welcome line and the
 * last-login time, icon shortcuts for employee info, messages, announcements, the map and logout,
 * and a grid whose cells open further screens by replacing the fragment in R.id.root_frame. It
 * also runs a Google Play services location pipeline: the client is built in onCreateView,
 * connected in onStart and disconnected in onStop, and once connected it seeds mCurrentLocation
 * from the last known fix. A settings check leads through onResult to startLocationUpdates, after
 * which onLocationChanged keeps mCurrentLocation and mLastUpdateTime current. Two AsyncTasks call
 * the web service off the main thread: one stores schedule data in the session and then opens an
 * info popup that reads it back, the other sends a message typed into a second popup. Both popups
 * share the dialog_change field, and SessionManager supplies the login, language and popup data
 * read throughout.
 */
package ae.welvonia.alnasr.selfservice;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.adapter.Adapter;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.fragment.AnnouncementDialogFragment;
import ae.welvonia.alnasr.fragment.MapsActivityFragment;
import ae.welvonia.alnasr.fragment.RateFragment;
import ae.welvonia.alnasr.fragment.SelfServiceFragment;
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.report.ReportsSelfServiceFragment;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.text.DateFormat;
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
 * Implements the Play services connection, location listener and settings-result callbacks itself,
 * so `this` is passed as the listener in each of those calls and the results arrive in the methods
 * below.
 */
public class selfservice_service_frg extends Fragment implements GoogleApiClient.ConnectionCallbacks,

        GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<LocationSettingsResult> {


    /**
     * Icons for the grid when reports are disabled; passed to Adapter together with
     * prgmNameListnoreports, and both arrays have one entry, the self-service one.
     */
    public static int[] prgmImagesnoreports = {
            R.drawable.ic_selfservice,
    };
    /**
     * Log tag used by every Log.i call in this class.
     */
    protected static final String TAG = "MainActivity";

    /**
     * Constant used in the location settings dialog.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    // Keys for storing activity state in the Bundle.
    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected final static String KEY_LOCATION = "location";
    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;

    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    protected LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Latest fix, set from getLastLocation in onConnected or from each onLocationChanged; it stays
     * null until one arrives, and the methods that read it test for null first.
     */
    protected Location mCurrentLocation;

    // Labels.
    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    protected String mLastUpdateTimeLabel;
    /**
     * Tracks whether location updates are currently requested.
     */
    protected Boolean mRequestingLocationUpdates;

    /**
     * Time when the location was updated represented as a String.
     */
    protected String mLastUpdateTime;

    /**
     * Icons for the full grid, in the same order as prgmNameList built in onCreateView:
     * self-service first, reports second.
     */
    public static int[] prgmImages = {
            R.drawable.ic_selfservice,
            R.drawable.ic_report
    };
    private GridView gridView;
    public SessionManager session;

    public ImageView quickmap;
    public ImageView logoutbut;
    public ImageView empinfo;
    public ImageView announcement;
    public ImageView messageicon;
    private ImageView logoicon;
    private ImageView logout;

    TextView userinfo;
    TextView userlogintime;
    /**
     * Holds whichever popup was opened last, by showpopup or showmessagepopup; Mobile_SendMessage
     * cancels this field on success, so if another popup is opened meanwhile, that one is the one
     * closed.
     */
    public Dialog dialog_change;
    ArrayList prgmName;
    /**
     * Grid labels; after onCreateView this is either the two-entry list or, when reports are off,
     * the one-entry prgmNameListnoreports, and grid click positions index into it.
     */
    String[] prgmNameList;
    String[] prgmNameListnoreports;
    /**
     * Copied from the message fields when that popup is built, so they hold the fields' initial
     * text; the send button reads the fields again at click time.
     */
    String subjecttxt = "";
    String destxt = "";
    /**
     * Raw response of the last send-message call, or null if the call threw; written on the
     * background thread and handed to onPostExecute as the task result.
     */
    String resultdata = "";
    /**
     * Kept so onCreate can dismiss a still-visible announcement dialog; null until the
     * announcement icon is tapped.
     */
    private AnnouncementDialogFragment mySampleDialogFragment;

    /**
     * Set to "checkout" by setButtonsEnabledStateout when the current fix lies within 50 metres of
     * the reference point; otherwise it keeps its value, which starts empty.
     */
    public String currentstatus = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (mySampleDialogFragment != null && mySampleDialogFragment.isVisible()) {
            mySampleDialogFragment.dismiss();
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_p2, container, false);
        // Installs the handler process-wide for every thread that has none of its own, tagged with
        // this screen's name, so each view creation replaces any earlier default handler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "SelfService Service Page"));
        session = new SessionManager(getContext());
        RelativeLayout relativeLayout = rootView.findViewById(R.id.headerid);
        session.setimage(getActivity(), relativeLayout);
        String NAME = getResources().getString(R.string.SelfService);
        String Request = getResources().getString(R.string.Reports);
        // This order fixes grid positions: 0 is self-service and 1 is reports, matching
        // prgmImages.
        prgmNameList = new String[]{NAME, Request};
        prgmNameListnoreports = new String[]{NAME};

        logoicon = rootView.findViewById(R.id.logoicon);
        gridView = rootView.findViewById(R.id.gridView);

        // buildLocationSettingsRequest reads mLocationRequest, so createLocationRequest must run
        // before it; the client must exist before onStart calls connect().
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();

        // Collects only the missing location permissions, fine first and then coarse. If both are
        // granted, the list stays empty and no request is made. The request goes through the
        // activity with code 1, so the answer reaches the activity's permission callback.
        int cloc = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int floc = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (floc != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (cloc != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        }


        quickmap = rootView.findViewById(R.id.quickmap);
       // Hidden while still wired below; an invisible view receives no taps, so making it visible
       // is enough to enable the map shortcut.
       quickmap.setVisibility(View.INVISIBLE);

        empinfo = rootView.findViewById(R.id.employeedetails);
        logoutbut = rootView.findViewById(R.id.logoutImv);
        announcement = rootView.findViewById(R.id.announcementImv);
        // messageicon is looked up by R.id.logoutbut, while logout uses R.id.logoutImv; the ids,
        // not the field names, decide which icon does what.
        messageicon = rootView.findViewById(R.id.logoutbut);
        messageicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showmessagepopup();

            }
        });


        quickmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map screen with arguments built from the session, and adds it to the
                // back stack so Back returns here.
                MapsActivityFragment fragment = new MapsActivityFragment();
                fragment.setArguments(MapsActivityFragment.reasonArguments(session));
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.root_frame, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }

        });


        empinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task object is made on every tap, since an AsyncTask runs only once; it
                // shows a progress overlay, fetches schedule data and then opens showpopup on
                // success.
                new showpopupsync().execute();
            }
        });
        logoutbut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent startHomeActivity = new Intent(getContext(), LoginSTSActivity.class);
                // CLEAR_TOP finishes any activities above an existing login activity in the task
                // instead of stacking a new login screen on top.
                startHomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startHomeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(startHomeActivity);
            }
        });
        announcement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // A new dialog fragment is made on every tap and stored in the field so onCreate
                // can find it; showing it also clears the announcement badge on this view.
                mySampleDialogFragment = new AnnouncementDialogFragment();
                mySampleDialogFragment.setAnchorView(announcement);
                mySampleDialogFragment.setAligmentFlags(144);
                mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                Utils.hideBadge(rootView);
            }
        });
        /******Welcome message and last in time *******/
        Calendar cc = Calendar.getInstance();
        String dateformat = "EEEE , MMM dd yyyy  hh:mm aaa";
        String loginintime = new SimpleDateFormat(dateformat, Locale.ENGLISH).format(cc.getTime());
        userinfo = rootView.findViewById(R.id.welcomeuser);
        userlogintime = rootView.findViewById(R.id.logintime);
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/elmessiri_bold.otf");

        userinfo.setTypeface(typeface, Typeface.BOLD);
        String Welcome = requireActivity().getResources().getString(R.string.Welcome);
        String Fullname;
        // Language "0" selects the Full_Name login value and any other value selects
        // Full_Name_Arabic; a missing name is formatted by %s as the text "null".
        if (session.getLangDetails().equals("0")) {
            Fullname = session.getlogindata().get("Full_Name");
        } else {
            Fullname = session.getlogindata().get("Full_Name_Arabic");
        }
        String Wlcm = String.format("%s %s", Welcome, Fullname);

        userinfo.setText(Wlcm);
        userlogintime.setText(session.getlastlogin().get("KEY_time"));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Labels are compared rather than positions, so a tapped cell opens the screen
                // whose localized name it shows. With reports enabled, position 1 holds the
                // Reports label and opens ReportsSelfServiceFragment; with reports off, the list
                // has only position 0.
                String Attendance = getResources().getString(R.string.Attendance);
                String SelfService = getResources().getString(R.string.SelfService);
                String Request = getResources().getString(R.string.EmployeeRequest);
                String Reports = getResources().getString(R.string.Reports);
                String RateApp = getResources().getString(R.string.RatetheApp);
                String Help = getResources().getString(R.string.Help);
                if (prgmNameList[position].equals(SelfService)) {

                    SelfServiceFragment fragment = new SelfServiceFragment();
                    // The cast requires the host activity to be an AppCompatActivity; otherwise it
                    // throws ClassCastException on the tap.
                    FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    fragmentTransaction.replace(R.id.root_frame, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else if (prgmNameList[position].equals(Reports)) {
                    ReportsSelfServiceFragment fragment = new ReportsSelfServiceFragment();
                    FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.root_frame, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else if (prgmNameList[position].equals(RateApp)) {
                    RateFragment fragment = new RateFragment();
                    FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.root_frame, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }
            }
        });
        try {
            // Boolean.parseBoolean returns true only for "true" in any letter case; "false", any
            // other text or a missing (null) value hides reports. For example, "True" keeps both
            // cells, while "1" gives only the self-service cell.
            if (Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports"))) {
                gridView.setAdapter(new Adapter(getActivity(), prgmNameList, prgmImages));

            } else {
                // Replacing prgmNameList keeps the click handler's position lookup in step with
                // the one-cell adapter.
                prgmNameList = prgmNameListnoreports;
                gridView.setAdapter(new Adapter(getActivity(), prgmNameList, prgmImagesnoreports));
            }
        }

  catch (Exception ex) {
            ex.printStackTrace();
            // If reading the login data throws, this toast is shown and no adapter is set, leaving
            // the grid empty while prgmNameList keeps both entries.
            Toast.makeText(getContext(), "Reports Enabling Issue", Toast.LENGTH_LONG).show();
        }
        // Registers a badge receiver for this fragment and view; the announcement click above
        // hides the same badge.
        Utils.createReceiverForBadge(this, rootView);
        return rootView;
    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // Each key is restored only if it is present, so absent keys leave their fields unchanged;
        // a null bundle skips everything, including the UI refresh.
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(
                        KEY_REQUESTING_LOCATION_UPDATES);
            }

            // Update the value of mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }

            // Update the value of mLastUpdateTime from the Bundle and update the UI.
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
            // Runs after all three restores, so the refresh sees every restored value.
            updateUI();
        }
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        // The client is tied to the activity and registers this fragment for both connection
        // callbacks; it does nothing until connect() is called in onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Sets up the location request with no interval limits and high accuracy priority.
     */
    protected void createLocationRequest() {


        // Rebuilt on every startLocationUpdates call. Both intervals are set to 0 here, so this
        // request asks for fixes as often as sources provide them, independent of
        // UPDATE_INTERVAL_IN_MILLISECONDS (10000) and its half (5000).
        mLocationRequest = new LocationRequest();
        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(0);
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(0);

        // Asks the fused provider for the most accurate locations it can deliver.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    protected void buildLocationSettingsRequest() {
        // Called once from onCreateView, after createLocationRequest has set mLocationRequest, so
        // the settings check covers that high-accuracy request.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
     */
    protected void checkLocationSettings() {
        // Needs a connected client; the answer arrives later in onResult, which either starts
        // updates or asks the user to change settings.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest);
        result.setResultCallback((ResultCallback<LocationSettingsResult>) this);
    }

    /**
     * Performs the same check as checkLocationSettings and reports to the same onResult.
     */
    protected void checkLocationSettingsout() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback((ResultCallback<LocationSettingsResult>) this);
    }

    /**
     * The callback invoked when
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} is called. Examines the
     * {@link com.google.android.gms.location.LocationSettingsResult} object and determines if
     * location settings are adequate. If they are not, begins a dialog with the user
     * to enable the required location settings.
     *
     * @param locationSettingsResult The result returned by the callback.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        // Three status codes are handled; any other code falls through the switch with no action,
        // so updates do not start.
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");

                // The device settings already allow the request, so updates start straight away.
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog toupgrade location settings ");


                // The user's answer to the resolution dialog returns with REQUEST_CHECK_SETTINGS;
                // RESULT_OK then starts updates, while RESULT_CANCELED only logs.
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // No dialog can resolve this case, so updates are not started and
                // mRequestingLocationUpdates keeps its value.
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");

                break;
        }
    }

    /**
     * Callback received from {@code startResolutionForResult()}. Processes the user's
     * response to the location settings dialog.
     *
     * @param requestCode The request code passed in to {@code startResolutionForResult()}.
     * @param resultCode  The user's response to the dialog box.
     * @param data        The Intent passed to {@code startResolutionForResult()}.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Only two result codes are acted on; RESULT_OK takes the same startLocationUpdates
            // path as a successful settings check.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.i(TAG, "User agreed to make required location settings changes.");
                    startLocationUpdates();


                    break;
                case Activity.RESULT_CANCELED:
                    Log.i(TAG, "User chose not to make required location settings changes.");
                    break;
            }
        }
    }

    /**
     * Handles the Start Updates button by checking the location settings.
     */
    public void startUpdatesButtonHandler(View view) {

        // Starting goes through the settings check first; updates actually begin from onResult or
        // onActivityResult, not here.
        checkLocationSettings();


    }

    public void stopUpdatesButtonHandler(View view) {
        stopLocationUpdates();
    }

    protected void startLocationUpdates() {
        // Recreating the request first means each start uses a fresh high-accuracy, zero-interval
        // request.
        createLocationRequest();

        locationcall();
    }
    public void locationcall() {
        // Needs a connected client and a granted location permission; fixes then arrive in
        // onLocationChanged, with this fragment as the listener.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                mLocationRequest, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                // The flag is set as soon as the request call completes, on any returned status.
                mRequestingLocationUpdates = true;

                setButtonsEnabledState();
            }
        });
    }
    /**
     * Updates all UI fields.
     */
    private void updateUI() {


        setButtonsEnabledState();
    }

    /**
     * Compares the current fix with a fixed reference point and stores the fix in the session. For
     * example, a fix 30 m away gives distanceInMeters 30 and isWithinRange false, so currentstatus
     * becomes "checkout"; a fix 80 m away leaves currentstatus unchanged.
     */
    private void setButtonsEnabledStateout() {
        float results[] = new float[2];
        if (mCurrentLocation != null) {

            session.currentlocation("" + mCurrentLocation.getLatitude(), "" + mCurrentLocation.getLongitude());
            // distanceBetween writes the distance in metres to results[0] and, because the array
            // has two slots, the initial bearing to results[1].
            Location.distanceBetween(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), 24.4937716, 54.3687675, results);
            float distanceInMeters = results[0];
            boolean isWithinRange = distanceInMeters > 50;

            if (!isWithinRange) {
                currentstatus = "checkout";

            }
        } else {


            // With no fix yet, this starts updates instead, so a later call can compare once
            // onLocationChanged has set mCurrentLocation.
            startLocationUpdates();
        }
    }

    /**
     * Computes the distance from the current location to the fixed reference point.
     */
    private void updateLocationUI() {
        float results[] = new float[2];
        if (mCurrentLocation != null) {
            double longi = mCurrentLocation.getLongitude();
            double lati = mCurrentLocation.getLatitude();
            Location.distanceBetween(lati, longi, 24.4937716, 54.3687675, results);
            float distanceInMeters = results[0];
        }

    }


    /**
     * Returns the last known fix only if its accuracy value is no larger than minAccuracy (smaller
     * is better) and its time is no earlier than minTime; otherwise it returns null. For example,
     * accuracy 15 with minAccuracy 20 and a recent enough time returns the fix, while accuracy 25
     * fails 25 > 20 and returns null.
     */
    private Location bestLastKnownLocation(float minAccuracy, long minTime) {
        Location bestResult = null;
        bestResult = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        float bestAccuracy = Float.MAX_VALUE;
        long time = Long.MIN_VALUE;
        // A null last location leaves bestAccuracy at Float.MAX_VALUE, which fails the check below
        // for any finite minAccuracy, so the method returns null.
        if(bestResult != null){
            float accuracy = bestResult.getAccuracy();
            time = bestResult.getTime();
            if(accuracy < bestAccuracy){
                bestAccuracy = accuracy;
            }
            else {
                // An accuracy that is not below Float.MAX_VALUE, including NaN, discards the fix
                // through the same failure path.
                time = Long.MIN_VALUE;
                bestResult = null;
            }
        }

        if (bestAccuracy > minAccuracy || time < minTime){
            return  null;
        }
        return bestResult;
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        // Removal completes asynchronously, so the flag is cleared in the callback rather than at
        // once.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                mRequestingLocationUpdates = false;

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting leads to onConnected or onConnectionFailed; the disconnect in onStop balances
        // this call.
        mGoogleApiClient.connect();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new announcement task runs on every resume, so announcements are fetched each time the
        // user returns to this screen.
        new AnnounceTask(requireContext()).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates can only be removed through a connected client, so nothing is removed while the
        // client is disconnected.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects after onPause has removed updates; the next onStart connects again.
        mGoogleApiClient.disconnect();
    }

    /**
     * Runs when a GoogleApiClient object successfully connects.
     */
    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");

        // If no location is known yet, use FusedLocationApi.getLastLocation() to get one,
        // provided a location permission has been granted.
        if (mCurrentLocation == null) {
            // Returns early only when both fine and coarse permissions are missing; either one
            // granted is enough to read the last location.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // getLastLocation can return null when no fix is cached; mCurrentLocation then stays
            // null, and this block runs again on the next connect.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // Records the local time of day in the default locale's format at the moment the fix
            // is stored, not the fix's own timestamp.
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            updateLocationUI();
        }

    }

    /**
     * Callback that fires when the location changes.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Every fix replaces the previous one; no accuracy filtering is done here.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

        updateLocationUI();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Refer to the reference doc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    public void showpopup() {

        // Called from showpopupsync.onPostExecute after a successful fetch, so the session already
        // holds the schedule values read below.
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);


        ImageView quickmap = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);
        TextView empname = dialog_change.findViewById(R.id.employeename);
        TextView empnum = dialog_change.findViewById(R.id.employeenum);
        TextView intime = dialog_change.findViewById(R.id.intime);
        TextView schedule = dialog_change.findViewById(R.id.ScheduleValue);
        TextView expectout = dialog_change.findViewById(R.id.ExpectOutValue);
        TextView scheduletype = dialog_change.findViewById(R.id.ScheduleTypeValue);

        empname.setText(session.getlogindata().get("Full_Name"));
        String EmployeeNo = getResources().getString(R.string.EmployeeNo);
        // The employee-number label is followed directly by the UserType login value, with no
        // separator added.
        empnum.setText(EmployeeNo + session.getlogindata().get("UserType"));

        // The values stored under InTimeValue and outval share one TextView, separated by a
        // newline.
        intime.setText(session.getpopupdata().get("InTimeValue") + "\n" + session.getpopupdata().get("outval"));
        schedule.setText(session.getpopupdata().get("ScheduleValue"));
        expectout.setText(session.getpopupdata().get("ExpectOutValue"));
        scheduletype.setText(session.getpopupdata().get("ScheduleTypeValue"));


        ImageView exit = dialog_change.findViewById(R.id.add_personal_exit);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel dismisses the dialog and also fires any cancel listener set on it.
                dialog_change.cancel();
            }
        });
        dialog_change.show();


    }

    public void showmessagepopup() {
        try {
            // Errors while building the dialog are printed and swallowed, so a failure shows
            // nothing to the user.
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            // Keeps the keyboard hidden when the dialog opens; it appears only when a field is
            // tapped.
            dialog_change.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            EditText subjecttit = dialog_change.findViewById(R.id.subjecttit);
            EditText destit = dialog_change.findViewById(R.id.destit);
            subjecttxt = subjecttit.getText().toString();
            destxt = destit.getText().toString();

            // The send action is the view with id add_personal_exit, and closing uses
            // closeimageView; the ids, not the names, set the roles.
            ImageView send = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            ImageView exit = dialog_change.findViewById(R.id.closeimageView);

            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_change.cancel();
                }
            });
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both subject and description must be non-empty, and whitespace counts as
                    // content. For example, subject "Leave" with an empty description shows the
                    // toast and sends nothing.
                    if (subjecttit.getText().length() > 0 && destit.getText().length() > 0) {
                        // Sending runs off the main thread; the dialog stays open until
                        // Mobile_SendMessage reports success.
                        new Mobile_SendMessage().execute(subjecttit.getText().toString(), destit.getText().toString());

                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.PleaseentersubjectandDescription), Toast.LENGTH_LONG).show();

                    }
                }
            });
            dialog_change.show();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void setButtonsEnabledState() {
    }


    /**
     * Fetches the employee's current info for the moment of the call, stores each schedule entry
     * through session.popupdata, and returns "Success" or an error text. onPostExecute opens
     * showpopup only on "Success". The progress overlay is cancelable, and cancelling it stops the
     * task.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        public String result;
        String TokenNo;
        ProgressHUD mProgressHUD;


        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts; this task is the overlay's
            // cancel listener.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Loading");
                try {

                    WebserviceCall wc = new WebserviceCall(getContext());
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    // The service receives local time without a zone, formatted with the English
                    // locale whatever the device locale is.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String formattedDate = df.format(c.getTime());
                    String CompancySecurityToken = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    // The network call runs here on the background thread; any exception returns
                    // the generic text at once and skips parsing.
                    result = wc.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"), formattedDate);
                } catch (Exception ex) {
                    result = "There was a problem processing your request";
                    ex.printStackTrace();
                    return result;
                }
                try {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(result);
                        // Only a true Success flag leads to "Success"; otherwise the service's
                        // Message text becomes the result. A missing Success key throws
                        // JSONException and yields the generic text.
                        if (Boolean.valueOf(obj.getBoolean("Success"))) {
                            JSONObject data = obj.getJSONObject("Data");
                            JSONArray EmpSchedule = data.getJSONArray("EmployeeSchedule");
                            // With an empty array no popupdata call is made, yet the result is
                            // still "Success", so the popup opens with whatever the session then
                            // returns.
                            for (int j = 0; j < EmpSchedule.length(); j++) {
                                JSONObject responseobj = EmpSchedule.getJSONObject(j);
                                // getResources needs the fragment to be attached; if it detaches
                                // during the call, getResources throws IllegalStateException,
                                // which the outer catch turns into the generic text.
                                String INTIME = getResources().getString(R.string.INTime) + responseobj.getString("InTimeValue");

                                String SCHEDULETYPE = getResources().getString(R.string.ScheduleType) + responseobj.getString("ScheduleTypeValue");
                                String expectedout = getResources().getString(R.string.ExpectedOut) + responseobj.getString("ExpectOutValue");
                               String outtime = getResources().getString(R.string.OutTime) + responseobj.getString("OutTimeValue");
                                // The schedule text puts ScheduleValue and TimeVal on separate
                                // lines.
                                String SCHEDULE = getResources().getString(R.string.Schedule) + responseobj.getString("ScheduleValue") + "\n" + responseobj.getString("TimeVal");
                                session.popupdata(INTIME, SCHEDULETYPE, expectedout, SCHEDULE, outtime);

                            }


                            result = "Success";
                        } else {
                            result = obj.getString("Message");
                        }
                    } catch (JSONException e) {
                        //Handle JSON Exception
                        result = "There was a problem processing your request";
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    try {
                        result = "There was a problem processing your request";
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
                result = "There was a problem processing your request";
            }
            return result;

        }

        @Override
        protected void onProgressUpdate(String... values) {

            // values[0] is the "Loading" text published at the start of doInBackground.
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);


        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the isAdded check, so the overlay is closed even when the fragment
            // has been detached.
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            // Any result other than "Success", including the service's own Message, shows the same
            // generic toast.
            if (result.equals("Success")) {
                showpopup();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // After cancel(true), onPostExecute is not called, so the overlay has to be dismissed
            // here.
            cancel(true);
            mProgressHUD.dismiss();
        }
    }


    /**
     * Sends a subject and description (params 0 and 1) for the logged-in employee and shows the
     * service's Message either way; success also closes the popup held in dialog_change.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        /**
         * Shown when the task object is constructed, which the send button does on the main thread
         * just before execute(); this task is its cancel listener.
         */
        ProgressHUD mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);
        String TokenNo;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }


        @Override
        protected String doInBackground(String... urls) {
            // Expects exactly two params; fewer would throw ArrayIndexOutOfBoundsException on the
            // background thread.
            String Subjecttxt = urls[0];
            String Destxt = urls[1];

            try {
                WebserviceCall wc = new WebserviceCall(getActivity());
                // The response goes into the fragment field resultdata and is also returned, so it
                // reaches onPostExecute as its argument.
                resultdata = wc.Mobile_SendMessage(session.getlogindata().get("FK_EmployeeId"), Subjecttxt, Destxt);
            } catch (Exception ex) {
                try {
                    // null marks failure; parsing null in onPostExecute throws, and the catch
                    // there shows the generic toast.
                    resultdata = null;
                    ex.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return resultdata;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);


        }

        @Override
        protected void onPostExecute(String resultdata) {
            mProgressHUD.dismiss();
            // Once detached, the fragment cannot use getResources, so nothing further is shown.
            if (!isAdded()) return;

            try {
                JSONObject obj = null;
                obj = new JSONObject(resultdata);
                // A missing Success or Message key throws JSONException, which the catch below
                // turns into the generic toast.
                if (Boolean.valueOf(obj.getBoolean("Success"))) {
                    String Fdata = obj.getString("Message");
                    Toast.makeText(getActivity(), Fdata, Toast.LENGTH_LONG).show();
                    // dialog_change is the shared popup field, holding the message popup unless
                    // another popup was opened since.
                    dialog_change.cancel();
                } else {

                    String Fdata = obj.getString("Message");
                    Toast.makeText(getActivity(), Fdata, Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {

                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();


                e.printStackTrace();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling stops the task, so onPostExecute will not dismiss the overlay; it is
            // dismissed here instead.
            cancel(true);
            mProgressHUD.dismiss();
        }
    }


}
