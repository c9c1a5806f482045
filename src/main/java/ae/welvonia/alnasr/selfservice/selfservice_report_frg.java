/*
 * Builds a home-style screen whose grid holds one entry that opens the self-service reports
 * fragment. Header icons open employee info, a message form, announcements and logout, and a map
 * shortcut is kept hidden. onCreateView inflates the layout, asks for any missing location
 * permissions, wires each icon and fills the welcome line from SessionManager login data. Two
 * AsyncTasks do the network work. showpopupsync fetches the employee's current schedule, stores it
 * through session.popupdata and then calls showpopup, which reads it back from the session.
 * Mobile_SendMessage posts the subject and text typed into the dialog that showmessagepopup
 * builds. Both dialogs are kept in the dialog_change field, so a later cancel closes whichever was
 * built last.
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
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.report.ReportsSelfServiceFragment;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.Manifest;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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

public class selfservice_report_frg extends Fragment {
    /**
     * Icons handed to Adapter together with prgmNameList, matched by position, so this array needs
     * one image for each label; here the single Reports entry gets one icon.
     */
    public static int[] prgmImages = {
            R.drawable.ic_report


    };
    public ImageView quickmap;
    public ImageView logoutbut, empinfo,announcement,messageicon;
    /**
     * Filled when the message dialog is built; the submit click reads the EditTexts again rather
     * than these fields.
     */
    String subjecttxt = "", destxt = "";
    /**
     * One field serves both the employee-info dialog and the message dialog, so building one
     * replaces the reference to the other; Mobile_SendMessage cancels whatever this holds when a
     * send succeeds.
     */
    public Dialog dialog_change;
    private GridView gridView;
    public SessionManager session;
    ArrayList prgmName;

    TextView userinfo, userlogintime;
    /**
     * Raw response text from the last Mobile_SendMessage call, or null when that call threw.
     */
    String resultdata = "";
    private ImageView logout;
    public String currentstatus = "";
    private ImageView logoicon;
    /**
     * Assigned on each announcement click, so onCreate can dismiss a popup that is still showing.
     */
    private AnnouncementDialogFragment mySampleDialogFragment;


    /***************Location**********************/
    protected static final String TAG = "MainActivity";

    /**
     * Request code used when asking for location permissions.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Bundle key names for saving location state; the code shown here only declares them.
     */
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
     * Labels.
     */
    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    protected String mLastUpdateTimeLabel;

    /**
     * Interval values in milliseconds: 10000 is 10 seconds and 5000 is 5 seconds.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;


    /**
     * The field is only set by the announcement click, so on a freshly built instance the check
     * finds null and goes straight to super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dismiss the announcement popup if it is still showing
        if (mySampleDialogFragment != null && mySampleDialogFragment.isVisible()) {
            mySampleDialogFragment.dismiss();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_home_p2, container, false);
        // Sets a process-wide default handler for uncaught exceptions, and each new view replaces
        // whatever default was set before.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this.getContext(), "self service mobile Page"));

        logoicon = (ImageView)rootView.findViewById(R.id.logoicon);
        session = new SessionManager(getContext());
        RelativeLayout headrly = (RelativeLayout) rootView.findViewById(R.id.headerid);

        session.setimage(getActivity(),headrly);




        // The grid's only label. The click handler compares the label at the tapped position with
        // resource strings, so while this array holds one entry only the Reports branch can match.
        String[] prgmNameList = {getResources().getString(R.string.Reports)};


        gridView = (GridView) rootView.findViewById(R.id.gridView);


        // Collects only the location permissions not yet granted. The request is made only if at
        // least one is missing, so with both granted no dialog appears.
        List<String> reqPermissions = new ArrayList<String>();

        int coarseLocationPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

        if (fineLocationPermissionCheck != PackageManager.PERMISSION_GRANTED)
            reqPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if (coarseLocationPermissionCheck != PackageManager.PERMISSION_GRANTED)
            reqPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);



        if (!reqPermissions.isEmpty()) {
            String[] reqPerms = new String[reqPermissions.size()];
            reqPermissions.toArray(reqPerms);
            // Requested through the activity, so the result goes to the activity's permission
            // callback with request code 1, not to this fragment.
            ActivityCompat.requestPermissions(getActivity(), reqPerms, REQUEST_CHECK_SETTINGS);
        }

        quickmap = (ImageView) rootView.findViewById(R.id.quickmap);
        // INVISIBLE keeps the icon's layout space, and an invisible view gets no taps, so the map
        // listener below only runs if something makes the icon visible again.
        quickmap.setVisibility(View.INVISIBLE);

        empinfo = (ImageView) rootView.findViewById(R.id.employeedetails);
        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        announcement = (ImageView) rootView.findViewById(R.id.announcementImv);
        // The message icon is the view whose id is logoutbut, while the logout action sits on
        // logoutImv; the ids, not the field names, decide what each tap does.
        messageicon = (ImageView) rootView.findViewById(R.id.logoutbut);
        messageicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showmessagepopup();
            }
        });

        quickmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFragment = new MapsActivityFragment();
                // MapsActivityFragment builds the map screen's arguments from the current session.
                newFragment.setArguments(MapsActivityFragment.reasonArguments(session));
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack
                transaction.replace(R.id.root_frame, newFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                // Back-stack entry so that Back brings this screen back after the map.
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();

            }
        });


        empinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is created on each tap because an AsyncTask instance can execute only
                // once.
                new showpopupsync().execute();


            }
        });

        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(selfservice_report_frg.this.getContext(), LoginSTSActivity.class);
                // CLEAR_TOP finishes any activities above an existing LoginSTSActivity in the task
                // instead of stacking a second login screen on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                selfservice_report_frg.this.getContext().startActivity(intent);
            }
        });


        announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mySampleDialogFragment = new AnnouncementDialogFragment();
                mySampleDialogFragment.setAnchorView(announcement);
                mySampleDialogFragment.setAligmentFlags(144);
                mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);

                // The badge is cleared as soon as the announcement popup opens, before the user
                // has read anything.
                Utils.hideBadge(rootView);



            }
        });


        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
        String datetime = simpleDateFormat.format(cal.getTime());


        userinfo = (TextView) rootView.findViewById(R.id.welcomeuser);
        userlogintime = (TextView) rootView.findViewById(R.id.logintime);
        // Loads the bold font from the assets folder each time the view is created.
        Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/elmessiri_bold.otf");
        userinfo.setTypeface(tf, tf.BOLD);


        // A language value of "0" shows the English full name and any other value shows the Arabic
        // one; for example, "1" gives the Welcome string followed by Full_Name_Arabic.
        userinfo.setText(String.format("%s %s", requireActivity().getResources().getString(R.string.Welcome), session.getLangDetails().equals("0") ? session.getlogindata().get("Full_Name") : session.getlogindata().get("Full_Name_Arabic")));
        // Shows the stored last-login time string as it is, with no reformatting.
        userlogintime.setText(session.getlastlogin().get("KEY_time"));


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                String Attendance = getResources().getString(R.string.Attendance);
                String selfservice = getResources().getString(R.string.SelfService);
                String employeerequest = getResources().getString(R.string.EmployeeRequest);
                String report = getResources().getString(R.string.Reports);
                String rateapp = getResources().getString(R.string.RatetheApp);
                String help = getResources().getString(R.string.Help);


                // position indexes prgmNameList directly, which only works because the adapter is
                // built from the same array.
                if (prgmNameList[position].equals(Attendance)) {
                    Fragment newFragment = new AttendanceFragment();
                    // Uses the activity's support fragment manager and casts getContext() to
                    // AppCompatActivity; each branch replaces root_frame and adds a back-stack
                    // entry so Back returns here.
                    FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();

                    // Replace whatever is in the fragment_container view with this fragment,
                    // and add the transaction to the back stack
                    transaction.replace(R.id.root_frame, newFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else if (prgmNameList[position].equals(report)) {
                    Fragment newFragment = new ReportsSelfServiceFragment();
                    FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();

                    // Replace whatever is in the fragment_container view with this fragment,
                    // and add the transaction to the back stack
                    transaction.replace(R.id.root_frame, newFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }

                else if (prgmNameList[position].equals(rateapp)) {
                    Fragment newFragment = new RateFragment();
                    FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();

                    // Replace whatever is in the fragment_container view with this fragment,
                    // and add the transaction to the back stack
                    transaction.replace(R.id.root_frame, newFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.addToBackStack(null);
                    transaction.commit();

                }


            }
        });
        // Creating the adapter from the same prgmNameList and prgmImages keeps grid positions
        // aligned with the labels the click handler tests.
        gridView.setAdapter(new Adapter(getActivity(), prgmNameList, prgmImages));


        ImageView dashboardicon = (ImageView) rootView.findViewById(R.id.dashboardicon);
        // Glide ties the load to this fragment's lifecycle, so the request stops when the fragment
        // is destroyed.
        Glide.with(this).load(R.drawable.banner_anim).into(dashboardicon);

        // Set up a receiver to listen for the announcement refresh action
        Utils.createReceiverForBadge(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh announcements
        new AnnounceTask(requireContext()).execute();
    }

    /**
     * Shows values that showpopupsync stored with session.popupdata, so it must run only after
     * that task succeeds. Each value already carries its label prefix from the task.
     */
    public void showpopup() {

        //declaring of custom dialog
         dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);


        ImageView img = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);
        TextView employeename = (TextView) dialog_change.findViewById(R.id.employeename);
        TextView employeenum = (TextView) dialog_change.findViewById(R.id.employeenum);
        TextView intime = (TextView) dialog_change.findViewById(R.id.intime);
        TextView ScheduleValue = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
        TextView ExpectOutValue = (TextView) dialog_change.findViewById(R.id.ExpectOutValue);
        TextView ScheduleTypeValue = (TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);


        employeename.setText(session.getlogindata().get("Full_Name"));
        // The EmployeeNo label is followed directly by the stored UserType value.
        employeenum.setText(getResources().getString(R.string.EmployeeNo) + session.getlogindata().get("UserType"));
        // The in-time and out-time strings are shown on two lines of a single TextView.
        intime.setText(session.getpopupdata().get("InTimeValue") + "\n" + session.getpopupdata().get("outval"));
        ScheduleValue.setText(session.getpopupdata().get("ScheduleValue"));
        ExpectOutValue.setText(session.getpopupdata().get("ExpectOutValue"));
        ScheduleTypeValue.setText(session.getpopupdata().get("ScheduleTypeValue"));



        // The company logo is stored in the session as Base64 text. It is decoded to bytes here,
        // and Glide loads it as a bitmap.
        byte[] useruploadimage = Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(this)
                .asBitmap().load(useruploadimage)
                .into(img);


        ImageView btnSubmit = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing is also possible with Back or an outside tap, because the dialog is
                // cancelable with cancel-on-touch-outside enabled.
                dialog_change.cancel();

            }
        });

        dialog_change.show();

    }

    /**
     * Builds the message form. The whole setup is in a try, so a failure while building only
     * prints a stack trace and no dialog appears.
     */
    public void showmessagepopup() {

        //declaring of custom dialog

        try {
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            EditText subjecttit;
            EditText destit;
            // Keeps the soft keyboard hidden when the form first opens, until the user taps a
            // field.
            dialog_change.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            subjecttit = (EditText) dialog_change.findViewById(R.id.subjecttit);
            destit = (EditText) dialog_change.findViewById(R.id.destit);

            // These reads happen right after the layout is set, so they hold the layout's initial
            // text, not anything the user has typed.
            subjecttxt = subjecttit.getText().toString();
            destxt = destit.getText().toString();

            ImageView btnSubmit = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            ImageView btnclose = (ImageView) dialog_change.findViewById(R.id.closeimageView);

            btnclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_change.cancel();

                }
            });
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both fields must be non-empty; for example, a subject with a blank
                    // description shows the toast and nothing is sent.
                    if (subjecttit.getText().length() > 0 && destit.getText().length() > 0) {
                        String[] params = {subjecttit.getText().toString(), destit.getText().toString()};
                        // Subject first and description second, matching params[0] and params[1]
                        // in doInBackground.
                        new Mobile_SendMessage().execute(params);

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
     * Fetches the employee's current schedule behind a progress HUD. It is also the HUD's cancel
     * listener, so cancelling the HUD cancels the task.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;
        ProgressHUD mProgressHUD;
        public String result;


        @Override
        protected void onPreExecute() {
            // The HUD is shown on the UI thread before doInBackground starts, with this task
            // passed as its cancel listener.
            this.mProgressHUD = ProgressHUD.show(selfservice_report_frg.this.getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {


            try {
                // publishProgress hands "Loading" to onProgressUpdate on the UI thread, which sets
                // it as the HUD message.
                publishProgress("Loading");
                try {
                    WebserviceCall clientnew = new WebserviceCall(selfservice_report_frg.this.getContext());
                    Calendar cal = Calendar.getInstance();
                    System.out.println("Current time => " + cal.getTime());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);



                    // Local time formatted as yyyy-MM-dd'T'HH:mm:ss with the ENGLISH locale, so
                    // the digits and separators do not change with the device language.
                    String d = sdf.format(cal.getTime());

                    String tokenno = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    // The raw JSON response goes into the result field, which is then overwritten
                    // with either "Success" or an error text.
                    result = clientnew.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"), d);


                    try {

                        JSONObject object = new JSONObject(result);
                        Boolean success = Boolean.valueOf(object.getBoolean("Success"));
                        if (success) {
                            JSONObject dataobj = object.getJSONObject("Data");

                            JSONArray shiftarray = dataobj.getJSONArray("EmployeeSchedule");

                            // Each entry calls popupdata again, so with several entries showpopup
                            // sees the last one; with an empty array nothing is written but result
                            // still becomes "Success".
                            for (int i = 0; i < shiftarray.length(); i++) {
                                JSONObject c = shiftarray.getJSONObject(i);
                                // Each value gets its label resource in front, so showpopup can
                                // display it without adding labels.
                                String intimestr = getResources().getString(R.string.INTime) + c.getString("InTimeValue");
                                String scheduletyperstr = getResources().getString(R.string.ScheduleType) + c.getString("ScheduleTypeValue");
                                String ExpectOutValue = getResources().getString(R.string.ExpectedOut) + c.getString("ExpectOutValue");
                                String outval = getResources().getString(R.string.OutTime) + c.getString("OutTimeValue");
                                // The schedule name and TimeVal are joined with a newline, so they
                                // show on two lines.
                                String ScheduleValue = getResources().getString(R.string.Schedule) + c.getString("ScheduleValue") + "\n" + c.getString("TimeVal");


                                session.popupdata(intimestr, scheduletyperstr, ExpectOutValue, ScheduleValue, outval);


                            }


                            // Replaces the JSON text with the "Success" marker that onPostExecute
                            // checks for.
                            result = "Success";
                        } else {
                            // The server's Message is kept in result, but onPostExecute shows the
                            // generic problem toast for any value other than "Success".
                            result = object.getString("Message");


                        }


                    } catch (JSONException e) {
                        // Any failure, whether in the call, in reading the session or in parsing,
                        // sets the same error text.
                        result = ("There was a problem processing your request");
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    result = ("There was a problem processing your request");
                    e.printStackTrace();
                }


            } catch (Exception e) {
                result = ("There was a problem processing your request");
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            mProgressHUD.setMessage(progress[0]);
            super.onProgressUpdate(progress);
        }


        @Override
        protected void onPostExecute(String result) {

            mProgressHUD.dismiss();
            // The HUD is dismissed before this check so it still closes if the fragment was
            // detached; returning early avoids using resources or context from a detached
            // fragment.
            if (!isAdded()) return;


            // Reads the result field, which holds the same value that doInBackground returned.
            if (this.result.equals("Success")) {

                showpopup();

            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(this.result);

        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            cancel(true);
            mProgressHUD.dismiss();
        }

    }


    /**
     * Sends the subject and message typed into the message dialog. The HUD is created in the field
     * initializer, so it appears as soon as the submit click builds the task.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        String TokenNo;
        // Shown as soon as the task is created
        ProgressHUD mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {

            // params[0] is the subject and params[1] is the message body, in the order the submit
            // click packs them.
            String subject = params[0], msg = params[1];


            try {
                WebserviceCall clientnew = new WebserviceCall(getActivity());
                // The response is stored in the fragment's resultdata field as well as returned.
                resultdata = clientnew.Mobile_SendMessage(session.getlogindata().get("FK_EmployeeId"), subject, msg);

            } catch (Exception e) {
                // A failed call leaves null. onPostExecute then cannot parse it and shows the
                // generic problem toast.
                resultdata = null;
                try {

                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return resultdata;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {

            mProgressHUD.dismiss();
            if (!isAdded()) return;


            try {

                JSONObject object = new JSONObject(result);
                Boolean success = Boolean.valueOf(object.getBoolean("Success"));
                // On success the server message is shown and the dialog closes. On failure the
                // message is shown but the dialog stays open with its text, so the user can try
                // again.
                if (success) {

                    String Message = object.getString("Message");

                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                    // Cancels whatever dialog_change holds at this moment, which is the message
                    // dialog unless another popup was built while the send was running.
                    dialog_change.cancel();

                } else {

                    String Message = object.getString("Message");

                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();


                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(),getResources().getString(R.string.problem_process_request),Toast.LENGTH_LONG).show();

                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            cancel(true);
            mProgressHUD.dismiss();
        }

    }
}
