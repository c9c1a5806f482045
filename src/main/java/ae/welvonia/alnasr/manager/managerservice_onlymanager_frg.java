/*
 * Builds a manager home screen. It shows the company logo, a welcome line and the last login time,
 * and asks for location permission if it is missing. It pages grid shortcuts through a ViewPager,
 * choosing the grid from two session flags. Header icons open a dashboard fragment, an
 * employee-info popup, a send-message popup, an announcement dialog, or the login screen. The info
 * popup and message sending each run an AsyncTask: the background step calls WebserviceCall and
 * the UI step reads the reply. The field dialog_change holds whichever popup was opened last.
 */
package ae.welvonia.alnasr.manager;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.fragment.AnnouncementDialogFragment;
import ae.welvonia.alnasr.fragment.DashboardGraphDetailsFragment;
import ae.welvonia.alnasr.indicator.Category;
import ae.welvonia.alnasr.indicator.GridFragment;
import ae.welvonia.alnasr.indicator.GridItems;
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.viewpagerindicator.PageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class managerservice_onlymanager_frg extends Fragment {

    private ImageView logoicon;
    private ImageView logout;

    /**
     * Image set used by the two layouts without reports; setviewui hands it to every GridFragment
     * together with the matching name array.
     */
    public static int[] prgmImagesnoreports = {
            R.drawable.ic_employee_request,
            R.drawable.help,
    };

    /**
     * Two-image set kept alongside the others; none of the branches in onCreateView pass it.
     */
    public static int[] prgmImages1 = {
            R.drawable.ic_employee_request,
            R.drawable.ic_report,
    };

    /**
     * Image set used by both layouts that include reports, whether the names list has five or
     * three entries.
     */
    public static int[] prgmImages = {
            R.drawable.ic_employee_request,
            R.drawable.ic_report,
            R.drawable.help,
    };

    public ImageView empinfo;
    public ImageView logoutbut;
    public ImageView messageicon;
    public LinearLayout pagerIndicatortop;
    public ImageView announcement;

    /**
     * subjecttxt and destxt are filled when the message dialog is built, so they hold the fields'
     * starting text, not what the user later types.
     */
    String subjecttxt = "";
    String destxt = "";
    /**
     * Written by Mobile_SendMessage on its background thread and returned to its onPostExecute; it
     * becomes null when the call throws.
     */
    String resultdata = "";
    TextView userinfo;
    TextView userlogintime;
    private GridView gridView;
    /**
     * Shared by showpopup and showmessagepopup, so it always refers to the most recently opened
     * popup; Mobile_SendMessage cancels whatever it holds when a send succeeds.
     */
    public Dialog dialog_change;
    private PagerAdapter pm;
    public PageIndicator mIndicator;
    public SessionManager session;
    public String currentstatus = "";
    public ImageView quickmap;

    ArrayList prgmName;

    protected static final String TAG = "MainActivity";

    /**
     * Location timing constants in milliseconds: 10000 ms is 10 seconds.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * Derived as half the normal interval, 10000 / 2 = 5000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    protected static final int REQUEST_CHECK_SETTINGS = 0x1;

    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected final static String KEY_LOCATION = "location";
    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    protected GoogleApiClient mGoogleApiClient;

    protected LocationRequest mLocationRequest;

    protected LocationSettingsRequest mLocationSettingsRequest;

    protected Location mCurrentLocation;

    protected Boolean mRequestingLocationUpdates;

    protected String mLastUpdateTime;

    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    protected String mLastUpdateTimeLabel;
    ArrayList<Category> codeCategory;

    private ViewPager awesomePager;
    private AnnouncementDialogFragment mySampleDialogFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Closes an announcement dialog this instance still shows before the base class restores
        // state.
        if(mySampleDialogFragment != null && mySampleDialogFragment.isVisible())
            mySampleDialogFragment.dismiss();
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home_p3, container, false);

        // Replaces the process-wide default handler for uncaught exceptions each time the view is
        // created, tagging reports with "Manager Page".
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(),
                "Manager Page"));

        session = new SessionManager(getContext());

        //header img
        RelativeLayout rlHeader = (RelativeLayout) rootView.findViewById(R.id.headerid);
        // The session styles the header layout for the current activity.
        session.setimage(getActivity(), rlHeader);


        //getting  application strings
        String strAttendnce = getResources().getString(R.string.Attendance);
        String strSelService = getResources().getString(R.string.SelfService);
        String strEmpReq = getResources().getString(R.string.EmployeeRequest);
        String strReports = getResources().getString(R.string.Reports);
        String strDashboard = getResources().getString(R.string.Dashboard);
        String strEmpProf = getResources().getString(R.string.EmployeeProfile);
        String strHelp = getResources().getString(R.string.Help);
        // Four label orders whose length decides page count: five names need two pages, three or
        // four names fit on one page of up to four items.
        final String[] prgmName = {strEmpReq, strReports, strHelp, strDashboard, strEmpProf};
        final String[] prgmName1 = {strEmpReq, strReports, strDashboard};
        final String[] prgmNamenoreports = {strEmpReq, strHelp, strDashboard, strEmpProf};
        final String[] prgmNamenoreports1 = {strEmpReq, strHelp, strDashboard};


        logoicon = (ImageView) rootView.findViewById(R.id.logoicon);
        // The company logo is kept Base64-encoded in session company data; decoding yields raw
        // image bytes that Glide loads as a bitmap.
        byte[] decodedString = Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);

        Glide.with(this)
                .asBitmap()
                .load(decodedString)
                .into(logoicon);

        // Collects only the location permissions not yet granted, so an empty list means nothing
        // is requested; request code 1 is passed to the activity's permission callback.
        int locationCoarsePermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int locationFinePermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> permissions = new ArrayList<>();
        {
            if (locationFinePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (locationCoarsePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (!permissions.isEmpty()) {
                ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), 1);
            }

        }

        quickmap = (ImageView) rootView.findViewById(R.id.quickmap);
        empinfo = (ImageView) rootView.findViewById(R.id.employeedetails);
        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        // The field messageicon is bound to the view with id logoutbut, while logoutbut is bound
        // to logoutImv; the click handlers below follow the fields, not the ids.
        messageicon = (ImageView) rootView.findViewById(R.id.logoutbut);
        announcement=(ImageView) rootView.findViewById(R.id.announcementImv);


        awesomePager = (ViewPager) rootView.findViewById(R.id.pager);
        mIndicator = rootView.findViewById(R.id.pagerIndicator);


        pagerIndicatortop = (LinearLayout) rootView.findViewById(R.id.pagerIndicatortop);

        quickmap.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DashboardGraphDetailsFragment attendanceDashboardFragment = new DashboardGraphDetailsFragment();

                // Swaps the dashboard fragment into root_frame of this fragment's own manager and
                // adds the step to the back stack, so pressing back returns to this screen.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.root_frame, attendanceDashboardFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        }

        );

        empinfo.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Starts the employee-info fetch; the popup appears only after the task reports
                // "Success".
                new managerservice_onlymanager_frg.showpopupsync().execute();
            }
        }

        );

        logoutbut.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opens the login activity with CLEAR_TOP and NEW_TASK; nothing in this handler
                // clears session data.
                Intent intent = new Intent(getContext(), LoginSTSActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        }

        );

        messageicon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showmessagepopup();
            }
        }

        );


        announcement.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A new AnnouncementDialogFragment is made on each tap and stored, so onCreate can
                // dismiss it; it is anchored to the announcement icon and shown through the
                // activity's fragment manager, and the badge on the root view is then hidden.
                mySampleDialogFragment = new AnnouncementDialogFragment();
                mySampleDialogFragment.setAnchorView(announcement);
                mySampleDialogFragment.setAligmentFlags(144);
                mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                Utils.hideBadge(rootView);
            }
        }

        );

        Calendar c = Calendar.getInstance();
        // Locale.ENGLISH keeps day and month names in English whatever the device language is.
        SimpleDateFormat df = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());

        userinfo = (TextView) rootView.findViewById(R.id.welcomeuser);
        userlogintime = (TextView) rootView.findViewById(R.id.logintime);

        Typeface kitten = Typeface.createFromAsset(getContext().getAssets(),"fonts/elmessiri_bold.otf");
        userinfo.setTypeface(kitten, Typeface.BOLD);

        // Language setting "0" selects the Full_Name entry; any other value selects
        // Full_Name_Arabic.
        userinfo.setText(String.format("%s %s",requireActivity().getResources().getString(R.string.Welcome), session.getLangDetails().equals("0") ? session.getlogindata().get("Full_Name") : session.getlogindata()
                .get("Full_Name_Arabic")));
        userlogintime.setText( session.getlastlogin().get("KEY_time"));

        try {
            // Boolean.parseBoolean treats a missing (null) flag as false. The four branches cover
            // every true/false pair, so exactly one of them runs. The two three-name layouts fit
            // on one page, so they hide the top indicator.
            if (Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(prgmName, prgmImages);
            } else if (Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && !Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(prgmName1, prgmImages);
                pagerIndicatortop.setVisibility(View.GONE);
            } else if (!Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(prgmNamenoreports, prgmImagesnoreports);
            } else if (!Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && !Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(prgmNamenoreports1, prgmImagesnoreports);
                pagerIndicatortop.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Reports Enabling Issue", Toast.LENGTH_LONG).show();
        }


        // animated banner
        ImageView imageView = rootView.findViewById(R.id.dashboardicon);

        // Glide plays the banner_anim drawable in the dashboard icon view.
        Glide.with(this)
                .load(R.drawable.banner_anim)
                .into(imageView);


        // Passes this fragment and its root view to the badge receiver set up in Utils; it pairs
        // with Utils.hideBadge in the announcement click.
        Utils.createReceiverForBadge(this, rootView);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs the announcement task every time the fragment resumes, not only on first creation.
        new AnnounceTask(requireContext()).execute();
    }



    /**
     * Turns the label list into pages of up to four GridItems and binds them to the ViewPager and
     * its indicator. Each page is a GridFragment that receives the full image array and the
     * language setting.
     */
    public void setviewui(String[] prgrname, int[] prgmimage) {
        ArrayList<String> listCategoryItems = new ArrayList<String>();
        Category categoryFirst = new Category();

        // iGroup has length 8 and is the same array passed to every page. Index i counts the items
        // placed so far, and iGroup[k] = k is set for each slot from 1 upward.
        int i, j, max = 8;
        int[] iGroup = new int[max];
        // Copies the names in order; after the loop, categoryFirst.name holds the last name added.
        // It is the only Category put into codeCategory.
        for (i = 0, j = 0; i < prgrname.length; i++, j++) {
            listCategoryItems.add(j, prgrname[i]);
            categoryFirst.name = listCategoryItems.get(j);
        }
        codeCategory = new ArrayList<Category>();
        codeCategory.add(categoryFirst);

        // split the items into pages of up to four grid items each
        i = 0;
        final List<GridFragment> listfrag = new ArrayList<GridFragment>();
        Iterator<String> itr3 = listCategoryItems.iterator();
        // Each pass takes up to four names, with slots 0–3 on one page. For five names: pass one
        // takes items 0–3 and leaves i = 4 and iGroup = {0,1,2,3,4,0,0,0}; pass two takes item 4
        // alone, i = 5, and leaves iGroup unchanged.
        while (itr3.hasNext()) {
            ArrayList<GridItems> gridItemsList = new ArrayList<GridItems>();
            gridItemsList.add(new GridItems(0, itr3.next()));
            i++;
            if (itr3.hasNext()) {
                gridItemsList.add(new GridItems(1, itr3.next()));
                iGroup[i] = i;
                i++;
                iGroup[i] = i;
            }
            if (itr3.hasNext()) {
                gridItemsList.add(new GridItems(2, itr3.next()));
                i++;
                iGroup[i] = i;
            }
              if (itr3.hasNext())
              {
                  gridItemsList.add(new GridItems(3, itr3.next()));
                  i++;
                  iGroup[i] = i;
              }

            // The items become an array for this page; the GridFragment receives iGroup twice and
            // the image array, which is not sliced per page.
            GridItems GridItemsarray[] = gridItemsList.toArray(new GridItems[0]);
            listfrag.add(new GridFragment(iGroup, GridItemsarray, getActivity(), prgmimage, iGroup, session.getLangDetails()));
        }



        // Child fragment manager, because the pages are nested inside this fragment; the list is
        // fixed once the adapter is built, so a new call to setviewui builds a new adapter.
        pm = new managerservice_onlymanager_frg.PagerAdapter(getChildFragmentManager(), listfrag);

        awesomePager.setAdapter(pm);
        mIndicator.setViewPager(awesomePager);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }


    /**
     * Fetches the employee's current schedule and writes it into the session. If that works,
     * showpopup reads it back. Cancelling the progress HUD cancels the task.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {



        public String result;


        ProgressHUD mProgressHUD;
        String TokenNo;

        @Override
        protected void onPreExecute() {
            // The HUD is cancelable with this task as its cancel listener, which wires up onCancel
            // below.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();



        }

        @Override
        protected String doInBackground(String... params) {


            try {
                publishProgress("Loading");




                try {



                    WebserviceCall webserviceCall = new WebserviceCall(
                            getContext());
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());


                    // The current time goes to the service as a local timestamp in
                    // yyyy-MM-dd'T'HH:mm:ss form, with English digits.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);


                    String date = df.format(c.getTime());
                    String Token = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    // The service is queried with the session's FK_EmployeeId and that timestamp;
                    // its reply is a JSON string.
                    result = webserviceCall.Mobile_GetEmployeeCurrentInfo( session.getlogindata().get("FK_EmployeeId"),date);


                    try {
                        // creating a jsonobject from the string
                        JSONObject jsonobj = new JSONObject(result);
                        // The reply must have a boolean Success. If it is true,
                        // Data.EmployeeSchedule is read as an array. If it is false, the server's
                        // Message becomes the result.
                        Boolean resultend = Boolean.valueOf(jsonobj.getBoolean("Success"));
                        if (resultend == true) {
                            JSONObject dataobject = jsonobj
                                    .getJSONObject("Data");
                            // creating a jsonarray from the jsonobject
                            JSONArray jArray = dataobject.getJSONArray("EmployeeSchedule");
                            // looping through each element of the jsonrequest
                            for (int i = 0; i < jArray.length(); i++)
                            {

                                JSONObject json_data = jArray.getJSONObject(i);

                                String InTime = getResources().getString(R.string.INTime) + json_data.getString("InTimeValue");
                                String Schedule = getResources().getString(R.string.ScheduleType) + json_data.getString("ScheduleTypeValue");
                                String ExpectOut = getResources().getString(R.string.ExpectedOut) + json_data.getString("ExpectOutValue");
                                String outtime = getResources().getString(R.string.OutTime) + json_data.getString("OutTimeValue");
                                String schedule = getResources().getString(R.string.Schedule) + json_data.getString("ScheduleValue") + "\n" + json_data.getString("TimeVal");
                                // Each schedule entry's labelled strings go to session.popupdata
                                // in array order. showpopup later reads them by key through
                                // session.getpopupdata().
                                session.popupdata(InTime, Schedule, ExpectOut, schedule, outtime);
                            }
                            result = "Success";

                        } else {
                            // Any string other than "Success", including this server message,
                            // makes onPostExecute show the generic error toast.
                            result = String.valueOf(jsonobj.getString("Message"));
                        }

                    }
                    catch (JSONException e) {

                        // Parse errors, missing keys, and failures in the call or in resource
                        // lookups all end in the same generic message.
                        result = "There was a problem processing your request";
                        e.printStackTrace();
                    }
                    catch (Exception e) {

                        result = "There was a problem processing your request";
                        e.printStackTrace();
                    }


                } catch (Exception e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                }


            }
            catch (Exception e) {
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
        protected void onPostExecute(String result) {

            // The HUD is dismissed before the isAdded check, so it closes even when the fragment
            // has been detached, and the UI work after it is skipped.
            mProgressHUD.dismiss();
            if (!isAdded()) return;

            // Only the exact marker string set in doInBackground opens the popup.
            if (result.equals("Success")) {
                showpopup();
            }else {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(result);


        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) interrupts the background work, so onPostExecute is not called and the
            // HUD is closed here.
            cancel(true);
            mProgressHUD.dismiss();

        }
    }


    /**
     * Sends a subject and description as a message for the logged-in employee. On a successful
     * reply it shows the server's message and closes the current popup.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        /**
         * The HUD is created in a field initializer, so it appears when the task object is
         * constructed, before execute is called.
         */
        ProgressHUD mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);
        String TokenNo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String subject = params[0];
            String description = params[1];

            try {

                WebserviceCall webserviceCall = new WebserviceCall(
                        getActivity());

                // params[0] is the subject and params[1] the description, in the order
                // showmessagepopup passes them.
                resultdata = webserviceCall.Mobile_SendMessage( session.getlogindata().get("FK_EmployeeId"),subject,description);


            } catch (Exception e) {
                try {
                    // A null result means the call failed; it is handed to onPostExecute
                    // unchanged.
                    resultdata = null;
                    e.printStackTrace();
                }catch (Exception e1)
                {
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
        protected void onPostExecute(String result) {

            mProgressHUD.dismiss();
            if (!isAdded()) return;

            try {


                // A success or failure reply both toast the server's Message. Any exception while
                // parsing or reading the reply, including one from a null result, ends in the
                // generic toast.
                JSONObject jsonobj = new JSONObject(result);

                Boolean resultend = Boolean.valueOf(jsonobj.getBoolean("Success"));
                if (resultend == true) {
                    result = String.valueOf(jsonobj.getString("Message"));
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                    // Closes the message dialog only on success, so the user can edit and resend
                    // after a failure; it relies on dialog_change still pointing at that dialog.
                    dialog_change.cancel();
                }
                else{
                    result = String.valueOf(jsonobj.getString("Message"));
                    Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

            }



        }

        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
            mProgressHUD.dismiss();

        }
    }




    public void showpopup() {


        // custom dialog
        try {

            // A full-screen translucent dialog that closes on an outside touch or the back key; it
            // is stored in dialog_change, replacing any earlier popup reference.
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            dialog_change.setCanceledOnTouchOutside(true);

            dialog_change.setContentView(R.layout.popup);
            dialog_change.setTitle("");

            dialog_change.setCancelable(true);



             final ImageView add_personal_exit = (ImageView) dialog_change.
                     findViewById(R.id.grid_item_iv);
            final TextView add_branch_txt = (TextView) dialog_change.
                    findViewById(R.id.employeename);
             final TextView employeenum = (TextView) dialog_change.
                     findViewById(R.id.employeenum);
             final TextView intimetext = (TextView) dialog_change.
                     findViewById(R.id.intime);

             final TextView ScheduleValuetext = (TextView) dialog_change.
                     findViewById(R.id.ScheduleValue);

             final TextView ExpectOutValuetext = (TextView) dialog_change.
                     findViewById(R.id.ExpectOutValue);

             final TextView ScheduleTypeValuetext = (TextView) dialog_change.
                     findViewById(R.id.ScheduleTypeValue);

            add_branch_txt.setText((session.getlogindata().get("Full_Name")));
            employeenum.setText(getResources().getString(R.string.EmployeeNo)+(session.getlogindata().get("UserType")));
            // The in-time and out-time entries from the session share one view, separated by a
            // newline; the employee number line uses the session's UserType value.
            intimetext.setText((session.getpopupdata().get("InTimeValue")) +"\n"+ (session.getpopupdata().get("outval")));

            ScheduleValuetext.setText((session.getpopupdata().get("ScheduleValue")));
            ExpectOutValuetext.setText((session.getpopupdata().get("ExpectOutValue")));
            ScheduleTypeValuetext.setText((session.getpopupdata().get("ScheduleTypeValue")));


            // The same Base64 company logo as the header, decoded again and shown in the view
            // named add_personal_exit.
            byte[] decodedString = Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);

            Glide.with(this)
                    .asBitmap()
                    .load(decodedString)
                    .into(add_personal_exit);



            ImageView closebtn = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            closebtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // This closes through the shared field, which at this point is the popup just
                    // built.
                    dialog_change.cancel();

                }
            });


            dialog_change.show();
        } catch (Exception e) {

            e.printStackTrace();

        }


    }


    public void showmessagepopup() {


        // custom dialog
        try {

            // Builds the message composer and reuses dialog_change, so a later successful send
            // cancels this dialog.
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            dialog_change.setCanceledOnTouchOutside(true);

            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");

            dialog_change.setCancelable(true);

            // Keeps the soft keyboard hidden when the dialog opens; it appears only when the user
            // taps a field.
            dialog_change.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            final EditText subjecttit = (EditText) dialog_change.
                    findViewById(R.id.subjecttit);
            final EditText destit = (EditText) dialog_change.
                    findViewById(R.id.destit);


          // Read at build time, so these fields hold the dialog's initial text; the send handler
          // reads the EditTexts again when tapped.
          subjecttxt = subjecttit.getText().toString();

          destxt = destit.getText().toString();

            final ImageView add_personal_exit = (ImageView) dialog_change.
                    findViewById(R.id.add_personal_exit);

            final ImageView closeimageView = (ImageView) dialog_change.
                    findViewById(R.id.closeimageView);


            closeimageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog_change.cancel();

                }
            });

          add_personal_exit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Both subject and description must be non-empty; otherwise a toast asks for
                    // them and no task is created, so no HUD appears.
                    if (subjecttit.getText().length()>0&&destit.getText().length()>0){

                        new Mobile_SendMessage().execute(subjecttit.getText().toString(),destit.getText().toString());


                    }else{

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
     * Serves the GridFragment pages to the ViewPager from a fixed list; FragmentStatePagerAdapter
     * may destroy pages that are off screen and keep their saved state.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private List<GridFragment> fragments;

        public PagerAdapter(FragmentManager fm, List<GridFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same GridFragment instance that setviewui built for that position; the
            // count equals the number of pages built.
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
}
