/*
 * Shows a grid of advance-punch reasons taken from the session's cached reasons JSON, and records
 * a manual attendance entry for the chosen reason against either a beacon or the device's GPS
 * position. Selecting a reason stores it in atmodelpub and opens a confirm dialog. Confirming
 * checks location settings and starts fused location updates after a two-second delay. When the
 * update request's result arrives, the current fix is compared with each configured work
 * location's coordinates and allowed distance. A match posts the entry, fetches the last
 * transaction, saves it as the session's last status and returns to AttendanceFragment. Beacon
 * messages go through getbeacon and Mobile_SaveManualEntry_Beacon and fall back to the GPS check,
 * and every background task writes its response into the shared result field, which each
 * onPostExecute parses instead of its own argument.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.adapter.AdvancePunchAdapter;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.ibeacon.IMessageReceiver;
import ae.welvonia.alnasr.ibeacon.ibeacon;
import ae.welvonia.alnasr.interfaces.OnAdvancePunchSelect;
import ae.welvonia.alnasr.interfaces.OnAlertHide;
import ae.welvonia.alnasr.interfaces.OnConfirmed;
import ae.welvonia.alnasr.model.AttModel;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.poptimer.PoptimerAlertDialog;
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
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdacciaro.iOSDialog.iOSDialogBuilder;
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
 * The fragment is its own Google API connection and location listener, its own settings-check
 * callback, the cancel listener for its progress HUD, the beacon message receiver and the
 * adapter's selection callback, so all of these route back into this one instance.
 */
