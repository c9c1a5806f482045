/*
 * Home screen fragment that shows a grid of menu tiles and navigates by swapping a new fragment
 * into root_frame. The grid shows attendance, self service and reports, or only the first two when
 * the session's HasSelfServiceReports flag is not true. Header icons open the announcement dialog,
 * log out to the login screen, open a message dialog, and open an employee info popup. The info
 * popup takes two steps: showpopupsync fetches the schedule and writes it into the session, and
 * only on "Success" does showpopup read it back. Both popups share dialog_change, which
 * Mobile_SendMessage cancels after a successful send.
 */
package ae.welvonia.alnasr.selfservice;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.adapter.Adapter;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.fragment.AnnouncementDialogFragment;
import ae.welvonia.alnasr.fragment.AttendanceFragment;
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
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class selfservice_both_frg extends Fragment {

    /**
     * Tile icons, matched by index to the labels in prgmNameList: 0 attendance, 1 self service, 2
     * reports. The Adapter receives both arrays, so they must keep the same length and order.
     */
    public static int[] prgmImages = {R.drawable.ic_attendance,

            R.drawable.ic_selfservice,
            R.drawable.ic_report};
    /**
     * Two-tile icon set, used when the login data does not enable self-service reports.
     */
    public static int[] prgmImagesnoreports = {R.drawable.ic_attendance,

            R.drawable.ic_selfservice};


    /**
     * Filled from the message fields when that dialog is built, so they hold the fields' starting
     * text; the send button reads the live fields instead.
     */
    String subjecttxt = "", destxt = "";
    /**
     * Shared by showpopup and showmessagepopup: each call replaces it with a new Dialog, and
     * Mobile_SendMessage cancels whichever one it holds at that moment.
     */
    public Dialog dialog_change;
    public ImageView empinfo, logout, quickmap, logoutbut, messageicon, announcement;
    public String currentstatus = "";
    public SessionManager session;
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected static final String KEY_LOCATION = "location";
    protected static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    // Labels.
    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    protected String mLastUpdateTimeLabel;
    String[] prgmNameList, prgmNameListnoreports;
    /**
     * Location update intervals in milliseconds; the fastest one is half the normal one, 10000 / 2
     * = 5000.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    ArrayList prgmName;
    TextView userinfo, userlogintime;
    private GridView gridView;
    protected static final String TAG = "MainActivity";
    private ImageView logoicon;
    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;
    /**
     * Stores the types of location services the client is interested in using.
     */
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;
    /**
     * Tracks the status of the location updates request.
     */
    protected Boolean mRequestingLocationUpdates;
    /**
     * Time when the location was updated represented as a String.
     */
    protected String mLastUpdateTime;
    /**
     * Written on the background thread by Mobile_SendMessage: either the raw server response or
     * null when the call threw.
     */
    String resultdata = "";
    /**
     * Holds the last announcement dialog opened from the header icon, so onCreate can dismiss it
     * while it is still visible.
     */
    private AnnouncementDialogFragment mySampleDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dismiss existing dialog fragment
        if (mySampleDialogFragment != null && mySampleDialogFragment.isVisible()) {
            mySampleDialogFragment.dismiss();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home_p2, container, false);


        // Sets the default uncaught exception handler for every thread in the process, replacing
        // any earlier one, each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "self service both Page"));

        Log.d("JDOE", " BOTH");
        session = new SessionManager(getContext());

        RelativeLayout mlayout = (RelativeLayout) rootView.findViewById(R.id.headerid);
        session.setimage(getActivity(),
                mlayout);

        String attendance = getResources().getString(R.string.Attendance);
        String selfservice = getResources().getString(R.string.SelfService);
        String empreq = getResources().getString(R.string.EmployeeRequest);
        String report = getResources().getString(R.string.Reports);
        String coder = getResources().getString(R.string.Dashboard);
        String info = getResources().getString(R.string.EmployeeProfile);
        String help = getResources().getString(R.string.Help);
        // Display order of the tiles; it must match prgmImages, because the grid click handler
        // looks up the tapped label by position in this array.
        prgmNameList = new String[]{attendance, selfservice, report};
        prgmNameListnoreports = new String[]{attendance, selfservice};

        gridView = (GridView) rootView.findViewById(R.id.gridView);


        // Only location permissions not yet granted go into the list, fine before coarse, and they
        // are requested from the host activity with request code 1.
        int permissionCheck1 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheck2 = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        }
        // When both permissions are already granted, no request is made at all.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
        }
        quickmap = (ImageView) rootView.findViewById(R.id.quickmap);
        // The map shortcut starts invisible, so its click listener below only fires if the view is
        // made visible later.
        quickmap.setVisibility(View.INVISIBLE);
        empinfo = (ImageView) rootView.findViewById(R.id.employeedetails);
        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        announcement = (ImageView) rootView.findViewById(R.id.announcementImv);
        // The view ids are crossed: the message icon is R.id.logoutbut, and the logout action uses
        // R.id.logoutImv.
        messageicon = (ImageView) rootView.findViewById(R.id.logoutbut);
        messageicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmessagepopup();


            }
        });
        quickmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map screen receives arguments built from the session. It replaces root_frame
                // and goes on the back stack, so Back returns to this grid.
                MapsActivityFragment homeId = new MapsActivityFragment();
                homeId.setArguments(MapsActivityFragment.reasonArguments(session));

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.root_frame, homeId);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        empinfo.setOnClickListener(v -> {
            // Each tap starts a new fetch task; the popup opens only after that task finishes with
            // "Success".
            new showpopupsync().execute();

        });
        logoutbut.setOnClickListener(v -> {


            // CLEAR_TOP finishes any activities above an existing LoginSTSActivity in the task; no
            // session data is cleared here.
            Intent i = new Intent(getContext(), LoginSTSActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);


        });
        announcement.setOnClickListener(v -> {

            mySampleDialogFragment = new AnnouncementDialogFragment();
            mySampleDialogFragment.setAnchorView(announcement); // Anchor the dialog fragment to the ImageView
            mySampleDialogFragment.setAligmentFlags(144);
            mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);

            // The badge is hidden as soon as the dialog opens, whether or not the user reads
            // anything.
            Utils.hideBadge(rootView);
        });
        Calendar c = Calendar.getInstance();
        // The locale is fixed to English, so day and month names do not follow the device
        // language.
        SimpleDateFormat formattedDate = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
        String strDate = formattedDate.format(c.getTime());
        userinfo = (TextView) rootView.findViewById(R.id.welcomeuser);
        userlogintime = (TextView) rootView.findViewById(R.id.logintime);
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/elmessiri_bold.otf");
        userinfo.setTypeface(tf, Typeface.BOLD);
        // Language value "0" picks the English full name; any other value picks Full_Name_Arabic.
        if (session.getLangDetails().equals("0")) {
            userinfo.setText(String.format("%s %s", requireActivity().getResources().getString(R.string.Welcome),session.getlogindata().get("Full_Name")));

        } else {
            userinfo.setText(String.format("%s %s", requireActivity().getResources().getString(R.string.Welcome),session.getlogindata().get("Full_Name_Arabic")));

        }
        userlogintime.setText(session.getlastlogin().get("KEY_time"));
        // Tiles are identified by comparing the tapped label text with freshly loaded resource
        // strings, not by position alone. A label that matches no branch, such as the RatetheApp
        // string, which is not in either label array, does nothing.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            String attendance2 = getResources().getString(R.string.Attendance);
            String selfservice2 = getResources().getString(R.string.SelfService);
            String empreq2 = getResources().getString(R.string.EmployeeRequest);
            String report2 = getResources().getString(R.string.Reports);
            String coder2 = getResources().getString(R.string.RatetheApp);
            String help2 = getResources().getString(R.string.Help);
            if (prgmNameList[position].equals(attendance2)) {
                Fragment webServicesFrag = new AttendanceFragment();
                // The activity's support fragment manager is used here, while the map shortcut
                // uses getFragmentManager().
                FragmentTransaction transaction = ((AppCompatActivity) getContext())
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.root_frame, webServicesFrag);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
            } else if (prgmNameList[position].equals(selfservice2)) {

                Fragment SelfServiceFragment = new SelfServiceFragment();
                FragmentTransaction transaction = ((AppCompatActivity) getContext())
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.root_frame, SelfServiceFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();


            } else if (prgmNameList[position].equals(report2)) {
                Fragment SelfServiceFragment = new ReportsSelfServiceFragment();
                FragmentTransaction transaction = ((AppCompatActivity) getContext())
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.root_frame, SelfServiceFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();
            } else if (prgmNameList[position].equals(coder2)) {

                RateFragment RatingFragments = new RateFragment();
                FragmentTransaction transaction = ((AppCompatActivity) getContext())
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.root_frame, RatingFragments);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.addToBackStack(null);
                transaction.commit();


            }


        });
        try {
            // parseBoolean returns true only for "true", ignoring case; null or any other value
            // hides reports. Any exception here skips setAdapter, which leaves the grid empty and
            // shows a toast instead.
            boolean isreportshow = Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports"));
            if (isreportshow) {
                gridView.setAdapter(new Adapter(getActivity(), prgmNameList, prgmImages));
            } else {

                // Reassigning the label array keeps prgmNameList[position] in the click handler
                // indexing the same two-item list the adapter shows.
                prgmNameList = prgmNameListnoreports;

                gridView.setAdapter(new Adapter(getActivity(), prgmNameListnoreports, prgmImagesnoreports));
            }
        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(getContext(), "Reports Enabling Issue", Toast.LENGTH_LONG).show();

        }
        ImageView imageView = (ImageView) rootView.findViewById(R.id.dashboardicon);

        // Glide is bound to this fragment's lifecycle, so the banner animation stops loading with
        // the fragment.
        Glide.with(this).load(R.drawable.banner_anim).into(imageView);
        // Create a broadcast receiver
        Utils.createReceiverForBadge(this, rootView);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new announcement task runs on every resume, including when the user returns from a
        // screen opened through the grid.
        AnnounceTask task = new AnnounceTask(requireContext());
        task.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }


    /**
     * Builds the employee info dialog only from session data, so it must run after showpopupsync
     * has stored the schedule with session.popupdata.
     */
    public void showpopup() {


        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);

        ImageView logo = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);

        TextView empname = (TextView) dialog_change.findViewById(R.id.employeename);
        TextView empnumber = (TextView) dialog_change.findViewById(R.id.employeenum);
        TextView intime = (TextView) dialog_change.findViewById(R.id.intime);
        TextView scheduleval = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
        TextView expectvalue = (TextView) dialog_change.findViewById(R.id.ExpectOutValue);
        TextView scheduletypeval = (TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);

        empname.setText(session.getlogindata().get("Full_Name"));
        // The employee number line shows the resource label followed by the UserType value from
        // the login data.
        empnumber.setText(getResources().getString(R.string.EmployeeNo) + session.getlogindata().get("UserType"));

        // In-time and out-time texts are shown on two lines in one view.
        intime.setText(session.getpopupdata().get("InTimeValue") + "\n" + session.getpopupdata().get("outval"));
        scheduleval.setText(session.getpopupdata().get("ScheduleValue"));
        expectvalue.setText(session.getpopupdata().get("ExpectOutValue"));
        scheduletypeval.setText(session.getpopupdata().get("ScheduleTypeValue"));
        // The company logo is stored in the session as Base64 text; it is decoded to bytes here,
        // and Glide turns them into a bitmap.
        byte[] decodedByteArray = Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(this).asBitmap().load(decodedByteArray).into(logo);
        ImageView exit = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_change.cancel();
            }
        });


        dialog_change.show();


    }

    /**
     * Any exception while building the message dialog is only printed, and the dialog is not
     * shown.
     */
    public void showmessagepopup() {
        try {


            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            // Keeps the soft keyboard closed when the dialog opens, until the user taps a field.
            dialog_change.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            final EditText subjecttit = (EditText) dialog_change.findViewById(R.id.subjecttit);
            final EditText destit = (EditText) dialog_change.findViewById(R.id.destit);
            subjecttxt = subjecttit.getText().toString();
            destxt = destit.getText().toString();
            // The send button has the id add_personal_exit, and the close button has the id
            // closeimageView.
            ImageView send = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            ImageView exit = (ImageView) dialog_change.findViewById(R.id.closeimageView);
            exit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_change.cancel();
                }
            });
            send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Both fields need at least one character; spaces count, so input of only
                    // spaces passes this check.
                    if (subjecttit.getText().length() > 0 && destit.getText().length() > 0) {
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


    /**
     * Fetches the employee's current schedule in the background and returns "Success" or an error
     * text. As the progress HUD's cancel listener, it stops the task when the HUD is cancelled.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        public String result;
        ProgressHUD mProgressHUD;
        String TokenNo;

        @Override
        protected void onPreExecute() {


            // The HUD can be cancelled, and this task is its cancel listener, so dismissing it by
            // Back runs onCancel below.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {


            try {


                // Runs onProgressUpdate on the UI thread, which sets the HUD text to "Loading".
                publishProgress("Loading");


                try {

                    WebserviceCall login = new WebserviceCall(getContext());
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    // Device local time with no zone offset, in the pattern yyyy-MM-dd'T'HH:mm:ss.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String formattedDate = df.format(c.getTime());

                    String securitytokenscr = session.getcompanydata().get("KEY_SECURITY_TOKEN");


                    // Sends the employee id from the login data and the timestamp. Any exception
                    // returns the generic error text right away, before parsing.
                    result = login.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"), formattedDate);


                } catch (Exception e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                    return result;
                }


                try {
                    JSONObject jObject = new JSONObject(result);
                    // getBoolean throws JSONException when Success is missing or not a boolean,
                    // and the catch below turns that into the generic error text.
                    Boolean issuccess = jObject.getBoolean("Success");

                    if (issuccess) {


                        JSONObject jMainNode = jObject.getJSONObject("Data");
                        JSONArray listRegulations = jMainNode.getJSONArray("EmployeeSchedule");
                        int lengthJsonArr = listRegulations.length();


                        // Each entry calls session.popupdata again, so only the last entry is
                        // left: with three entries the popup shows the third. With zero entries
                        // nothing is written, yet the result is still "Success".
                        for (int i = 0; i < lengthJsonArr; i++) {
                            JSONObject json_data1 = listRegulations.getJSONObject(i);


                            // Each stored text already carries its resource label as a prefix, so
                            // showpopup sets these texts as they are.
                            String InOut = getResources().getString(R.string.INTime) + json_data1.getString("InTimeValue");

                            String pref = getResources().getString(R.string.ScheduleType) + json_data1.getString("ScheduleTypeValue");

                            String Days = getResources().getString(R.string.ExpectedOut) + json_data1.getString("ExpectOutValue");
                            String OutTime = getResources().getString(R.string.OutTime) + json_data1.getString("OutTimeValue");

                            // The schedule text holds ScheduleValue and TimeVal on separate lines.
                            String abs = getResources().getString(R.string.Schedule) + json_data1.getString("ScheduleValue") + "\n" + json_data1.getString("TimeVal");

                            session.popupdata(InOut, pref, Days, abs, OutTime);

                        }

                        result = "Success";
                        return result;

                    } else {

                        // The server's Message goes back as the result, but onPostExecute treats
                        // any value other than "Success" the same and shows the generic toast.
                        result = jObject.getString("Message");
                        return result;
                    }
                } catch (JSONException e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                } catch (Exception e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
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
        protected void onPostExecute(final String result) {

            // The HUD is dismissed before the isAdded check, so it closes even when the fragment
            // has been detached. Returning early then avoids getResources and showpopup, which
            // need an attached fragment.
            mProgressHUD.dismiss();
            if (!isAdded()) {
                return;
            }
            // Every path in doInBackground sets a non-null string, so equals is called on a value.
            if (result.equals("Success")) {

                showpopup();


            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Once cancel(true) is called, AsyncTask calls onCancelled instead of onPostExecute,
            // so the HUD has to be dismissed here.
            cancel(true);
            mProgressHUD.dismiss();
        }
    }


    /**
     * Sends a subject and body, passed as params[0] and params[1], to the server. It shows the
     * server's Message, and closes the message dialog only on success.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        String TokenNo;

        public Mobile_SendMessage() {
            // The HUD appears when the task is constructed in the send click handler on the UI
            // thread, before execute runs.
            mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String subjectvalue = params[0];
            String linetext = params[1];


            try {
                WebserviceCall login = new WebserviceCall(getActivity());
                // Sends the employee id from the login data along with the subject and body text.
                resultdata = login.Mobile_SendMessage(session.getlogindata().get("FK_EmployeeId"
                ), subjectvalue, linetext);
            } catch (Exception e) {
                try {

                    // On failure the result is null. new JSONObject(null) then throws in
                    // onPostExecute, the generic catch shows the problem toast, and the message
                    // dialog stays open.
                    resultdata = null;
                    e.printStackTrace();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return resultdata;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            try {

                // The response must be JSON with a boolean Success and a string Message; either
                // one missing leads to the generic toast.
                JSONObject jObject = new JSONObject(result);
                Boolean issuccess = jObject.getBoolean("Success");
                if (issuccess) {


                    String resultlabsmdata = jObject.getString("Message");
                    Toast.makeText(getActivity(), resultlabsmdata, Toast.LENGTH_LONG).show();
                    // Only success cancels dialog_change, so after a failed send the typed text
                    // stays in place for another try.
                    dialog_change.cancel();

                } else {
                    String resultlabsmdata = jObject.getString("Message");
                    Toast.makeText(getActivity(), resultlabsmdata, Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();

            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Same cancel handling as showpopupsync: onPostExecute will not run, so the HUD is
            // dismissed here.
            cancel(true);
            mProgressHUD.dismiss();
        }
    }


}
