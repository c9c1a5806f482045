/*
 * Runs an attendance map screen. It draws each work location cached in the session as a marker
 * with a red circle of its allowed radius, and it records check-in or check-out entries. A tap
 * picks a reason from the "reasons"/"reasonsname" arguments. It then either scans for a beacon,
 * when the company enables beacons, or checks location settings, starts fused location updates and
 * tests the device position against every work location radius. A match posts a manual entry, then
 * fetches the last transaction, stores it in the session and replaces the root frame with
 * AttendanceFragment. The statuscycle field steers onResult and locationcall: "3", set in
 * onResume, only refreshes the position, while other values run the distance test; the Google API
 * client is connected in onStart and disconnected in onStop.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.adapter.AttAdapter;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.ibeacon.IMessageReceiver;
import ae.welvonia.alnasr.ibeacon.ibeacon;
import ae.welvonia.alnasr.ibeacon.timerReceiver;
import ae.welvonia.alnasr.ibeacon.timerforscann;
import ae.welvonia.alnasr.model.AttModel;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.poptimer.PoptimerAlertDialog;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;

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
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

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

public class MapsActivityFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, DialogInterface.OnCancelListener, ResultCallback<LocationSettingsResult>, IMessageReceiver, timerReceiver {

    /**
     * Hosted map view. The fragment forwards onCreate, onResume, onPause and onDestroy to it, as
     * MapView requires.
     */
    MapView mMapView;
    /**
     * Map delivered by the getMapAsync callback in onCreateView. Markers, circles and the camera
     * animation in onConnected all use this reference, not mMap.
     */
    public GoogleMap googleMap;
    /**
     * Map passed to this class's own onMapReady override, kept apart from googleMap.
     */
    private GoogleMap mMap;
    private ImageView Dashboardbut;
    private ImageView refreshbut;
    private ImageView mylocation;
    private GridView gridView;
    private ArrayList<AttModel> notimodel;
    public SessionManager Session;
    public ImageView logoutbut, announcement, empinfo, quickmap;
    /**
     * mProgressHUD covers taps and submissions and is replaced by startLocationUpdates.
     * mProgressHUD1 is the "updating location" indicator shown in onResume; it is dismissed once
     * updates start or the client is found disconnected.
     */
    ProgressHUD mProgressHUD, mProgressHUD1;
    /**
     * Response text shared by the check-in, last-transaction, beacon and beacon-detail tasks, each
     * of whose onPostExecute parses this field. showpopupsync declares its own result and leaves
     * this one alone.
     */
    public String result;
    AttAdapter attapter;
    View rootView;
    /**
     * Outcome of the last distance test in setButtonsEnabledState. locationboolsucess is true when
     * the device lies inside at least one work location radius; locationbool is true when some
     * location was out of range or no position was known.
     */
    public Boolean locationbool = false, locationboolsucess = false;
    /**
     * Beacon scanner, created in onStart only when KEY_BEACON_ENABLED is "1". Its beaconidval
     * holds the id found by the last scan.
     */
    public ibeacon ibeacon;
    /**
     * Set by setButtonsEnabledState to the id of the in-range work location and sent with the
     * manual entry. When several locations are in range, the last one in list order wins.
     */
    public String workLocationId = "";
    /**
     * Device position as "lat,lng" text, written by the distance test and sent with the manual
     * entry.
     */
    public String locationstring = "";
    ImageView checkinicon, checkouticon;
    public String currentstatus = "";
    /**
     * Lifecycle marker read by onResult, onActivityResult and locationcall. It is "3" after
     * onResume until the first location request completes, then "1", and "2" after onPause or
     * onStop.
     */
    String statuscycle = "";
    /**
     * Reason chosen by the last check-in or check-out tap. Its code and name are sent by the entry
     * tasks, and the beacon task compares the beacon's transaction type with its code.
     */
    public AttModel atmodelpub;
    /**
     * Work location name shown with the last status. It first holds the last location drawn with
     * coordinates, then the in-range location after a distance test.
     */
    String worklocationemp;
    /**
     * Scan timer constructed with this fragment. createtimer starts it on a check-in scan, and
     * canceltimer stops it when a beacon id arrives.
     */
    timerforscann tm;
    /**
     * Server time of the last saved entry, replaced by its display form after a successful save.
     */
    public String currentchecktime;
    /**
     * Reason codes and matching names from the fragment arguments. Index 0 backs the check-in icon
     * and index 1, when present, the check-out icon.
     */
    ArrayList<String> arraylistreasons, arraylistreasonsname;
    public Dialog dialog_change;

    /**
     * Request code to use when launching the resolution activity
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Request code for location permission request.
     *
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Set true once requestLocationUpdates reports back, and false once removeLocationUpdates
     * does.
     */
    protected Boolean mRequestingLocationUpdates;
    /**
     * The desired interval for location updates.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;
    /**
     * The fastest rate for active location updates. Exact. Updates will never be more frequent
     * than this value.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Tag used for log messages.
     */
    protected static final String TAG = "MainActivity";
    /**
     * Client shared by the settings check, fused updates and getLastLocation. buildGoogleApiClient
     * replaces the reference with a new client.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Request built by createLocationRequest with a 10 ms interval. The 10000 ms constants above
     * apply only to the one-off request in displayLocationSettingsRequest.
     */
    protected LocationRequest mLocationRequest;
    /**
     * Built from mLocationRequest by buildLocationSettingsRequest. A later createLocationRequest
     * does not change it.
     */
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Latest device position, taken from getLastLocation in onConnected or from onLocationChanged.
     * It stays null until one arrives.
     */
    protected Location mCurrentLocation;
    protected String mLastUpdateTimeLabel;
    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    /**
     * Time-of-day text of the last position update.
     */
    protected String mLastUpdateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes options menu items.
        setHasOptionsMenu(true);

    }

    /**
     * The "reasons"/"reasonsname" arguments for the screens without a reason grid: the displayed
     * reasons cached in the session, collected as AttendanceFragment collects them.
     */
    public static Bundle reasonArguments(SessionManager session) {
        // For each reason whose IsDisplayType is true, its code and its name are appended
        // together, so one index describes one reason in both lists. A missing key or a malformed
        // cache stops the loop, and whatever was collected so far is returned, which may be two
        // empty lists.
        ArrayList<String> codes = new ArrayList<>(), names = new ArrayList<>();
        try {
            // The cached response is read as {"Data":{"Reasons":[...]}} from the getreasonskey
            // entry.
            JSONArray reasons = new JSONObject(session.getreasons().get("getreasonskey")).getJSONObject("Data").getJSONArray("Reasons");
            for (int i = 0; i < reasons.length(); i++) {
                if (reasons.getJSONObject(i).getBoolean("IsDisplayType")) {
                    codes.add(reasons.getJSONObject(i).getString("ReasonCode"));
                    names.add(reasons.getJSONObject(i).getString("ReasonName"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("reasons", codes);
        bundle.putStringArrayList("reasonsname", names);
        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any uncaught exception on a thread without its own handler goes to ExceptionHandler from
        // here on, tagged "Map Page".
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(),
                "Map Page"));
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_maps, container, false);
        tm = new timerforscann(this, false);
        // Expects the "reasons" and "reasonsname" lists, such as reasonArguments builds.
        arraylistreasons = getArguments().getStringArrayList("reasons");
        arraylistreasonsname = getArguments().getStringArrayList("reasonsname");
        Session = new SessionManager(getContext());
        RelativeLayout header_layout = rootView.findViewById(R.id.headerid);
        Session.setimage(getActivity(), header_layout);

        // The HUD is created and shown here, then dismissed after the permission request below.
        // The tap handlers show it again.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, false, this);
        mMapView = rootView.findViewById(R.id.map);
        // Asks the user to enable high-accuracy location when settings fall short, then builds the
        // main client and both requests. The client itself is connected in onStart.
        displayLocationSettingsRequest(getContext());
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkinicon = rootView.findViewById(R.id.checkinicon);
        // Both icons start hidden, and the first two reason names decide which ones appear.
        checkinicon.setVisibility(View.GONE);
        checkouticon = rootView.findViewById(R.id.checkouticon);
        checkouticon.setVisibility(View.GONE);
        // Names are lowercased and "in" is tested before "out", so a name containing both shows
        // the check-in icon. For example, "Check In" shows check-in, while "Check Out" has no "in"
        // and shows check-out. A missing entry throws, is caught, and leaves the icon hidden.
        try {
            if (arraylistreasonsname.get(0).toLowerCase().contains("in")) {
                checkinicon.setVisibility(View.VISIBLE);
            } else if (arraylistreasonsname.get(0).toLowerCase().contains("out")) {

                checkouticon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same test for the second reason, so two reasons can show both icons.
        try {
            if (arraylistreasonsname.get(1).toLowerCase().contains("in")) {
                checkinicon.setVisibility(View.VISIBLE);
            } else if (arraylistreasonsname.get(1).toLowerCase().contains("out")) {

                checkouticon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        announcement = (ImageView) rootView.findViewById(R.id.announcementImv);
        // Tapping the logoutImv image fetches the employee's current info, then shows the schedule
        // popup.
        logoutbut.setOnClickListener(v -> new showpopupsync().execute());
        // The announcement image acts as back: it pops the fragment back stack, or finishes the
        // activity when the stack is empty.
        announcement.setOnClickListener(v -> {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        });
        // MapView needs the fragment's lifecycle calls forwarded, so onCreate and onResume are
        // passed on here.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        // Check-in tap: fixes reason 0 as the entry to send, then either starts a beacon scan or
        // goes straight to the location settings check.
        checkinicon.setOnClickListener(v -> {
            AttModel attModel = new AttModel();
            attModel.setReasonName(arraylistreasonsname.get(0));
            attModel.serReasonCode(arraylistreasons.get(0));
            atmodelpub = attModel;
            mProgressHUD.show();

            boolean beaconenable = Session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1");
            // With beacons enabled, a scan starts only when no beacon id is held.
            // onMessageReceived clears that id after each found beacon, and ontimerReceiver
            // handles the timeout.
            if (beaconenable) {
                if (ibeacon.beaconidval == null) {
                    ibeacon.beaconcallcheck = null;
                    ibeacon.configureProximityManager();
                    ibeacon.startScanning();
                    tm.createtimer(10000, 1000);
                }
            } else {
                checkLocationSettings();
            }
        });
        // Check-out tap: uses reason 1, or reason 0 when the list has a single entry and the index
        // lookup throws.
        checkouticon.setOnClickListener(v -> {
            try {
                AttModel attModel = new AttModel();
                attModel.setReasonName(arraylistreasonsname.get(1));
                attModel.serReasonCode(arraylistreasons.get(1));
                atmodelpub = attModel;

            } catch (Exception e) {
                AttModel attModel = new AttModel();
                attModel.setReasonName(arraylistreasonsname.get(0));
                attModel.serReasonCode(arraylistreasons.get(0));
                atmodelpub = attModel;
            }

            // With no position yet, the old client is disconnected, rebuilt and reconnected, and
            // both requests are rebuilt before the settings check. Reconnecting lets onConnected
            // read a last known location.
            if (mCurrentLocation == null) {
                displayLocationSettingsRequest(getContext());
                mGoogleApiClient.disconnect();
                buildGoogleApiClient();
                mGoogleApiClient.connect();
                createLocationRequest();
                buildLocationSettingsRequest();
                mProgressHUD.show();
                checkLocationSettings();
            } else {
                mProgressHUD.show();
                checkLocationSettings();
            }
        });

        // Requests whichever of fine and coarse location are not yet granted, in one request. The
        // answer arrives in onRequestPermissionsResult.
        int ACCESSCOURSELOCATION = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int ACCESSFINELOCATION = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (ACCESSFINELOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ACCESSCOURSELOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(),
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);

        }
        mProgressHUD.dismiss();

        try {
            // Initialises the Maps SDK before getMapAsync; a failure is only logged.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                // On map ready, reads the cached work-location JSON and draws each location that
                // has coordinates.
                googleMap = mMap;

                try {
                    JSONObject objuserresult = null;
                    try {
                        objuserresult = new JSONObject(Session.getworklocation().get("WorkLocationjson"));
                        JSONObject dataobj = objuserresult.getJSONObject("Data");
                        Boolean object = Boolean.valueOf(objuserresult.getBoolean("Success"));
                        // When Success is false, the server Message is shown as a toast instead of
                        // drawing anything.
                        if (object) {
                            JSONArray workFlowLocations = dataobj.getJSONArray("WorkFlowLocations");
                            for (int j = 0; j < workFlowLocations.length(); j++) {
                                JSONObject jsonObject_work = workFlowLocations.getJSONObject(j);
                                String allowdistance = jsonObject_work.getString("AllowedDistance");
                                String GPSCoordinates = jsonObject_work.getString("GPSCoordinates");
                                // Entries with empty GPSCoordinates are skipped entirely.
                                if (!GPSCoordinates.equals("")) {
                                    worklocationemp = jsonObject_work.getString("WorkLocationName");
                                    String[] separated = null;
                                    String lat = null, longt = null;
                                    try {
                                        // GPSCoordinates is "lat,lng"; for example, "10.5,20.25"
                                        // gives LatLng(10.5, 20.25), parsed through float. A
                                        // malformed pair or a non-integer AllowedDistance throws
                                        // and skips just this location.
                                        separated = GPSCoordinates.split(",");
                                        lat = separated[0];
                                        longt = separated[1];
                                        LatLng latLng = new LatLng(Float.parseFloat(lat), Float.parseFloat(longt));
                                        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                                        googleMap.setMyLocationEnabled(true);
                                        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

                                        // The title is empty and the snippet carries the location
                                        // name; the custom adapter shows both.
                                        googleMap.addMarker(new MarkerOptions()
                                                .position(latLng)
                                                .title("")
                                                .snippet("\n \r" +
                                                        "\r Work Location "+worklocationemp));
                                        // The circle radius is AllowedDistance in metres, the same
                                        // threshold that setButtonsEnabledState tests against.
                                        CircleOptions circleOptions = new CircleOptions()
                                                .center(latLng)   //set center
                                                .radius(Integer.parseInt(allowdistance))   //set radius in meters
                                                .strokeColor(Color.RED);
                                        googleMap.addCircle(circleOptions);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            String Message = objuserresult.getString("Message");
                            Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The my-location layer is enabled when either location permission is held.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }
                // Installed after the markers; one adapter serves every marker on this map.
                googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            }
        });

        return rootView;
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        // Connection callbacks go to this fragment's onConnected, onConnectionSuspended and
        // onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    protected void buildLocationSettingsRequest() {
        // Captures mLocationRequest as it is at this moment, so createLocationRequest has to run
        // first.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map in mMap and sets the same info window adapter. With neither location
        // permission granted, it returns before enabling my-location and the gesture controls.
        mMap = googleMap;
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);

        // add the location
        mMap.setMyLocationEnabled(true);

// button to center on my location
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        //SHOWS SOME CONTROLS ON MAP
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    private void displayLocationSettingsRequest(Context context) {
        // Uses its own short-lived client, disconnected when the result arrives, so this prompt
        // does not depend on mGoogleApiClient.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Marks the request so that the settings dialog is shown whenever settings need changing.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                googleApiClient.disconnect();
                final com.google.android.gms.common.api.Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED is acted on; success and unavailable settings are
                // ignored here, and a failed launch is swallowed. The dialog's outcome comes back
                // through onActivityResult with REQUEST_CHECK_SETTINGS.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }

    /**
     * Checks whether the device's location settings satisfy the location request;
     * the outcome is delivered to onResult().
     */
    protected void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        result.setResultCallback((ResultCallback<? super LocationSettingsResult>) this);

        // The HUD is dismissed as soon as the check is queued, before onResult runs.
        // startLocationUpdates shows a new one later.
        mProgressHUD.dismiss();
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                // With statuscycle "3" (the refresh after resume), this only starts updates. Other
                // values start updates and then run the distance test through locationcall.
                if (statuscycle.equals("3")) {
                    startLocationUpdatesnew();
                } else {
                    startLocationUpdates();
                }
                break;

            // The dialog result returns to onActivityResult, which repeats the same branch on
            // RESULT_OK.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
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
            // Nothing further happens in this case: no updates start and no entry is sent.
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * Callback received when the location settings resolution dialog has been closed.
     */
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        switch (requestCode) {
            // Check for the integer request code originally supplied to startResolutionForResult().
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Settings accepted: branches on statuscycle the same way as onResult. On
                        // RESULT_CANCELED no updates start, so the tap sends no entry.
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

    protected void startLocationUpdates() {
        // Replaces mProgressHUD with a cancellable HUD and rebuilds the request.
        // CountDownTimer(1000, 1000) then calls locationcall from onFinish after about one second.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);
        createLocationRequest();
        mProgressHUD.show();
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                locationcall();
            }
        }.start();
    }


    protected void startLocationUpdatesnew() {

        createLocationRequest();

        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }

        // A 0 ms CountDownTimer calls onFinish straight from start(). If the client is
        // disconnected, this only dismisses mProgressHUD1 and requests nothing.
        new CountDownTimer(0, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                if (mGoogleApiClient.isConnected()) {
                    locationcall();
                } else {
                    if (mProgressHUD1 != null) {
                        mProgressHUD1.dismiss();
                    }
                }


            }
        }.start();


    }

    public void locationcall() {
        // Registers this fragment as the LocationListener for mLocationRequest, so new positions
        // land in onLocationChanged. The distance test uses whatever mCurrentLocation holds when
        // the callback runs, which may be the getLastLocation value from onConnected.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                this
        ).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
            @Override
            public void onResult(com.google.android.gms.common.api.Status status) {
                // Runs whatever the returned status. With statuscycle "3" it switches to "1", so
                // the next settings success goes to the distance test; otherwise it runs that test
                // now.
                mRequestingLocationUpdates = true;
                if (statuscycle.equals("3")) {
                    statuscycle = "1";
                    if (mProgressHUD1 != null) {
                        mProgressHUD1.dismiss();
                    }
                } else {
                    setButtonsEnabledState();
                }

            }
        });
    }

    private void setButtonsEnabledState() {

        // Both flags are reset before each test, and every work location with coordinates is
        // checked in list order.
        locationbool = false;
        locationboolsucess = false;
        if (mProgressHUD1 != null) {
            mProgressHUD1.dismiss();
        }
        JSONObject objuserresult = null;
        try {
            objuserresult = new JSONObject(Session.getworklocation().get("WorkLocationjson"));
            JSONObject dataobj = objuserresult.getJSONObject("Data");
            Boolean object = Boolean.valueOf(objuserresult.getBoolean("Success"));
            if (object) {
                JSONArray workFlowLocations = dataobj.getJSONArray("WorkFlowLocations");
                for (int j = 0; j < workFlowLocations.length(); j++) {
                    JSONObject jsonObject_work = workFlowLocations.getJSONObject(j);
                    String GPSCoordinates = jsonObject_work.getString("GPSCoordinates");
                    String allowdistance = jsonObject_work.getString("AllowedDistance");
                    if (!GPSCoordinates.equals("")) {
                        // Unparseable coordinates leave "0","0", so that entry's distance is
                        // measured from 0,0.
                        String lat = "0", longt = "0";
                        try {
                            String[] separated = GPSCoordinates.split(",");
                            lat = separated[0];
                            longt = separated[1];
                        } catch (Exception e) {
                        }

                        // Without a device position, every location counts as out of range.
                        if (mCurrentLocation != null) {

                            // Stores the position in the session before measuring.
                            Session.currentlocation("" + mCurrentLocation.getLatitude(), "" + mCurrentLocation.getLongitude());
                            // distanceBetween writes the distance in metres to results[0]. For
                            // example, 140 m against AllowedDistance 100 sets locationbool, while
                            // 60 m sets locationboolsucess and records this location's name and
                            // id.
                            float results[] = new float[2];
                            android.location.Location.distanceBetween(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), Double.parseDouble(lat),
                                    Double.parseDouble(longt), results);
                            locationstring = mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude();
                            if (results[0] > Integer.parseInt(allowdistance)) {
                                mProgressHUD.dismiss();
                                locationbool = true;
                            } else {
                                locationboolsucess = true;
                                locationbool = false;
                                worklocationemp = jsonObject_work.getString("WorkLocationName");
                                workLocationId = jsonObject_work.getString("WorkLocationId");
                            }
                        } else {
                            mProgressHUD.dismiss();
                            locationbool = true;
                        }
                    }
                }
                // Success is checked first, so one in-range location is enough even if a later one
                // set locationbool. With no entry that has coordinates, both flags stay false and
                // nothing is shown.
                if (locationboolsucess) {
                    new Savemanualentry_checkin().execute();
                } else if (locationbool) {
                    mProgressHUD.dismiss();

                    // Out of range: shows a non-cancelable alert with a single OK button.
                    new iOSDialogBuilder(getActivity())
                            .setTitle(getActivity().getResources().
                                    getString(R.string.Alert))
                            .setSubtitle(getResources().getString(R.string.Youarenotcircle))
                            .setBoldPositiveLabel(true).setCancelable(false)
                            .setPositiveListener(getString(R.string.ok), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build().show();
                }
            } else {
                // Success false shows the server message; a JSON error is only logged.
                String Message = objuserresult.getString("Message");
                Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismisses mProgressHUD when a HUD built with this listener is cancelled. Requests
        // already queued are not stopped.
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        // It is a good practice to remove location requests when the activity is in a paused or
        // stopped state. Doing so helps battery performance and is especially
        // recommended in applications that request frequent location updates.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient,
                this
        ).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
            @Override
            public void onResult(com.google.android.gms.common.api.Status status) {
                // Cleared once the removal reports back.
                mRequestingLocationUpdates = false;
            }
        });
    }

    public void setlocale() {
        // Reapplies the session language to the resources only when the current locale differs. On
        // Android N and later it compares the first configured locale; on older versions it
        // compares conf.locale.
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = getLocale(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!conf.getLocales().get(0).equals(locale)) {
                conf.setLocale(locale);
                res.updateConfiguration(conf, null);
            }
        } else {
            if (!conf.locale.equals(locale)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(locale);
                }
                res.updateConfiguration(conf, null);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change resets the locale from the session, so the chosen language
        // stays in effect.
        setlocale();
    }

    public Locale getLocale(Context context) {
        // Session codes "1" and "0" map to Arabic and English. Any other value is used as the
        // language tag as is; for example, "fr" gives Locale("fr").
        String languagetype = "";
        String lang = Session.getLangDetails();
        switch (lang) {
            case "1":
                languagetype = "ar";
                break;
            case "0":
                languagetype = "en";
                break;
            default:
                languagetype = lang;
        }
        return new Locale(languagetype);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // statuscycle must be "3" before the settings check, so that onResult only refreshes the
        // position and sends no entry.
        statuscycle = "3";
        // The updating-location HUD stays up until locationcall's callback or
        // startLocationUpdatesnew dismisses it.
        mProgressHUD1 = ProgressHUD.show(getActivity(),
                getString(R.string.Updatinglocation), true, true, this);
        mProgressHUD1.show();
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        checkLocationSettingsupdate();

    }

    public void checkLocationSettingsupdate() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        mLocationSettingsRequest
                );
        // Same check as checkLocationSettings, with a null guard on mProgressHUD; onResult handles
        // the outcome.
        result.setResultCallback((ResultCallback<? super LocationSettingsResult>) this);

        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        statuscycle = "2";
        // stopLocationUpdates is skipped when the client is not connected.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }

    }


    @Override
    public void onDestroyView() {
        // The map view is destroyed before the fragment's view is torn down.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "Connected to GoogleApiClient");

        // getLastLocation may return null, and googleMap may not be ready yet. Either case throws
        // inside the try, and the catch keeps the connected mGoogleApiClient
        // and rebuilds both requests. Zoom level 17 frames the area around the device.
        if (mCurrentLocation == null) {
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // No location permission granted yet
                return;
            }
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // Records the time of that position as time-of-day text in the default locale.
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            try {
                CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), 17);
                googleMap.animateCamera(zoom);
            } catch (Exception e) {
                displayLocationSettingsRequest(getContext());
                if (!mGoogleApiClient.isConnected()) {
                    buildGoogleApiClient();
                }
                createLocationRequest();
                buildLocationSettingsRequest();
            }
        } else {
            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()), 17);
            googleMap.animateCamera(zoom);
        }


    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new position replaces mCurrentLocation, which the next distance test reads.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failure is only logged; no resolution is attempted.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * Loads the employee's last transaction after a save, records it as the session's last status
     * and opens AttendanceFragment. The check-in and beacon entry tasks start it.
     */
    public class Savemanualentry_last_transation extends AsyncTask<String, String, String> implements
            DialogInterface.OnCancelListener {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(final String... args) {
            try {


                WebserviceCall webserviceObj = new WebserviceCall(getActivity());
                // On any exception the shared result becomes null, and onPostExecute then ends in
                // its catch branch with the generic toast.
                result = webserviceObj.Mobile_GetLastTransaction(Session.getlogindata().get("FK_EmployeeId"));


            } catch (Exception e) {
                try {
                    result = null;
                    e.printStackTrace();
                } catch (Exception e1) {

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
        protected void onPostExecute(final String file_url) {

            mProgressHUD.dismiss();
            try {
                Boolean object;

                JSONObject objuserresult = new JSONObject(result);

                object = Boolean.valueOf(objuserresult.getBoolean("Success"));
                if (object == true) {
                    JSONObject dataobj = objuserresult.getJSONObject("Data");
                    JSONArray JsonArray = dataobj.getJSONArray("LastTransaction");

                    // Only the first LastTransaction entry is used; an empty array throws and
                    // shows the generic toast.
                    JSONObject jsonObject = JsonArray.getJSONObject(0);
                    String MoveDatevalue = jsonObject.getString("MoveDate");
                    // MoveDate arrives as yyyy-MM-dd'T'HH:mm:ss and is shown as day name, month
                    // name, day and year; an unparseable value shows "Not Available". MoveTime is
                    // appended as a separate string.
                    DateFormat MoveDatecurrentformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    DateFormat MoveDateyourFormat = new SimpleDateFormat("EEE , MMM dd yyyy", Locale.ENGLISH);
                    Date MoveDatedate = null;
                    try {
                        MoveDatedate = MoveDatecurrentformatter.parse(MoveDatevalue);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String finalMoveDate = "Not Available";
                    if (MoveDatedate != null) {
                        finalMoveDate = MoveDateyourFormat.format(MoveDatedate);
                    }
                    // Stores two texts: the reason with date and time, and the work location name
                    // taken from worklocationemp.
                    Session.setlaststatus(jsonObject.getString("ReasonEn") + " - " + getResources().getString(R.string.DateandTime) +
                                    finalMoveDate + " " + jsonObject.getString("MoveTime"),
                            getResources().getString(R.string.Location) + worklocationemp);
                    mProgressHUD.dismiss();
                    AttendanceFragment fragobj =
                            new AttendanceFragment();
                    // Get access to the underlying transaction through the fragment manager and initialize the transaction.
                    FragmentTransaction fragtran = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    // Replace the root frame with the attendance screen.
                    fragtran.replace(R.id.root_frame, fragobj);
                    // The fade transition and the back-stack entry let back return to this map.
                    fragtran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragtran.addToBackStack(null);
                    // Commit the changes.
                    fragtran.commit();
                    mProgressHUD.dismiss();


                } else {
                    String Message = objuserresult.getString("Message");
                    Toast.makeText(getContext(), Message, Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

                e.printStackTrace();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
        }
    }

        /**
         * Fetches the employee's current schedule for the present moment, caches it in the
         * session, then shows the popup. It keeps its own HUD and result apart from the fragment's
         * fields.
         */
        public class showpopupsync extends AsyncTask<String, String, String> implements
                DialogInterface.OnCancelListener {
            String TokenNo;
            ProgressHUD mProgressHUD;
            public String result;

            @Override
            protected void onPreExecute() {
                mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
                super.onPreExecute();


            }

            @Override
            protected String doInBackground(final String... args) {
                try {
                    publishProgress("Loading");
                    try {
                        WebserviceCall webserviceObj = new WebserviceCall(getContext());
                        final Calendar c = Calendar.getInstance();
                        System.out.println("Current time => " + c.getTime());
                        // The timestamp is sent as yyyy-MM-dd'T'HH:mm:ss with English digits; for
                        // example, 9:05 in the morning ends in T09:05:00.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                        String formattedDate = df.format(c.getTime());
                        String SecurityToken = Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                        result = webserviceObj.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"), formattedDate);
                        try {
                            JSONObject objuserresult = new JSONObject(result);
                            Boolean object = Boolean.valueOf(objuserresult.getBoolean("Success"));
                            if (object) {
                                JSONObject dataobj = objuserresult.getJSONObject("Data");
                                JSONArray EmployeeScheduleArray = dataobj.getJSONArray("EmployeeSchedule");

                                // Each schedule entry overwrites the session popup data, so the
                                // last entry is the one shown. Labels come from string resources.
                                for (int i = 0; i < EmployeeScheduleArray.length(); i++) {
                                    JSONObject jsonObject = EmployeeScheduleArray.getJSONObject(i);
                                    String InTimeValue = getResources().getString(R.string.INTime) + jsonObject.getString("InTimeValue");
                                    String ScheduleTypeValue = getResources().getString(R.string.ScheduleType) + jsonObject.getString("ScheduleTypeValue");
                                    String ExpectOutValue = getResources().getString(R.string.ExpectedOut) + jsonObject.getString("ExpectOutValue");
                                    String OutTimeValue = getResources().getString(R.string.OutTime) + jsonObject.getString("OutTimeValue");
                                    String ScheduleValue = getResources().getString(R.string.Schedule) + jsonObject.getString("ScheduleValue") + "\n"+
                                            jsonObject.getString("TimeVal");
                                    Session.popupdata(InTimeValue, ScheduleTypeValue, ExpectOutValue, ScheduleValue, OutTimeValue);
                                }

                                // The fixed text "Success" signals onPostExecute. Any other value,
                                // including a server message, leads to the generic toast.
                                result = "Success";

                            } else {
                                String Message = objuserresult.getString("Message");
                                result = Message;

                            }
                        } catch (JSONException e) {
                            result = "There was a problem processing your request";
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        try {
                            result = "There was a problem processing your request";
                            e.printStackTrace();
                        } catch (Exception e1) {

                            e.printStackTrace();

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
                mProgressHUD.setMessage(values[0]);
                super.onProgressUpdate(values);
            }


            @Override
            protected void onPostExecute(final String file_url) {
                mProgressHUD.dismiss();
                // Stops if the fragment is no longer attached, since the popup needs its activity.
                if (!isAdded()) return;

                if (result.equals("Success")) {

                    showpopup();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                }
                super.onPostExecute(result);

            }

            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
                mProgressHUD.dismiss();
            }
        }

        public void showpopup() {
            // Full-screen translucent dialog filled from the login and popup data in the session.
            // Touching outside or tapping the exit image closes it.
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);

            dialog_change.setContentView(R.layout.popup);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            ImageView profile_image = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);
            TextView employeename = (TextView) dialog_change.findViewById(R.id.employeename);
            TextView employeenum = (TextView) dialog_change.findViewById(R.id.employeenum);
            TextView intime = (TextView) dialog_change.findViewById(R.id.intime);
            TextView ScheduleValue = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
            TextView ExpectOutValue = (TextView) dialog_change.findViewById(R.id.ExpectOutValue);
            TextView ScheduleTypeValue = (TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);

            employeename.setText((CharSequence) Session.getlogindata().get("Full_Name"));
            // The employee-number label is followed by the login data's UserType value.
            employeenum.setText(getResources().getString(R.string.EmployeeNo) + Session.getlogindata().get("UserType"));
            // The in-time line is followed, on a second line, by the session's "outval" entry.
            intime.setText(Session.getpopupdata().get("InTimeValue")+"\n"+
                    Session.getpopupdata().get("outval"));
            ScheduleValue.setText(Session.getpopupdata().get("ScheduleValue"));
            ExpectOutValue.setText(Session.getpopupdata().get("ExpectOutValue"));
            ScheduleTypeValue.setText(Session.getpopupdata().get("ScheduleTypeValue"));

            String customerlogo = Session.getcompanydata().get("KEY_Cust_Log");
            // The company logo is cached as Base64 text; Glide loads the decoded bytes as a
            // bitmap, tied to this fragment's lifecycle.
            byte[] arrimg = Base64.decode(customerlogo, Base64.DEFAULT);
            Glide.with(MapsActivityFragment.this)
                    .asBitmap()
                    .load(arrimg)
                    .into(profile_image);
            ImageView add_personal_exit = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            add_personal_exit.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    dialog_change.cancel();
                }
            });
            dialog_change.show();
        }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting here triggers onConnected, which centres the camera on the last known
        // position.
        mGoogleApiClient.connect();
        boolean beaconenable = Session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1");
        if (beaconenable) {
            // The scanner exists only when beacons are enabled. The tap handler, ontimerReceiver
            // and onStop use it under the same check.
            ibeacon = new ibeacon(this, getActivity());
        }
        setlocale();

    }

    /**
     * Posts the manual attendance entry for atmodelpub with the device position and the matched
     * work location, then reports the result and chains the last-transaction fetch.
     */
    public class Savemanualentry_checkin extends AsyncTask<String, String, String> implements
            DialogInterface.OnCancelListener {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(final String... args) {
            try {

                WebserviceCall webserviceObj = new WebserviceCall(getActivity());
                final Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                String formattedDate = df.format(c.getTime());
                // formattedDate holds the day only. recordDate adds hour and minute in 24-hour HH
                // form.
                String recordDate = df1.format(c.getTime());
                // Arguments are, in order: employee id, day, reason code, a fixed "0", date with
                // time, reason name, "lat,lng" text and work location id.
                result = webserviceObj.saveManualEntry(Session.getlogindata().get("FK_EmployeeId"), formattedDate, atmodelpub.getReasonCode(), "0", recordDate, atmodelpub.getReasonName(), locationstring, workLocationId);


            } catch (Exception e) {
                try {
                    result = null;
                    e.printStackTrace();
                } catch (Exception e1) {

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
        protected void onPostExecute(final String file_url) {

            try {
                Boolean object;

                JSONObject objuserresult = new JSONObject(result);

                object = Boolean.valueOf(objuserresult.getBoolean("Success"));
                if (object == true) {
                    // CurrenDateTime is read before the message is shown; a missing key throws and
                    // shows the generic toast.
                    currentchecktime = objuserresult.getString("CurrenDateTime");
                    String Message = objuserresult.getString("Message");
                    new iOSDialogBuilder(getActivity())
                            .setTitle(getActivity().getResources().
                                    getString(R.string.Alert))
                            .setSubtitle(Message)
                            .setBoldPositiveLabel(true).setCancelable(false)
                            .setPositiveListener(getString(R.string.ok), new iOSDialogClickListener() {
                                @Override
                                public void onClick(iOSDialog dialog) {
                                    dialog.dismiss();

                                }
                            })
                            .build().show();
                    try {
                        // An optional PopUpTimerInfo opens the timer alert when its first Flag is
                        // "true" in any case, because Boolean.valueOf accepts only that text. Any
                        // error in this block is ignored.
                        JSONArray PopUpTimerInfoArray = objuserresult.getJSONArray("PopUpTimerInfo");
                        Boolean popuptime = Boolean.valueOf(PopUpTimerInfoArray.getJSONObject(0).getString("Flag"));
                        if (popuptime) {
                            JSONObject jsonObject = PopUpTimerInfoArray.getJSONObject(0);
                            PoptimerAlertDialog alert = new PoptimerAlertDialog(getActivity(), jsonObject);
                            alert.show();
                        }
                    } catch (Exception e) {
                    }
                    String checkintime = currentchecktime;
                    // Server time in yyyy-MM-dd HH:mm:ss is reshaped for display; for example,
                    // 14:05:00 ends in "@ 02:05 PM" after the date part. A parse failure gives
                    // "Not Available".
                    DateFormat MoveDatecurrentformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    DateFormat MoveDateyourFormat = new SimpleDateFormat("EEE , MMM dd yyyy @ hh:mm aaa", Locale.ENGLISH);
                    Date MoveDatedate = null;
                    try {
                        MoveDatedate = MoveDatecurrentformatter.parse(checkintime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String finalMoveDate = "Not Available";
                    if (MoveDatedate != null) {
                        finalMoveDate = MoveDateyourFormat.format(MoveDatedate);
                    }
                    currentchecktime = finalMoveDate;
                    // The last-transaction task dismisses the HUD and navigates.
                    new Savemanualentry_last_transation().execute();
                } else {
                    // On failure, the HUD is dismissed and the server message is shown.
                    mProgressHUD.dismiss();
                    String Message = objuserresult.getString("Message");
                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();


                }
            } catch (Exception e) {
                e.printStackTrace();
                mProgressHUD.dismiss();
                Toast.makeText(getContext(), getActivity().getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

                e.printStackTrace();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
        }
    }

    /**
     * Posts an entry tied to a found beacon. Its arguments are the beacon id, the beacon
     * transaction type and the beacon's work location id, in that order.
     */
    public class Mobile_SaveManualEntry_Beacon extends AsyncTask<String, String, String> {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(final String... args) {
            try {


                WebserviceCall webserviceObj = new WebserviceCall(getActivity());
                final Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                String formattedDate = df.format(c.getTime());
                String recordDate = df1.format(c.getTime());

                String beaconid = args[0];
                String BeaconTransType = args[1];
                String CurrentStatus = args[2];

                // The beacon entry is sent only when the beacon's transaction type equals the
                // chosen reason code; for example, type "2" against code "1" does not match. On a
                // mismatch, result is null and the location settings check runs instead.
                if (BeaconTransType.equals(atmodelpub.getReasonCode())) {
                    result = webserviceObj.Mobile_SaveManualEntry_Beacon(Session.getlogindata().get("FK_EmployeeId"), formattedDate, atmodelpub.getReasonCode(), "0", recordDate, atmodelpub.getReasonName(), beaconid, CurrentStatus);
                } else {
                    result = null;
                    checkLocationSettings();
                }
            } catch (Exception e) {
                try {
                    result = null;
                    e.printStackTrace();
                } catch (Exception e1) {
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
        protected void onPostExecute(final String file_url) {
            // A null result, from a type mismatch or an exception, only dismisses the HUD.
            if (file_url != null) {

                try {
                    Boolean object;

                    JSONObject objuserresult = new JSONObject(result);

                    object = Boolean.valueOf(objuserresult.getBoolean("Success"));
                    if (object == true) {
                        // The success path matches Savemanualentry_checkin, but it reports with a
                        // toast instead of an alert.
                        currentchecktime = objuserresult.getString("CurrenDateTime");
                        String Message = objuserresult.getString("Message");
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                        try {
                            JSONArray PopUpTimerInfoArray = objuserresult.getJSONArray("PopUpTimerInfo");
                            Boolean popuptime = Boolean.valueOf(PopUpTimerInfoArray.getJSONObject(0).getString("Flag"));
                            if (popuptime) {
                                JSONObject jsonObject = PopUpTimerInfoArray.getJSONObject(0);
                                PoptimerAlertDialog alert = new PoptimerAlertDialog(getActivity(), jsonObject);
                                alert.show();
                            }
                        } catch (Exception e) {
                        }

                        String checkintime = currentchecktime;
                        DateFormat MoveDatecurrentformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        DateFormat MoveDateyourFormat = new SimpleDateFormat("EEE , MMM dd yyyy @ hh:mm aaa", Locale.ENGLISH);
                        Date MoveDatedate = null;
                        try {
                            MoveDatedate = MoveDatecurrentformatter.parse(checkintime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String finalMoveDate = "Not Available";
                        if (MoveDatedate != null) {
                            finalMoveDate = MoveDateyourFormat.format(MoveDatedate);
                        }
                        currentchecktime = finalMoveDate;
                        new Savemanualentry_last_transation().execute();
                    } else {
                        if (mProgressHUD != null) {
                            mProgressHUD.dismiss();
                        }

                        String Message = objuserresult.getString("Message");
                        Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mProgressHUD != null) {
                        mProgressHUD.dismiss();
                    }
                    Toast.makeText(getContext(), getActivity().getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

                }


            } else {
                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
            }

        }

    }

    /**
     * Reuses one inflated layoutmarker view for every marker and fills its title and snippet text.
     * Because getInfoWindow returns a view, the whole window is custom and getInfoContents is not
     * consulted.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated when the adapter is constructed, so the fragment must be attached at that
         * point.
         */
        private final View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.layoutmarker, null);


        CustomInfoWindowAdapter() {

        }

        @Override
        public View getInfoWindow(Marker marker) {
            String title = marker.getTitle();
            final TextView textViewTitle = ((TextView) infoWindow.findViewById(R.id.title));
            textViewTitle.setText(title);

            String title1 = marker.getSnippet();
            final TextView textViewTitle1 = ((TextView) infoWindow.findViewById(R.id.snippet));
            textViewTitle1.setText(title1);
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * Looks up the scanned beacon id on the server and, when it is found, chains
     * Mobile_SaveManualEntry_Beacon. Any failure falls back to the location settings check.
     */
    public class getbeacon extends AsyncTask<String, String, String> implements
            DialogInterface.OnCancelListener {
        String TokenNo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(final String... args) {
            try {
                String beaconid = args[0];
                try {
                    WebserviceCall webserviceObj = new WebserviceCall(getActivity());
                    result = webserviceObj.Mobile_GetBeaconDetails(beaconid);
                } catch (Exception e) {
                    result = null;
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }


        @Override
        protected void onProgressUpdate(String... values) {

            super.onProgressUpdate(values);
        }


        @Override
        protected void onPostExecute(final String file_url) {

            try {
                Boolean object;

                JSONObject objuserresult = new JSONObject(result);

                object = Boolean.valueOf(objuserresult.getBoolean("Success"));
                if (object == true) {

                    JSONObject dataobj = objuserresult.getJSONObject("Data");
                    JSONArray BeaconDetailsArray = dataobj.getJSONArray("BeaconDetails");
                    // Only the first BeaconDetails entry is used, and its FK_WorkLocationId is
                    // passed as the third argument.
                    JSONObject jsonObject = BeaconDetailsArray.getJSONObject(0);
                    String BeaconId = jsonObject.getString("BeaconId");
                    String BeaconTransType = jsonObject.getString("BeaconTransType");

                    String CurrentStatus = jsonObject.getString("FK_WorkLocationId");

                    new Mobile_SaveManualEntry_Beacon().execute(BeaconId, BeaconTransType, CurrentStatus);


                } else {
                    String Message = objuserresult.getString("Message");
                    checkLocationSettings();
                }
            } catch (Exception e) {
                e.printStackTrace();
                checkLocationSettings();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
        }
    }

    @Override
    public void onMessageReceived(String scannedmsg) {

        // Only "done" acts. The found id goes to getbeacon, the scan timer is cancelled, and the
        // id is cleared so the next check-in tap scans again.
        if (scannedmsg.equals("done")) {

            new getbeacon().execute(ibeacon.beaconidval);
            tm.canceltimer(true);
            ibeacon.beaconidval = null;

        }
    }

    @Override
    public void ontimerReceiver() {
        // The scan ran out of time without a beacon: falls back to the location check and
        // disconnects the proximity manager.
        checkLocationSettings();
        boolean beaconenable = Session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1");
        if (beaconenable) {
            ibeacon.proximityManager.disconnect();

        }
    }


    @Override
    public void onStop() {

        super.onStop();

        // Marks the cycle as stopped, disconnects the beacon proximity manager when beacons are
        // used, and disconnects the client connected in onStart.
        statuscycle = "2";
        boolean beaconenable = Session.getcompanydata().get("KEY_BEACON_ENABLED").equals("1");
        if (beaconenable) {
            ibeacon.proximityManager.disconnect();
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Requests whichever location permissions are missing and returns false, or returns true when
     * both are already granted.
     */
    private boolean checkAndRequestPermissions() {
        int ACCESSCOURSELOCATION = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int ACCESSFINELOCATION = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (ACCESSFINELOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ACCESSCOURSELOCATION != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(),
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * To create a location request which contains various parameters.
     */
    protected void createLocationRequest() {
        // Interval and fastest interval are both 10 ms at high accuracy, far shorter than the
        // 10000 ms constants. locationcall uses this request.
        mLocationRequest = new LocationRequest();
        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10);

        // Sets the fastest rate at which updates are accepted.
        mLocationRequest.setFastestInterval(10);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Only the first grant result is checked; a denial or an empty result shows a
                // toast asking to enable the permission. REQUEST_CHECK_SETTINGS shares the value 1
                // but arrives through onActivityResult.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), getResources().
                            getString(R.string.EnablethePermissiontoAccess), Toast.LENGTH_LONG).show();
                }
        }
    }
}