public class AdvancePunchFragment extends Fragment  implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, DialogInterface.OnCancelListener, ResultCallback<LocationSettingsResult>,
        IMessageReceiver, OnAdvancePunchSelect {
    public  Dialog dialog_change;
    /**
     * Holds the server's CurrenDateTime after a successful save; it is then overwritten with the
     * formatted text, or "Not Available" if parsing fails.
     */
    public String currentchecktime;
    public ImageView logoutbut,backImv,quickmap,empinfo;
    public SessionManager Session;
    ProgressHUD mProgressHUD;
    /**
     * Created in onStart only when the company data has KEY_BEACON_ENABLED equal to "1"; onStop
     * and onDestroy repeat the same check before touching it.
     */
    public ibeacon ibeacon;
    private RecyclerView advRcv;
    private AdvancePunchAdapter adapter;
    /**
     * Backing list shared with the adapter; getreasonsarray clears and refills it in place and
     * then notifies the adapter.
     */
    private ArrayList<AttModel> notimodel;
    /**
     * Shared by every AsyncTask below: each doInBackground assigns it and each onPostExecute reads
     * it through AdvancePunchFragment.this.result.
     */
    public String result;
    /**
     * The reason chosen in onAdvancePunchSelect; both save tasks read its code and name, so it
     * must be set before either runs.
     */
    public AttModel atmodelpub;
    /**
     * Set when a work location is out of range or no fix is available, and it drives the "not in
     * circle" alert, unless locationboolsucess is also true.
     */
    public Boolean locationbool = false;
    /**
     * Reset at the start of every evaluation in setButtonsEnabledState; true once any work
     * location is within its allowed distance.
     */
    public Boolean locationboolsucess = false;
    /**
     * Id of the last in-range work location found, sent with the GPS-based entry.
     */
    public String workLocationId = "";
    /**
     * The current fix as "latitude,longitude", sent with the GPS-based entry.
     */
    public String locationstring = "";
    public String currentstatus = "";
    protected static final String TAG = "MainActivity";
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Filled by getLastLocation in onConnected and replaced by each onLocationChanged; null means
     * no fix yet.
     */
    protected Location mCurrentLocation;
    protected String mLastUpdateTime;
    /**
     * Set true when the update request's result arrives and false after removal; nothing in the
     * fragment reads it to decide anything.
     */
    protected Boolean mRequestingLocationUpdates;
    protected String mLastUpdateTimeLabel;
    protected String mLongitudeLabel;
    protected String mLatitudeLabel;

    /**
     * Name of the matched work location, appended to the Location label when the last status is
     * saved.
     */
    public String worklocationemp;
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    public AdvancePunchFragment() {
        // Required empty public constructor
    }

    public static String[] prgmNameList={"Personal Out","Official Out","Sick Out"};
    public static int[] prgmImages={R.drawable.ic_personal_out,R.drawable.ic_official_out,R.drawable.ic_sick_out};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_punch, container, false);
        // Replaces the process-wide default handler, so uncaught exceptions on any thread go to
        // ExceptionHandler tagged with this page name.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Advance Punch Page"));
        Session = new SessionManager(getContext());
        RelativeLayout lnrimage = (RelativeLayout) view.findViewById(R.id.headerid);
        Session.setimage(getActivity(),lnrimage);
        notimodel = new ArrayList<>();

        logoutbut =(ImageView) view.findViewById(R.id.logoutImv);
        advRcv =(RecyclerView) view.findViewById(R.id.advRcv);

        // onPostExecute is posted to the main thread and cannot run before this method returns, so
        // mProgressHUD and adapter, assigned further down, already exist when it dismisses the HUD
        // and notifies the adapter.
        getreasonsarray getreasonsarray = new getreasonsarray();
        getreasonsarray.execute();
        logoutbut =(ImageView) view.findViewById(R.id.logoutImv);
        backImv =(ImageView) view.findViewById(R.id.backImv);
        // Opens the login screen with CLEAR_TOP and NEW_TASK so activities above an existing login
        // instance are removed.
        logoutbut.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), LoginSTSActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
        // Swaps the shared root_frame container back to AttendanceFragment and keeps this fragment
        // on the back stack.
        backImv.setOnClickListener(view12 -> {
            Fragment attendanceFragment = new AttendanceFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.root_frame, attendanceFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

            ft.addToBackStack(null);
            ft.commit();
        });

        // Order matters here: buildLocationSettingsRequest reads mLocationRequest, so
        // createLocationRequest must run first.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();

        // Missing fine or coarse permissions are requested on the host activity with request code
        // 1. If neither is granted, onConnected returns without a last known location.
        int permissionLocation = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionLocationFine = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocationFine != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        }
        // The fragment is the HUD's cancel listener, so cancelling the HUD calls onCancel below,
        // which dismisses it.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, false, this);
        mRequestingLocationUpdates = false;
        mLastUpdateTime = "";

        // Three columns per row; selecting a cell reaches onAdvancePunchSelect through the method
        // reference.
        advRcv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter=new AdvancePunchAdapter(getContext(),notimodel,this :: onAdvancePunchSelect);
        advRcv.setAdapter(adapter);

        return view;
    }
    /**
     * Only registers the callbacks; connect is called in onStart, and onConnected or
     * onConnectionFailed follow asynchronously.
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
     * Asks for high-accuracy fixes about every 100000 ms (100 s), accepting them as often as every
     * 10000 ms.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(100000);
        mLocationRequest.setFastestInterval(10000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    /**
     * Wraps the current mLocationRequest; if the request is rebuilt later, this object still holds
     * the earlier one until it is rebuilt too.
     */
    protected void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }
    /**
     * Shows the HUD and starts an asynchronous check of the device settings against the request;
     * the answer arrives in onResult with this fragment as callback.
     */
    protected void checkLocationSettings() {
        mProgressHUD.show();
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback(this);
    }
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to"+
                        "upgrade location settings ");
                try {
                    // Launched on the host activity with REQUEST_CHECK_SETTINGS; if the intent
                    // cannot be sent, the failure is only logged.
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }
    /**
     * Rebuilds the request and waits on a 2000 ms countdown with 1000 ms ticks that do nothing;
     * locationcall runs once, in onFinish, about two seconds later.
     */
    protected void startLocationUpdates() {
        createLocationRequest();
        int LOCATION_INTERVAL = 1000;
        CountDownTimer countDownTimer = new CountDownTimer(2000, LOCATION_INTERVAL) {
            @Override
            public void onFinish() {
                locationcall();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }

        }.start();
    }
    /**
     * When connected, registers this fragment for fused updates. The result callback then
     * evaluates whatever mCurrentLocation holds at that moment, which is the last known location
     * from onConnected or a later onLocationChanged fix.
     */
    public void locationcall(){
        if (mGoogleApiClient.isConnected()) {
            PendingResult<Status> pendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    this
            );
            pendingResult.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    mRequestingLocationUpdates = true;
                    setButtonsEnabledState();
                }
            });
        } else {
            // The rebuilt client is not connected here and no request is retried, so the punch
            // only continues after a later connect and a new attempt.
            buildGoogleApiClient();
            createLocationRequest();
            buildLocationSettingsRequest();
            createLocationRequest();

        }

    }

    /**
     * Reads the cached WorkLocationjson from the session, expecting Success, Message and
     * Data.WorkFlowLocations with GPSCoordinates, AllowedDistance, WorkLocationName and
     * WorkLocationId. Data is read before Success is checked, so a response without Data goes to
     * the JSONException branch even when Success is false.
     */
    private void setButtonsEnabledState() {
        locationboolsucess = false;
        JSONObject json2 = null;
        try {
            json2 = new JSONObject(Session.getworklocation().get("WorkLocationjson"));
            JSONObject json3 = json2.getJSONObject("Data");

            Boolean chk = Boolean.valueOf(json2.getBoolean("Success"));
            if (!chk) {
                String message = json2.getString("Message");
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                return;
            }
            JSONArray jsonarray = json3.getJSONArray("WorkFlowLocations");
            // Every location is checked and none stops the loop. A later in-range entry overwrites
            // the name and id, and an out-of-range entry after a match sets locationbool but
            // leaves locationboolsucess true, so the entry is still posted.
            for (int i = 0; i < jsonarray.length(); ++i) {
                JSONObject explrObject = jsonarray.getJSONObject(i);
                String GPSCoordinates = explrObject.getString("GPSCoordinates");
                String distance = explrObject.getString("AllowedDistance");

                // Entries with empty coordinates are skipped entirely and count as neither in
                // range nor out of range.
                if (!GPSCoordinates.equals("")) {
                    String latlong[], latitude = "0", longitude = "0";
                    try {
                        // A value without a comma, such as "25.2", sets latitude to "25.2" before
                        // latlong[1] throws; the exception is swallowed and longitude stays "0".
                        latlong = GPSCoordinates.split(",");
                        latitude = latlong[0];
                        longitude = latlong[1];
                    } catch (Exception e) {
                    }
                    if (mCurrentLocation != null) {
                        // The current fix is saved to the session before the distance test,
                        // whether or not this location matches.
                        Session.currentlocation("" + mCurrentLocation.getLatitude(), "" + mCurrentLocation.getLongitude());

                        float[] results=new float[2];
                        // results[0] receives the distance in metres. With AllowedDistance "200",
                        // a distance of 150.0 counts as in range and 250.0 as out of range.
                        // AllowedDistance must parse as an integer.
                        Location.distanceBetween(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude(),

                                Double.parseDouble(latitude), Double.parseDouble(longitude),results);
                        // Overwritten on each iteration with the same current fix, so it holds the
                        // device position and not the work location.
                        locationstring = mCurrentLocation.getLatitude()+","+mCurrentLocation.getLongitude();
                        if (results[0]>Integer.parseInt(distance)){
                            mProgressHUD.dismiss();
                            locationbool = true;
                        }
                        else {
                            locationboolsucess = true;
                            locationbool = false;
                            worklocationemp = explrObject.getString("WorkLocationName");
                            workLocationId = explrObject.getString("WorkLocationId");
                        }
                    }
                    else {
                        // Without a fix, every location with coordinates counts as out of range.
                        mProgressHUD.dismiss();
                        locationbool = true;
                    }

                }

            }
            // A match takes priority over the out-of-range alert; if no location had coordinates,
            // neither flag is set and nothing is shown.
            if (locationboolsucess) {
                SavemanualentryCheckinTask savemanualentryTask = new SavemanualentryCheckinTask();
                savemanualentryTask.execute();
            } else if (locationbool) {
                mProgressHUD.dismiss();
                // Non-cancelable alert with a single OK button; no entry is saved on this path.
                new iOSDialogBuilder(getActivity())
                        .setTitle(getActivity().getResources().getString(R.string.Alert))
                        .setSubtitle(getResources().getString(R.string.Youarenotcircle))
                        .setBoldPositiveLabel(true)
                        .setCancelable(false)
                        .setPositiveListener(getString(R.string.ok), dialog -> {
                            dialog.dismiss();
                        })
                        .build().show();
            }

        } catch (JSONException e) {
            // Also reached when the cached JSON is missing or malformed; the HUD is dismissed and
            // a generic error toast is shown.
            mProgressHUD.dismiss();
            Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        mProgressHUD.dismiss();
    }
    /**
     * Removes this fragment as the fused-location listener; the flag is cleared only once the
     * removal result arrives.
     */
    protected void stopLocationUpdates() {
        PendingResult<Status> pendingResult = LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient,
                this
        );
        pendingResult.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(@NonNull Status status) {
                mRequestingLocationUpdates = false;
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
        // Beacon
        if (Session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1")) {
            ibeacon = new ibeacon(this, getActivity());
        }
        setlocale();
    }
    /**
     * From API 24 the first locale in the list is compared, and below that the single conf.locale
     * is compared. The resources configuration is updated only when it differs from the session
     * language, for example "1" becomes Locale("ar").
     */
    public void setlocale(){
        Resources res = getResources();
        Configuration conf = res.getConfiguration() ;
        Locale current = getLocale(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!conf.getLocales().get(0).equals(current)) {
                conf.setLocale(current) ;
                res.updateConfiguration(conf,null) ;
            }
        } else {
            if (!conf.locale.equals(current)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(current) ;
                }
                res.updateConfiguration( conf ,null) ;
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setlocale();
    }
    /**
     * "1" maps to Arabic and "0" to English; any other stored value is used unchanged as the
     * language code, so "fr" gives Locale("fr").
     */
    public Locale getLocale(Context c) {
        String val =(Session.getLangDetails());
        String lang=val;
        switch (val){
            case "1":
                lang="ar";
                break;
            case "0":
                lang="en";
                break;
        }

        return new Locale(lang);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        //beacon
        if (Session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1")) {
            ibeacon.proximityManager.disconnect();
        }
        mGoogleApiClient.disconnect();
    }
    @Override
    public void onConnected(Bundle connectionHint) {

        Log.i(TAG, "Connected to GoogleApiClient");

        // If the initial location was never previously requested, we use
        // FusedLocationApi.getLastLocation() to get it.
        if (mCurrentLocation == null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
    }
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
    }
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Refer to the reference doc for ConnectionResult to see what error codes might be returned in
        // onConnectionFailed.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }
    /**
     * Posts the GPS-based manual entry. On success it shows the server message, an optional pop-up
     * timer and the formatted server time, then chains Savemanualentry_last_transation, which
     * dismisses the HUD and navigates.
     */
    public class SavemanualentryCheckinTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            try {
                WebserviceCall servicecall = new WebserviceCall(getActivity());
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

                String formattedDate = df.format(c.getTime());
                String formattedDate1 = df1.format(c.getTime());
                // Sends the reason selected in atmodelpub with the date as "yyyy-MM-dd", a
                // "yyyy-MM-dd HH:mm" timestamp, the "lat,long" string and the matched work
                // location id. Any exception leaves result null; parsing that in onPostExecute
                // fails and shows the generic error toast.
                result = servicecall.saveManualEntry(
                        Session.getlogindata().get("FK_EmployeeId"),
                        formattedDate, atmodelpub.getReasonCode(), "0", formattedDate1, atmodelpub.getReasonName(), locationstring,workLocationId);

            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Parses the shared result field instead of the argument; both hold the same string when
         * no other task has written result in between.
         */
        protected void onPostExecute(String result) {

            JSONObject json2 = null;
            String respose = null;
            try {


                json2 = new JSONObject(AdvancePunchFragment.this.result);
                Boolean chk = Boolean.valueOf(json2.getBoolean("Success"));
                if (chk) {
                    currentchecktime = json2.getString("CurrenDateTime");
                    String success = json2.getString("Message");
                    new iOSDialogBuilder(getActivity())
                            .setTitle(getActivity().getResources().getString(R.string.Alert))
                            .setSubtitle(success)
                            .setBoldPositiveLabel(true)
                            .setCancelable(false)
                            .setPositiveListener(getString(R.string.ok), dialog -> {
                                dialog.dismiss();
                            })
                            .build().show();
                    try {
                        // Only element 0 of PopUpTimerInfo is read. Boolean.valueOf(String) is
                        // true only for "true" in any case, and a missing array or element is
                        // swallowed without a pop-up.
                        JSONArray jsonarray = json2.getJSONArray("PopUpTimerInfo");
                        JSONObject jsonObject = jsonarray.getJSONObject(0);
                        Boolean check = Boolean.valueOf(jsonObject.getString("Flag"));
                        if (check) {
                            JSONObject jsonObject_item = jsonarray.getJSONObject(0);
                            PoptimerAlertDialog mDialog;
                            mDialog = new PoptimerAlertDialog(getActivity(), jsonObject_item);
                            mDialog.show();

                        }
                    }
                    catch (Exception e){
                    }
                    // Turns a server time such as "... 14:05:00" into "EEE , MMM dd yyyy @ 02:05
                    // PM" in English; on a parse failure the text stays "Not Available".
                    String inputPattern = "yyyy-MM-dd HH:mm:ss";
                    String outputPattern = "EEE , MMM dd yyyy @ hh:mm aaa";

                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
                    Date date = null;
                    String str = "Not Available";
                    try {
                        date = inputFormat.parse(currentchecktime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        str = outputFormat.format(date);
                    }
                    currentchecktime = str;
                    // The HUD stays visible through this chained call, which dismisses it on
                    // success.
                    Savemanualentry_last_transation savemanualentry_last_transation =new Savemanualentry_last_transation();
                    savemanualentry_last_transation.execute();
                } else {
                    // Server-side rejection: the HUD is dismissed and the server's Message is
                    // shown as a toast.
                    mProgressHUD.dismiss();
                    respose = json2.getString("Message");
                    Toast.makeText(getActivity(), respose, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                mProgressHUD.dismiss();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            this.cancel(true);
        }
    }
    /**
     * Fetches the employee's last transaction after a save, stores it as the session's last status
     * together with the matched location name, and then replaces this screen with
     * AttendanceFragment.
     */
    public class Savemanualentry_last_transation extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            try {
                WebserviceCall servicecall = new WebserviceCall(getActivity());
                // The employee id comes from the login data in the session, the same key the save
                // tasks use.
                result = servicecall.Mobile_GetLastTransaction(
                        Session.getlogindata().get("FK_EmployeeId"));

            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(String result) {

            JSONObject json2 = null;
            String respose = null, value = "No Transaction";
            try {


                // Expects Data.LastTransaction with at least one element carrying MoveDate,
                // MoveTime and ReasonEn; any missing key or a null response ends in the generic
                // error toast.
                json2 = new JSONObject(AdvancePunchFragment.this.result);
                Boolean chk = Boolean.valueOf(json2.getBoolean("Success"));
                if (chk) {

                    JSONObject json3 = json2.getJSONObject("Data");

                    JSONArray jsonarray = json3.getJSONArray("LastTransaction");
                    JSONObject explrObject = jsonarray.getJSONObject(0);

                    String movedate = explrObject.getString("MoveDate");

                    // MoveDate uses ISO form with a literal 'T', so the input pattern quotes it;
                    // only the date part is formatted, and MoveTime is appended separately.
                    String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
                    String outputPattern = "EEE , MMM dd yyyy";

                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
                    Date date = null;
                    String str = "Not Available";
                    try {
                        date = inputFormat.parse(movedate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        str = outputFormat.format(date);
                    }

                    // Builds "ReasonEn - " plus the DateandTime label, the formatted date, a space
                    // and MoveTime, so with a reason name and "08:30" the text ends in "...
                    // 08:30".
                    value = (explrObject.getString("ReasonEn")) + " - " + getResources().getString(R.string.DateandTime) +
                            str + " " + explrObject.getString("MoveTime");

                    Session.setlaststatus(value, getResources().getString(R.string.Location) + worklocationemp);

                    mProgressHUD.dismiss();
                    Fragment attendanceFragment = new AttendanceFragment();

                    // Casts the context to AppCompatActivity, so this only works when the host is
                    // an AppCompatActivity; root_frame is the same container the back button uses.
                    FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.root_frame, attendanceFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                    ft.addToBackStack(null);
                    ft.commit();
                    mProgressHUD.dismiss();

                } else {
                    respose = json2.getString("Message");
                    Toast.makeText(getContext(), respose, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            this.cancel(true);
        }
    }
    /**
     * Despite being an AsyncTask, it makes no network call: it reads the cached reasons JSON from
     * the session off the main thread.
     */
    public class getreasonsarray extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            try {
                result = Session.getreasons().get("getreasonskey");

            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        /**
         * Dismisses the HUD first. Data is read before Success is checked, so a response without
         * Data ends in the generic toast; the list is cleared before any rows are added.
         */
        protected void onPostExecute(String result) {
            mProgressHUD.dismiss();
            JSONObject json2 = null;
            String respose = null;
            try {
                json2 = new JSONObject(AdvancePunchFragment.this.result);
                Boolean chk = Boolean.valueOf(json2.getBoolean("Success"));
                JSONObject json3 = json2.getJSONObject("Data");
                notimodel.clear();
                if (chk) {

                    JSONArray jsonarray = json3.getJSONArray("Reasons");

                    for (int i = 0; i < jsonarray.length(); ++i) {
                        JSONObject explrObject = jsonarray.getJSONObject(i);
                        AttModel rowItem = new AttModel();
                        Boolean status = Boolean.valueOf(explrObject.getBoolean("IsDisplayType"));
                        // Only reasons with IsDisplayType false become grid cells; the stored
                        // display value is therefore always the string "false".
                        if (!status) {
                            rowItem.setReasonName(explrObject.getString("ReasonName"));
                            rowItem.serReasonCode(explrObject.getString("ReasonCode"));
                            rowItem.setdisplay(explrObject.getString("IsDisplayType"));
                            rowItem.setReasonArabicName(explrObject.getString("ReasonArabicName"));
                            notimodel.add(rowItem);
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    respose = json2.getString("Message");
                    Toast.makeText(getActivity(), respose, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }
    @Override
    public void onDestroy() {
        if (Session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1")) {
            this.ibeacon.proximityManager.disconnect();
        }

        super.onDestroy();
    }
    @Override
    public void onMessageReceived(String message) {

        if (message.equals("done")) {
            getbeacon getbeacon1 = new getbeacon();
            getbeacon1.execute(ibeacon.beaconidval);
            this.ibeacon.beaconidval = null;
        }

    }
    /**
     * Looks up beacon details for the value passed from onMessageReceived. If it gets them, it
     * chains the beacon save; otherwise it falls back to the GPS flow through
     * checkLocationSettings.
     */
    public class getbeacon extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            try {
                String fk_employeeid = args[0];
                WebserviceCall servicecall = new WebserviceCall(getActivity());
                result = servicecall.Mobile_GetBeaconDetails(fk_employeeid);

            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(String result) {

            try {
                JSONObject json2 = null;
                String respose = null;
                json2 = new JSONObject(AdvancePunchFragment.this.result);
                Boolean chk = Boolean.valueOf(json2.getBoolean("Success"));
                if (chk) {

                    JSONObject json3 = json2.getJSONObject("Data");

                    JSONArray jsonarray = json3.getJSONArray("BeaconDetails");
                    // Only the first BeaconDetails element is used; an empty array throws and
                    // takes the GPS fallback in the catch.
                    JSONObject explrObject = jsonarray.getJSONObject(0);
                    String beaconId = explrObject.getString("BeaconId");
                    String beaconTransType = explrObject.getString("BeaconTransType");
                    // This local shadows the field of the same name, so the beacon's work location
                    // id goes only to the save task and the field keeps its GPS value.
                    String workLocationId = explrObject.getString("FK_WorkLocationId");

                    new Mobile_SaveManualEntry_Beacon().execute(beaconId, beaconTransType, workLocationId);
                } else {
                    respose = json2.getString("Message");
                    checkLocationSettings();
                }
            } catch (Exception e) {
                e.printStackTrace();
                checkLocationSettings();
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            this.cancel(true);
        }
    }
    /**
     * Saves a beacon-based entry for the selected reason when BeaconTransType is "1"; any other
     * type hands over to the GPS flow.
     */
    public class Mobile_SaveManualEntry_Beacon extends AsyncTask<String, String, String> {
        String TokenNo;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... args) {
            try {
                WebserviceCall servicecall = new WebserviceCall(getActivity());
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

                String formattedDate = df.format(c.getTime());
                String formattedDate1 = df1.format(c.getTime());
                String beaconId = args[0];
                String BeaconTransType = args[1];
                String fk_WorkLocationId = args[2];
                // The save needs atmodelpub; if no reason has been selected yet, the exception is
                // caught, result becomes null and nothing further happens.
                if (BeaconTransType.equals("1")) {
                    result = servicecall.Mobile_SaveManualEntry_Beacon(
                            Session.getlogindata().get("FK_EmployeeId"),
                            formattedDate, atmodelpub.getReasonCode(), "0", formattedDate1, atmodelpub.getReasonName(), beaconId, fk_WorkLocationId);
                } else {
                    result = null;
                    // checkLocationSettings shows the HUD, so it is posted to the UI thread from
                    // this worker thread; the null result makes onPostExecute return early and
                    // leaves the GPS flow in charge.
                    getActivity().runOnUiThread(() -> checkLocationSettings());
                }


            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(String result) {

            // Checks the argument but then parses the shared field; a null argument means either
            // the GPS hand-over or a failed call.
            if (result == null) {
                return;
            }
            try {
                JSONObject json2 = null;
                String respose = null;
                json2 = new JSONObject(AdvancePunchFragment.this.result);
                Boolean chk = Boolean.valueOf(json2.getBoolean("Success"));
                if (chk) {
                    currentchecktime = json2.getString("CurrenDateTime");
                    respose = json2.getString("Message");
                    String inputPattern = "yyyy-MM-dd HH:mm:ss";
                    String outputPattern = "EEE , MMM dd yyyy @ hh:mm aaa";

                    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                    SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
                    Date date = null;
                    String str = "Not Available";
                    try {
                        date = inputFormat.parse(currentchecktime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        str = outputFormat.format(date);
                    }
                    currentchecktime = str;
                    // Like the GPS save, the formatted time is stored and the last-transaction
                    // task runs next, dismissing the HUD and navigating on success.
                    new Savemanualentry_last_transation().execute();
                } else {
                    mProgressHUD.dismiss();
                    respose = json2.getString("Message");

                    Toast.makeText(getActivity(), respose, Toast.LENGTH_LONG).show();


                }
            } catch (Exception e) {
                mProgressHUD.dismiss();
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

            }
        }
    }

    @Override
    public void onAdvancePunchSelect(AttModel attModel) {
        this.atmodelpub = attModel;
        mProgressHUD.show();

        OnConfirmed OnConfirmed = new OnConfirmed() {
            @Override
            public void onConfirm() {
                checkLocationSettings();
            }
        };
        OnAlertHide OnAlertHide = new OnAlertHide() {
            @Override
            public void onAlertHide() {
                mProgressHUD.hide();
            }
        };
        Utils.showIosDialogWithNegative(getContext(),getString(R.string.Alert),getString(R.string.are_you_sure),OnConfirmed,OnAlertHide);


    }
}
