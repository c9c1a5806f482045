/*
 * Shows a contact screen whose phone number, email, website, postal address and GPS point come
 * from a "~"-separated company field in the session, with hard-coded defaults for any part that is
 * missing or malformed. onCreateView assigns the defaults, lets setContactUsValues overwrite them,
 * fills the text views, and wires each icon to an external app: dialer, mail chooser, browser or
 * Google Maps navigation. An embedded MapView marks the GPS point and depends on lifecycle calls
 * forwarded from the fragment. The UI language is applied again in onStart and on every
 * configuration change from the language stored in the session.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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

/**
 * The fields are shared between onCreateView, its click listeners and setContactUsValues. Each
 * listener reads the fields when it is clicked, so it sees the values left after parsing.
 */
public class ContactUsFragment extends Fragment implements OnMapReadyCallback {
    TextView
            contactusnum,
            contactusmaildetail,
            contactuswebdetail,
            contactusnavdetail;
    /**
     * Each value starts as a default and may be replaced by setContactUsValues. GPS1 and GPS2 stay
     * strings: they are parsed to doubles for the map marker and inserted as text into the
     * navigation URL.
     */
    String ph, ws, AD1, AD2, AD3,
            GPS1, GPS2, emailsendval;
    SessionManager session;
    MapView mapView;
    public GoogleMap googleMap;
    ImageView logoutbut, announcement;
    private AnnouncementDialogFragment mySampleDialogFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        final View rootView = inflater.inflate(R.layout.contactus, container, false);
        // This sets the JVM-wide default handler, so it applies to every thread without its own
        // handler, not just this screen, and it is replaced each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Contact Us Page"));
        session = new SessionManager(getContext());
        contactusnum = (TextView) rootView.findViewById(R.id.contactusnum);
        contactusmaildetail = (TextView) rootView.findViewById(R.id.contactusmaildetail);
        contactuswebdetail = (TextView) rootView.findViewById(R.id.contactuswebdetail);
        contactusnavdetail = (TextView) rootView.findViewById(R.id.contactusnavdetail);


        RelativeLayout re = (RelativeLayout) rootView.findViewById(R.id.headerid);
        session.setimage(getActivity(), re);


        // Defaults, overridden by the company data when present
        emailsendval = "info@sample-org.example ";
        ph = " +000 000000000 ";
        ws = "www.sample-org.example";
        AD1 = "Sample Org\n";
        AD2 = "P.O.Box 0000\n";
        AD3 = ":Sample City, Sample Country";
        GPS1 = "10.000000";
        GPS2 = "20.000000";


        // This must run after the defaults and before the setText calls. Any part it cannot parse
        // keeps the default assigned just above.
        setContactUsValues();

        contactusnum.setText(ph);
        contactuswebdetail.setText(ws);
        contactusmaildetail.setText(emailsendval);

        // AD1 and AD2 end in "\n", both as defaults and after parsing, so the concatenation shows
        // three lines.
        contactusnavdetail.setText(AD1 + AD2 + AD3);

        ImageView langg = (ImageView) rootView.findViewById(R.id.langg);

        // ACTION_DIAL only fills in the dialer and does not place the call. If no dialer app is
        // installed, startActivity throws and the toast is shown.
        langg.setOnClickListener(view -> {
            try {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + ph));
                startActivity(callIntent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Check the Phone Number its not Correct", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });

        logoutbut = rootView.findViewById(R.id.logoutImv);
        announcement = rootView.findViewById(R.id.announcementImv);

        logoutbut.setOnClickListener(view -> {
            Intent intentlogout = new Intent(getContext(), LoginSTSActivity.class);
            // CLEAR_TOP removes any activities above an existing LoginSTSActivity in the task.
            // NEW_TASK lets the intent start from a plain Context.
            intentlogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentlogout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intentlogout);
        });

        announcement.setOnClickListener(view -> {
            mySampleDialogFragment = new AnnouncementDialogFragment();
            mySampleDialogFragment.setAnchorView(announcement);
            mySampleDialogFragment.setAligmentFlags(144);
            // The dialog is anchored to the announcement icon and shown without a tag.
            mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);
            Utils.hideBadge(rootView);
        });

        ImageView emailback = (ImageView) rootView.findViewById(R.id.contactusmailback);

