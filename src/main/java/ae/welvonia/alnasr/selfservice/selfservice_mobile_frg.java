/*
 * Builds the self-service home screen: a header with a greeting and the last login time, a
 * location permission request, and a grid of tiles whose clicks swap the activity's root_frame to
 * the attendance, reports or rating screen. Header icons open a compose-message dialog, an
 * employee-info popup, an announcements dialog, or the login screen. The employee popup takes two
 * steps: showpopupsync fetches the schedule and caches it through SessionManager.popupdata, then
 * showpopup reads that cache back. Both popups share dialog_change, and Mobile_SendMessage closes
 * whichever dialog was last assigned there.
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

public class selfservice_mobile_frg extends Fragment
{
    public Dialog dialog_change;
    ArrayList prgmName;
    /**
     * Icons for the grid when reports are disabled, index-aligned with prgmNameListnoreports
     * (Attendance, RatetheApp), because Adapter pairs names and images by position.
     */
    public static int[] prgmImagesnoreports = {R.drawable.ic_attendance, R.drawable.ic_rateapp};
    /**
     * Icons for the full grid, index-aligned with prgmNameList built in onCreateView: attendance,
     * report, rate.
     */
    public static int[] prgmImages = {R.drawable.ic_attendance, R.drawable.ic_report, R.drawable.ic_rateapp};

    /**
     * resultdata holds the raw response of Mobile_SendMessage; it is written on the background
     * thread and returned to onPostExecute.
     */
    String subjecttxt = "", destxt = "", resultdata = "";
    public String currentstatus = "";
    private ImageView logoicon;
    public ImageView messageicon, quickmap, empinfo, logoutbut, announcement;
    public SessionManager session;
    private ImageView logout;

    protected static final String TAG = "MainActivity";
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half the update interval: 10000 / 2 = 5000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private GridView gridView;
    String[] prgmNameList;
    String[] prgmNameListnoreports;
    /**
     * Also passed as the request code of the location permission request in onCreateView.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected static final String KEY_LOCATION = "location";
    protected static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";


    protected Boolean mRequestingLocationUpdates;

    protected GoogleApiClient mGoogleApiClient;

    protected LocationRequest mLocationRequest;

    protected LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;

    protected String mLastUpdateTime;
    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    protected String mLastUpdateTimeLabel;

    /**
     * Keeps the last announcement dialog opened from the header icon, so onCreate can dismiss it
     * if it is still showing.
     */
    private AnnouncementDialogFragment mySampleDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On a fresh instance this field is still null, so the dismissal only applies when the
        // same fragment object is created again with the dialog visible.
        if (mySampleDialogFragment != null && mySampleDialogFragment.isVisible()) {
            mySampleDialogFragment.dismiss();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home_p2, container, false);
        // Sets the process-wide default handler every time the view is inflated, replacing any
        // earlier handler; the label names this page in its reports.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "self service mobile Page"));
        logoicon = (ImageView) rootView.findViewById(R.id.logoicon);
        session = new SessionManager(getContext());
        RelativeLayout headerheight = rootView.findViewById(R.id.headerid);
        session.setimage(getActivity(), headerheight);

        String Attendance = getResources().getString(R.string.Attendance);
        String SelfService = getResources().getString(R.string.SelfService);
        String EmployeeRequest = getResources().getString(R.string.EmployeeRequest);
        String Reports = getResources().getString(R.string.Reports);
        String Dashboard = getResources().getString(R.string.Dashboard);
        String empprofile = getResources().getString(R.string.EmployeeProfile);
        String Help = getResources().getString(R.string.Help);
        String RatetheApp = getResources().getString(R.string.RatetheApp);

        // The order here must match prgmImages, since the adapter pairs entries by index and the
        // click handler reads the label at the clicked position.
        prgmNameList = new String[]{Attendance, Reports, RatetheApp};
        prgmNameListnoreports = new String[]{Attendance, RatetheApp};
        gridView = (GridView) rootView.findViewById(R.id.gridView);

        // Each permission is checked separately, and only the denied ones are requested; when both
        // are granted no request is made.
        int LocationFine = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int LocationCoarse = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (LocationFine != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (LocationCoarse != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The request is made on the host activity, not the fragment, so the grant result is
            // delivered to the activity's callback.
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CHECK_SETTINGS);
        }


        quickmap = (ImageView) rootView.findViewById(R.id.quickmap);
        // INVISIBLE keeps the icon's layout space while hiding it.
        quickmap.setVisibility(View.INVISIBLE);
        empinfo = (ImageView) rootView.findViewById(R.id.employeedetails);
        logoutbut = rootView.findViewById(R.id.logoutImv);
        announcement = rootView.findViewById(R.id.announcementImv);
        // messageicon is bound to the view with id logoutbut, while the logoutbut field comes from
        // logoutImv. So this listener opens the compose-message dialog, and the logout intent
        // belongs to the logoutImv view.
        messageicon = (ImageView) rootView.findViewById(R.id.logoutbut);

        messageicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmessagepopup();
            }
        });


        quickmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MapsActivityFragment empprofile = new MapsActivityFragment();
                empprofile.setArguments(MapsActivityFragment.reasonArguments(session));
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.root_frame, empprofile);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();

            }
        });
        empinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is not opened here; showpopupsync opens it in onPostExecute only after
                // the schedule has been fetched and cached successfully.
                new showpopupsync().execute();
            }
        });
        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginSTSActivity.class);
                // CLEAR_TOP drops any activities above an existing login activity in the task.
                // NEW_TASK allows the start from a plain Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        announcement.setOnClickListener(v -> {
            mySampleDialogFragment = new AnnouncementDialogFragment();
            mySampleDialogFragment.setAnchorView(announcement);
            mySampleDialogFragment.setAligmentFlags(144);
            mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);
            // Opening the announcements clears the unread badge in this layout.
            Utils.hideBadge(rootView);

        });

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        userinfo = (TextView) rootView.findViewById(R.id.welcomeuser);
        userlogintime = (TextView) rootView.findViewById(R.id.logintime);
        Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/elmessiri_bold.otf");
        userinfo.setTypeface(type, Typeface.BOLD);
        // A language setting of "0" picks Full_Name, and any other value picks Full_Name_Arabic.
        // For example, "0" gives the Welcome string, a space, then the English full name.
        userinfo.setText(String.format("%s %s", requireActivity().getResources().getString(R.string.Welcome), session.getLangDetails().equals("0") ? session.getlogindata().get("Full_Name") : session.getlogindata().get("Full_Name_Arabic")));
        // Shows the stored last-login text under key KEY_time as is; the date formatted above is
        // not used for this.
        userlogintime.setText(session.getlastlogin().get("KEY_time"));


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String Attendance = getResources().getString(R.string.Attendance);
                String SelfService = getResources().getString(R.string.SelfService);
                String EmployeeRequest = getResources().getString(R.string.EmployeeRequest);
                String Reports = getResources().getString(R.string.Reports);
                String RatetheApp = getResources().getString(R.string.RatetheApp);
                String Help = getResources().getString(R.string.Help);

                // Tiles are matched by label text, not by fixed position, so one handler serves
                // both grid layouts. For example, in the two-tile grid position 1 resolves to
                // RatetheApp because prgmNameList was replaced below.
                if (prgmNameList[position].equals(Attendance)) {
                    AttendanceFragment attendance = new AttendanceFragment();
                    // Uses the activity's support fragment manager, so the new screen replaces
                    // root_frame in the activity, and the back stack entry returns to this screen.
                    FragmentTransaction ft = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.root_frame, attendance);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();

                } else if (prgmNameList[position].equals(Reports)) {
                    ReportsSelfServiceFragment reportfrg = new ReportsSelfServiceFragment();
                    FragmentTransaction ft = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.root_frame, reportfrg);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (prgmNameList[position].equals(RatetheApp)) {
                    RateFragment ratefrg = new RateFragment();

                    FragmentTransaction ft = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.root_frame, ratefrg);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();

                }
            }
        });

        try {
            // parseBoolean gives true only for "true" in any case; a missing value or any other
            // text gives false and selects the two-tile grid.
            boolean hasselfserviceReport = Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports"));
            if (hasselfserviceReport) {
                gridView.setAdapter(new Adapter(getActivity(), prgmNameList, prgmImages));
            } else {
                // The list must be swapped along with the adapter. Otherwise, in the two-tile
                // grid, position 1 would resolve to Reports in the click handler.
                prgmNameList = prgmNameListnoreports;
                gridView.setAdapter(new Adapter(getActivity(), prgmNameListnoreports, prgmImagesnoreports));
            }
        } catch (Exception e) {
            // If anything here throws, the grid is left without an adapter and only this toast
            // tells the user.
            e.printStackTrace();
            Toast.makeText(getContext(), "Reports Enabling Issue", Toast.LENGTH_LONG).show();
        }

        ImageView dashboard = rootView.findViewById(R.id.dashboardicon);
        // Glide plays the animated banner drawable in the dashboard image.
        Glide.with(this).load(R.drawable.banner_anim).into(dashboard);

        // Registers the badge receiver for this fragment's view, so new announcements can show the
        // badge that the announcement click hides.
        Utils.createReceiverForBadge(this, rootView);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads announcements on every resume, including when the user comes back from a screen
        // pushed on the back stack.
        new AnnounceTask(requireContext()).execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Fills the employee dialog only from session caches. It must run after showpopupsync has
     * stored popupdata; otherwise it shows whatever was cached earlier.
     */
    public void showpopup() {
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);
        ImageView logo;
        TextView employeename, employeenum, intime, scheduletxt, scheduleval, expectoutval;
        logo = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);
        employeename = (TextView) dialog_change.findViewById(R.id.employeename);
        employeenum = (TextView) dialog_change.findViewById(R.id.employeenum);
        intime = (TextView) dialog_change.findViewById(R.id.intime);
        // The view ids cross over the variable names, but each setText below uses the key that
        // matches the view's id, so every view gets its own value.
        scheduletxt = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
        scheduleval = dialog_change.findViewById(R.id.ExpectOutValue);
        expectoutval = dialog_change.findViewById(R.id.ScheduleTypeValue);
        employeename.setText(session.getlogindata().get("Full_Name"));
        // The employee number line is the localized label followed by the UserType value from
        // login data.
        employeenum.setText(getResources().getString(R.string.EmployeeNo) + session.getlogindata().get("UserType"));
        // The in-time and out values come from the popup cache, on two lines.
        intime.setText(session.getpopupdata().get("InTimeValue") + "\n" + session.getpopupdata().get("outval"));

        scheduletxt.setText(session.getpopupdata().get("ScheduleValue"));
        scheduleval.setText(session.getpopupdata().get("ExpectOutValue"));
        expectoutval.setText(session.getpopupdata().get("ScheduleTypeValue"));
        String logourl = session.getcompanydata().get("KEY_Cust_Log");
        // The company logo is stored as Base64 text; the decoded bytes go to Glide as a static
        // bitmap.
        byte[] encodeByte = Base64.decode(logourl, Base64.DEFAULT);
        Glide.with(this)
                .asBitmap() // Ensure Glide knows it's dealing with a static image
                .load(encodeByte)
                .into(logo);
        final ImageView skip = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog_change.cancel();
            }

        });

        dialog_change.show();


    }

    /**
     * Fetches the employee's current schedule for the present moment, caches it in the session,
     * then opens showpopup. onPostExecute checks the result field; doInBackground returns that
     * same field, so both hold the same text.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        public String result;
        String TokenNo;

        @Override
        protected void onPreExecute() {
            // The HUD is cancelable and has this task as its cancel listener, so dismissing the
            // spinner cancels the request.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Sends "Loading" to onProgressUpdate, which sets it as the HUD message on the UI
                // thread.
                publishProgress("Loading");
                try {
                    WebserviceCall call = new WebserviceCall(getContext());
                    Calendar cal = Calendar.getInstance();
                    System.out.println("Current time => " + cal.getTime());
                    // A local timestamp with a four-digit year, month and day, a literal T, and
                    // 24-hour time to the second, with no zone or milliseconds.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String attenddate = sdf.format(cal.getTime());
                    String TokenNo = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    result = call.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"), attenddate);
                } catch (Exception e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                    // A network failure returns the fixed message at once, skipping parsing;
                    // onPostExecute treats it as a failure.
                    return result;
                }
                try {
                    JSONObject jsonResponse = new JSONObject(result);
                    boolean success = Boolean.valueOf(jsonResponse.getBoolean("Success"));
                    if (success) {
                        JSONObject jsonObj = jsonResponse.getJSONObject("Data");
                        JSONArray jsonArrval = jsonObj.getJSONArray("EmployeeSchedule");
                        // Every schedule entry overwrites the same cached popup data, so with
                        // several entries only the last one remains. An empty array stores nothing
                        // but still yields "Success", so the popup shows the previous cache.
                        for (int i = 0; i < jsonArrval.length(); i++) {
                            JSONObject jsonObjVal = jsonArrval.getJSONObject(i);
                            // Each cached value is a localized label followed by the server value;
                            // the schedule value also adds TimeVal on a second line.
                            String Intime = getResources().getString(R.string.INTime) + jsonObjVal.getString("InTimeValue");
                            String ScheduleType = getResources().getString(R.string.ScheduleType) + jsonObjVal.getString("ScheduleTypeValue");
                            String ExpectedOut = getResources().getString(R.string.ExpectedOut) + jsonObjVal.getString("ExpectOutValue");
                            String outime = getResources().getString(R.string.OutTime) + jsonObjVal.getString("OutTimeValue");
                            String schedule = getResources().getString(R.string.Schedule) + jsonObjVal.getString("ScheduleValue") + "\n" + jsonObjVal.getString("TimeVal");
                            session.popupdata(Intime, ScheduleType, ExpectedOut, schedule, outime);
                        }
                        result = "Success";
                    } else {
                        String msg = jsonResponse.getString("Message");
                        // The server's message is kept in result, but onPostExecute shows the
                        // generic toast for anything other than "Success".
                        result = msg;
                    }


                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends up here with the fixed failure text.
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                } catch (Exception e1) {
                    result = "There was a problem processing your request";
                    e1.printStackTrace();
                }

            }

            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String val) {
            // The HUD is dismissed before the isAdded check so it closes even if the fragment has
            // detached; the early return avoids using resources of a detached fragment.
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            if (result.equals("Success")) {
                showpopup();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the popup
            // never opens for a cancelled fetch.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    TextView userinfo;
    TextView userlogintime;

    /**
     * Opens the compose-message dialog in dialog_change. Sending is only started from its send
     * icon, and a successful send closes the dialog from Mobile_SendMessage.
     */
    public void showmessagepopup() {
        try {
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            // Keeps the soft keyboard hidden when the dialog opens.
            dialog_change.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            final EditText subjecttit = (EditText) dialog_change.findViewById(R.id.subjecttit);
            final EditText destit = (EditText) dialog_change.findViewById(R.id.destit);
            // These copy the fields' text at the moment the dialog is built; the send handler
            // reads the EditTexts again when clicked.
            subjecttxt = subjecttit.getText().toString();
            destxt = destit.getText().toString();
            final ImageView skip = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            final ImageView cancel = (ImageView) dialog_change.findViewById(R.id.closeimageView);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog_change.cancel();
                }

            });

            skip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Both fields must be non-empty. The subject and description are passed in
                    // order as params[0] and params[1].
                    if (subjecttit.getText().length() > 0 && destit.getText().length() > 0) {
                        new Mobile_SendMessage().execute(subjecttit.getText().toString(), destit.getText().toString());
                    } else {
                        Toast.makeText(getContext(), getResources().getString(R.string.PleaseentersubjectandDescription), Toast.LENGTH_LONG).show();
                    }

                }
            });

            dialog_change.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posts a subject and description for the logged-in employee. The HUD is created in the
     * constructor, so it appears as soon as an instance is made, before execute, and the
     * constructor has to run on the UI thread.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        String TokenNo;

        public Mobile_SendMessage() {
            mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String subject = params[0];
            String des = params[1];
            try {
                WebserviceCall call = new WebserviceCall(getActivity());
                // The raw response goes into the fragment's shared resultdata field and is
                // returned from it below.
                resultdata = call.Mobile_SendMessage(session.getlogindata().get("FK_EmployeeId"), subject, des);
            } catch (Exception e) {

                try {
                    // A null result makes the JSONObject constructor in onPostExecute throw, which
                    // reaches its catch block and shows the generic toast.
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
        protected void onPostExecute(String val) {
            mProgressHUD.dismiss();
            // Same order as the schedule task: the spinner is closed first, then a detached
            // fragment skips all UI work.
            if (!isAdded()) return;
            try {
                JSONObject jsonResponse = new JSONObject(val);

                boolean success = Boolean.valueOf(jsonResponse.getBoolean("Success"));

                // On success the server message is shown and the compose dialog is closed. On
                // failure the dialog stays open so the user can retry with the text still in
                // place.
                if (success) {
                    String msg = jsonResponse.getString("Message");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    // dialog_change points at the last dialog either popup method created, which
                    // here is the compose dialog that started this send.
                    dialog_change.cancel();

                }
                else {
                    String msg = jsonResponse.getString("Message");
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();

                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Cancelling the HUD interrupts the send. Because AsyncTask then skips onPostExecute,
            // no toast is shown and the dialog stays open.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }
}
