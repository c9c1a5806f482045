/*
 * Shows contact details and a location map, and lets the user dial, email, open the website, start
 * navigation or log out. onCreate first assigns hardcoded defaults to the string fields.
 * setContactUsValues then overwrites each field it can parse from the company data in
 * SessionManager, and the text views and click handlers read those fields afterwards. The activity
 * forwards its lifecycle callbacks to the MapView. Once the map is ready, onMapReady configures it
 * and a marker and camera are placed at the GPS coordinates. The display locale is reapplied from
 * the session language on start and on every configuration change.
 */
package ae.welvonia.alnasr;

import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 *
 * activity  for   contact   us
 *
 *
 * */
public class ContactUsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Assigned in the getMapAsync callback, so it is null until the map has loaded.
     */
    public GoogleMap googleMap;
    MapView mapView;
    TextView contactUsNum,
            contactUsMailDetail,
            contactUsWebDetail,
            contactUsNavDetail;

    ImageView logoutBut,
            announcement;

    SessionManager session;
    /**
     * AD1 to AD3 are joined into one address, and GPS1 and GPS2 are parsed as latitude and
     * longitude. The click handlers read these fields at click time, so they see the parsed values
     * rather than the defaults.
     */
    String emailSendVal, ph, ws, AD1, AD2, AD3, GPS1, GPS2;

    /**
     * Request code sent with the location permission request, identifying it among this activity's
     * own requests.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x1;

    //overriding the oncreate method

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus);
        // Replaces the process-wide default handler for uncaught exceptions on every thread and
        // labels it with this page's name. The handler stays in place after the activity finishes.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getApplicationContext(), "Contact Us Page"));

        session = new SessionManager(this.getApplicationContext());


        contactUsNum = findViewById(R.id.contactusnum);
        contactUsMailDetail = findViewById(R.id.contactusmaildetail);
        contactUsWebDetail = findViewById(R.id.contactuswebdetail);
        contactUsNavDetail = findViewById(R.id.contactusnavdetail);

        RelativeLayout headerid = findViewById(R.id.headerid);
        session.setimage(this, headerid);

        // These defaults must be assigned before setContactUsValues. That method only overwrites
        // fields whose part it can parse, and every other field keeps the value set here.
        emailSendVal = "info@company.example";
        ph = "+10000000000";
        ws = "http://www.company.example";
        AD1 = "Main branch \n";
        AD2 = " Main Street \n ";
        AD3 = "Floor 1 ,Office 1";
        GPS1 = "24.488470";
        GPS2 = "54.361772";

        // Runs before the setText calls below so the views show parsed values rather than
        // defaults.
        setContactUsValues();

        /*
         *
         *
         * Displays the phone number using this method
         *
         * */
        contactUsNum.setText(ph);

        /*
         *
         * Displays the website using this method
         *
         * */
        contactUsWebDetail.setText(ws);

        /*
         *
         * Displays the Email using this method
         *
         * */
        contactUsMailDetail.setText(emailSendVal);

        /*
         *
         * Displays the Address using this method
         *
         * */
        String adress = AD1 + "" + AD2 + "" + AD3;
        contactUsNavDetail.setText(adress);

        /*
         * Call to the contact number using the contact number button
         *
         * */

        ImageView langg = findViewById(R.id.langg);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed. If no app handles the intent, startActivity throws and the toast is shown
        // instead.
        langg.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + ph));
                startActivity(intent);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Check the Phone Number from Server its not Correct", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });

        logoutBut = findViewById(R.id.logoutImv);
        announcement = findViewById(R.id.announcementImv);

        // Starting an activity from the application context, rather than the activity, requires
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes any activities above an existing login
        // instance in its task.
        logoutBut.setOnClickListener(v -> {
            Intent intent=new Intent(getApplicationContext(), LoginSTSActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        });

        /*
         * The announcement button does nothing
         * */
        announcement.setOnClickListener(v -> {
        });


        /*
         * Send the email using email button
         *
         * */
        ImageView contactusmailback = findViewById(R.id.contactusmailback);
        contactusmailback.setOnClickListener(v -> {
            try {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailSendVal, null));
                startActivity(Intent.createChooser(sendIntent, "Send email..."));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Check the Email Address from Server its not Correct", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });

        /*
         * Goes to the website using website button
         *
         * */
        ImageView contactuswebback = findViewById(R.id.contactuswebback);
        // Delegates to the private onClick below, which adds a URL scheme when ws lacks one.
        contactuswebback.setOnClickListener(v -> onClick(v));

        /*
         * Goes to the mapview using navigator button
         *
         * */
        ImageView contactusnavback = findViewById(R.id.contactusnavback);
        contactusnavback.setOnClickListener(v -> {
            try {
                // Builds a directions URL with the two coordinate strings as the destination,
                // inserted as stored without parsing. For GPS1 "1.5" and GPS2 "2.5" this gives
                // daddr=1.5,2.5.
                String map = "http://maps.google.com/maps?daddr=" + GPS1 + "," + GPS2;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                // Pins the intent to the Google Maps app's activity. If that app is absent,
                // startActivity throws ActivityNotFoundException and the toast is shown rather
                // than another app opening the link.
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Check the GPS Coordinate from Server its not Correct", Toast.LENGTH_SHORT).show();
            }
        });

        mapView = (MapView) findViewById(R.id.mapView2);

        // MapView needs the activity's lifecycle forwarded to it, starting here with onCreate and
        // the saved state. The onResume, onPause, onDestroy and onLowMemory overrides below
        // forward the rest.
        mapView.onCreate(savedInstanceState);

        mapView.onResume(); // needed to get the map to display immediately

        /*
        *
        * Location permission Check using this method
        *
        * */

        int locationPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        int locationPermissionCheck1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> permissions = new ArrayList<>();
        // Adds each location permission not yet granted, fine before coarse, so the request asks
        // only for what is missing.
        if (locationPermissionCheck1 != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if (locationPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // No dialog appears when both permissions are already granted. requestPermissions returns
        // at once, and the map setup below does not wait for the user's answer.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }


        try {
            // A failure here is only logged, and the map setup below still runs.
            MapsInitializer.initialize(getApplicationContext().getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         *
         * Displays the MapView using the latitude and longitude received from the server
         *
         * */

        mapView.getMapAsync(googleMap -> {
            // The lambda parameter shadows the field, so this.googleMap is needed to store the
            // map.
            this.googleMap = googleMap;
            // onMapReady is called here by hand because getMapAsync receives this lambda rather
            // than the activity.
            onMapReady(googleMap);
            try {
                // If either coordinate string is not a number, parseDouble throws and the rest of
                // the block is skipped. No marker is added and the camera does not move, but the
                // map itself stays shown.
                double d1 = Double.parseDouble(GPS1);
                double d2 = Double.parseDouble(GPS2);
                LatLng companyLocation = new LatLng(d1, d2);
                // For showing a move to my location button
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);


                // For dropping a marker at a point on the Map
                MarkerOptions markerOptions = new MarkerOptions().position(companyLocation).title("").snippet("\n \r\r ");
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                this.googleMap.addMarker(markerOptions);
                // For zooming automatically to the location of the marker
                CameraPosition cameraPosition = new CameraPosition.Builder().target(companyLocation).zoom(15).build();
                // Moves the camera smoothly to the marker at zoom level 15 rather than jumping
                // there.
                this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /*
     *
     * get the data about company from the shared preference
     *
     * */


    private void setContactUsValues() {

        // The outer try covers a missing company map or a missing or non-String
        // KEY_ADDITIONAL_FIELD value. In those cases the lookup, cast or split throws, and every
        // field keeps its default.
        try {
            //call shared preference
            Map<?, ?> user = session.getcompanydata();

            //split the additional field into its contact parts
            String company = (String) user.get("KEY_ADDITIONAL_FIELD");
            // The stored value holds labelled parts separated by "~", read by position. Part 1
            // holds "ID:" with the email, part 2 "ph:", part 3 "ws:", parts 4 to 6 "AD1:" to
            // "AD3:", and parts 7 and 8 "GPS1:" and "GPS2:". Part 0 is not read.
            String[] additionalDetails = company.split("~");
            try {
                // Each part has its own try, so a missing or malformed part only leaves that one
                // field at its default. For "x~ID:abc~ph:555", emailSendVal becomes "abc" and ph
                // becomes "555". Part 3 is absent there, so ws keeps its default.
                emailSendVal = additionalDetails[1].split("ID:")[1];

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The value is the text after the first label, up to any repeat of it. If the
                // label is absent, split returns one element, index 1 throws, and the default
                // stays.
                ph = additionalDetails[2].split("ph:")[1];

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ws = additionalDetails[3].split("ws:")[1];

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // AD1 and AD2 get a trailing newline so the address joined in onCreate shows one
                // line per part. AD3 ends the address and gets none.
                AD1 = additionalDetails[4].split("AD1:")[1] + "\n";
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AD2 = additionalDetails[5].split("AD2:")[1] + "\n";
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AD3 = "" + additionalDetails[6].split("AD3:")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Coordinates stay strings here and are parsed only in the map callback.
                GPS1 = additionalDetails[7].split("GPS1:")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                GPS2 = additionalDetails[8].split("GPS2:")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The adapter replaces the whole info window with its own layout for markers on this map.
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        // setMyLocationEnabled throws SecurityException without a location permission, so the
        // method returns when neither fine nor coarse is granted. In that case the compass, zoom
        // and gesture settings below are not applied either.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // no location permission granted
            return;
        }
        googleMap.setMyLocationEnabled(true);
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setTiltGesturesEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setScrollGesturesEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    /*
     *
     * Displays the website using this method
     *
     * */
    private void onClick(View v) {
        String website1;
        try {
            Uri webpage = Uri.parse(ws);
            if (!ws.startsWith("http://") && !ws.startsWith("https://")) {
                website1 = "http://" + ws;
                webpage = Uri.parse(website1);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Check the URL from Server its not Correct", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /*
     * set the local configuration
     *
     * */

    public void setLocale() {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // Compares the current primary locale with the session language and updates resources only
        // when they differ, so repeated calls with the same language do nothing.
        Locale loc = getLocale(this.getApplicationContext());
        // From API 24 the configuration holds a locale list, read through getLocales. Older
        // versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!conf.getLocales().get(0).equals(loc)) {  //check if the Locale is not equals then set Locale config
                conf.setLocale(loc);
                res.updateConfiguration(conf, null);
            }
        } else if (!conf.locale.equals(loc)) {  //check if the Locale is not equals then set Locale config
            conf.setLocale(loc);
            res.updateConfiguration(conf, null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // A configuration change can bring a different locale, so the session language is applied
        // again afterwards.
        setLocale();

    }

    public Locale getLocale(Context context) {

        context.getApplicationContext();

        // Creates the session if this is called before onCreate has assigned it.
        if (session == null) {
            session = new SessionManager(getApplicationContext());
        }
        String language = session.getLangDetails();
        Locale locale;

        // "1" maps to Arabic and "0" to English. Any other value is used directly as a language
        // code, so "fr" gives new Locale("fr").
        switch (language) {
            case "1":
                locale = new Locale("ar");
                break;
            case "0":
                locale = new Locale("en");
                break;
            default:
                locale = new Locale(language);
                break;
        }

        return locale;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this page picks up a language changed elsewhere in
        // the session.
        setLocale();

    }

    @Override
    public void onResume() {
        // Lets the map resume drawing each time the activity comes back to the foreground.
        // onCreate also calls this once so the map draws before the first onResume.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Lets the map view release memory when the system runs low.
        mapView.onLowMemory();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * One view is inflated once and reused for every marker. Each getInfoWindow call
         * overwrites its title and snippet.
         */
        private final View markerViewConfig;

        CustomInfoWindowAdapter() {
            markerViewConfig = getLayoutInflater().inflate(R.layout.layoutmarker, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {

            // For the single marker added in onCreate, the title is empty and the snippet holds
            // only whitespace.
            String markerTitle = marker.getTitle();
            final TextView title = markerViewConfig.findViewById(R.id.title);
            title.setText(markerTitle);

            String markerDescription = marker.getSnippet();
            final TextView snippet = markerViewConfig.findViewById(R.id.snippet);
            snippet.setText(markerDescription);
            return markerViewConfig;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // The map asks for contents only when getInfoWindow returns null, and here it never
            // does, so this null has no effect.
            return null;
        }
    }

}