        emailback.setOnClickListener(view -> {
            try {
                // fromParts builds a mailto URI from emailsendval as it stands, including any
                // surrounding spaces, for example the trailing one in the default.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailsendval, null));
                startActivity(Intent.createChooser(intent, "Send email..."));
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.check_mail_from_server, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });


        ImageView contactusweb = (ImageView) rootView.findViewById(R.id.contactuswebback);


        contactusweb.setOnClickListener(view -> {
            try {
                String url = ws;
                Uri webpage = Uri.parse(url);

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    webpage = Uri.parse("http://" + url);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.check_url_from_server, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        });


        ImageView contactusnav = (ImageView) rootView.findViewById(R.id.contactusnavback);

        contactusnav.setOnClickListener(view -> {
            try {
                String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=" + GPS1 + "," + GPS2);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), R.string.check_gps, Toast.LENGTH_SHORT).show();
            }

        });
        mapView = (MapView) rootView.findViewById(R.id.mapView2);
        // MapView needs its lifecycle events forwarded. It is created with the saved state and
        // resumed here right away, and it is resumed again from onResume.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int locatification = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Only the location permissions not yet granted are collected, so both can be asked for in
        // one system dialog. The request does not block; the map callback checks the permission
        // again when the map is ready.
        List<String> permissions = new ArrayList<String>();
        if (locatification != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }

        try {
            // The Maps SDK is initialized before getMapAsync. A failure is only logged and setup
            // continues.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map is delivered later by this lambda, which keeps it in the googleMap field.
        mapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            try {
                // An unparsable GPS string throws NumberFormatException. The catch then skips the
                // marker and the camera move, so the map stays at its initial position. The
                // location layer is enabled only when a location permission is granted.
                LatLng cp = new LatLng(Double.parseDouble(GPS1), Double.parseDouble(GPS2));
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    this.googleMap.setMyLocationEnabled(true);
                }
                this.googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                // The marker gets an empty title and a whitespace-only snippet; zoom 16 frames the
                // area around the point at street level.
                this.googleMap.addMarker(new MarkerOptions().position(cp).title("").snippet("\n \r\r "));
                CameraPosition cameraPosition = new CameraPosition.Builder().target(cp).zoom(16).build();
                this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } catch (Exception ignored) {
            }
        });

        Utils.createReceiverForBadge(this, rootView);
        return rootView;
    }


    /**
     * Open whatsapp on whatsapp Click itemss
     */
    private void openWhatsApp(String phoneNumber) {
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, This is " + session.getlogindata().get("Full_Name"));
        sendIntent.putExtra("jid", phoneNumber + "@s.whatsapp.net");
        sendIntent.setPackage("com.whatsapp");

        if (sendIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            Toast.makeText(getContext(), "Whatsapp not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(sendIntent);
    }

    private void setContactUsValues() {
        try {
            String[] user = session.getcompanydata().get("KEY_ADDITIONAL_FIELD").split("~");
            try {
                emailsendval = user[1].split("ID:")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ph = user[2].split("ph:")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ws = user[3].split("ws:")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AD1 = user[4].split("AD1:")[1] + "\n";
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AD2 = user[5].split("AD2:")[1] + "\n";
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                AD3 = "" + user[6].split("AD3:")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                GPS1 = user[7].split("GPS1:")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                GPS2 = user[8].split("GPS2:")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        // Besides resuming the map, each resume starts a new AnnounceTask.
        mapView.onResume();
        super.onResume();
        new AnnounceTask(requireContext()).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarding onDestroy lets the MapView release its resources along with the fragment.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The adapter and the location button are set first. Without either location permission
        // the method returns early, so my-location, the compass, gestures and zoom controls are
        // enabled only when a permission is held.
        mMap = googleMap;
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
    }

    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * The layout is inflated once, when the adapter is built, so building it needs an attached
         * activity. Every marker reuses this same view.
         */
        private final View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.layoutmarker, null);

        @Override
        public View getInfoWindow(Marker marker) {
            String title = marker.getTitle();
            TextView titleUi = infoWindow.findViewById(R.id.title);
            titleUi.setText(title);

            String snippet = marker.getSnippet();
            TextView snippetUi = infoWindow.findViewById(R.id.snippet);
            snippetUi.setText(snippet);
            // A non-null result here replaces the whole default info window frame, so
            // getInfoContents is not consulted.
            return infoWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    private GoogleMap mMap;
    /**
     * Request code passed with the batched location permission request in onCreateView.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    public void setlocale() {
        // The configuration is updated only when its first locale differs from the session
        // language. API 24 and up read the locale list; older versions read conf.locale. Below
        // JELLY_BEAN_MR1 the configuration is written back without its locale being changed.
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = getLocale(getContext());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!conf.getLocales().get(0).equals(locale)) {
                conf.setLocale(locale);
                res.updateConfiguration(conf, null);
            }
        } else {
            if (!conf.locale.equals(locale)) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(locale);
                }
                res.updateConfiguration(conf, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system configuration change could bring back the device language, so the session
        // language is applied again afterwards.
        setlocale();
    }

    public Locale getLocale(Context context) {
        // The session is created lazily because this can run through onStart or
        // onConfigurationChanged. For example, a stored "1" gives new Locale("ar").
        if (session == null) session = new SessionManager(getContext());
        String lang = session.getLangDetails();
        // "1" is Arabic, "0" English; any other value is used as the language code itself
        switch (lang) {
            case "1":
                lang = "ar";
                break;
            case "0":
                lang = "en";
                break;
            default:
                break;
        }
        return new Locale(lang);
    }

    @Override
    public void onStart() {
        super.onStart();
        setlocale();
    }
}
