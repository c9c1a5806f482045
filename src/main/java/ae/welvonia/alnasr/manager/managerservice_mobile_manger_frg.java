/*
 * Builds the manager home screen: a header with the company logo decoded from the session, a
 * welcome line, and icons that open a dashboard fragment, an employee-info popup, a message form,
 * announcements and logout. The main menu is a ViewPager of grid pages. Its labels are picked from
 * two session flags, and setviewui splits them four to a page. Two AsyncTasks call the web
 * service. showpopupsync fetches the current schedule, saves it through the session and then opens
 * showpopup, which reads those values back; Mobile_SendMessage posts the message form's text. Both
 * popups are held in the shared dialog_change field, and most displayed values are read from
 * SessionManager maps at the moment they are used.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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

public class managerservice_mobile_manger_frg extends Fragment {
    /**
     * Receives the grid-page adapter in setviewui; the indicator is bound to it afterwards.
     */
    private ViewPager awesomePager;
    public ImageView messageicon, announcement;
    public Dialog dialog_change;
    public ImageView logoutbut;
    /**
     * Not read or written anywhere in the shown code.
     */
    ArrayList prgmName;
    String subjecttxt = "", destxt = "";
    /**
     * Written by Mobile_SendMessage in the background and returned from doInBackground; null after
     * a failed call.
     */
    String resultdata = "";
    /**
     * Two icons, used with the label sets that lack the Reports entry; indexes line up with the
     * first two labels of arr3 and arr4.
     */
    public static int[] prgmImagesnoreports = {R.drawable.ic_attendance, R.drawable.ic_employee_request,};
    /**
     * Three icons for the label sets that include Reports; the third matches the Reports label at
     * index 2 of arr1 and arr2.
     */
    public static int[] prgmImages = {R.drawable.ic_attendance, R.drawable.ic_employee_request, R.drawable.ic_report,
    };
    private ImageView logout;
    private ImageView logoicon;
    private GridView gridView;
    public ImageView empinfo;
    TextView userinfo, userlogintime;
    public ImageView quickmap;
    public LinearLayout pagerIndicatortop;
    public  String currentstatus = "";
    public  SessionManager session;
    /**
     * Set only by the announcement icon's click handler, so it is null until that icon has been
     * tapped on this instance.
     */
    private AnnouncementDialogFragment mySampleDialogFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and only acts when the field already points at a visible
        // announcement dialog; on a freshly constructed fragment the field is null and nothing
        // happens.
        if (mySampleDialogFragment != null && mySampleDialogFragment.isVisible()) {
            mySampleDialogFragment.dismiss();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_p3, container, false);
        // Replaces the process-wide default uncaught-exception handler every time this view is
        // created, not just for this screen's thread.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Manager Page"));
        /************ Session Manager Initialized *****************************/
        session = new SessionManager(getContext());
        RelativeLayout linearid = (RelativeLayout) rootView.findViewById(R.id.headerid);
        session.setimage(getActivity(), linearid);

        /************ Local variable Initialized *****************************/
        String attendance = getResources().getString(R.string.Attendance);
        String selfservice = getResources().getString(R.string.SelfService);
        String employee_request = getResources().getString(R.string.EmployeeRequest);
        String reports = getResources().getString(R.string.Reports);
        String dashboard = getResources().getString(R.string.Dashboard);
        String employee_profile = getResources().getString(R.string.EmployeeProfile);
        // Four menu variants; the try block further down picks one from the HasSelfServiceReports
        // and Key_ShowDashEmpViewer flags. The arrays differ only in whether Reports and Employee
        // Profile are present.
        String[] arr1 = {attendance, employee_request, reports, dashboard, employee_profile};
        String[] arr2 = {attendance, employee_request, reports, dashboard};
        String[] arr3 = {attendance, employee_request, dashboard, employee_profile};
        String[] arr4 = {attendance, employee_request, dashboard};

        /************ Logo *****************************/
        logoicon = (ImageView) rootView.findViewById(R.id.logoicon);
        // The company logo is stored in the session as Base64 text; decoding yields the raw image
        // bytes, which Glide turns into a bitmap for the header.
        byte[] bytearray_companylogo = Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(this).asBitmap().load(bytearray_companylogo).into(logoicon);

        int permissionCheckCoarse = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionCheckFine = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> permissionsNeeded = new ArrayList<>();
        // Only permissions not yet granted are collected, so no request is made when both location
        // permissions are already held.
        if (permissionCheckFine != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCheckCoarse != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!permissionsNeeded.isEmpty()) {
            // The request goes through the host activity, so the grant result is delivered to the
            // activity's callback, not to this fragment. The request code is
            // REQUEST_CHECK_SETTINGS, which is 1.
            ActivityCompat.requestPermissions(
                    getActivity(),
                    permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    REQUEST_CHECK_SETTINGS
            );
        }


        /************ Widgets *****************************/
        quickmap = (ImageView) rootView.findViewById(R.id.quickmap);
        empinfo = (ImageView) rootView.findViewById(R.id.employeedetails);
        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        messageicon = (ImageView) rootView.findViewById(R.id.logoutbut);
        announcement = (ImageView) rootView.findViewById(R.id.announcementImv);
        awesomePager = (ViewPager) rootView.findViewById(R.id.pager);
        // Must be assigned before setviewui runs later in this method, because setviewui binds the
        // indicator to the pager.
        mIndicator = (PageIndicator) rootView.findViewById(R.id.pagerIndicator);
        pagerIndicatortop = (LinearLayout) rootView.findViewById(R.id.pagerIndicatortop);

        /************ Events *****************************/
        quickmap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DashboardGraphDetailsFragment fragment = new DashboardGraphDetailsFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Swaps the dashboard fragment into root_frame and adds the transaction to the
                // back stack, so Back returns to this screen.
                fragmentTransaction.replace(R.id.root_frame, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        empinfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new task object is created on each tap because an AsyncTask instance can be
                // executed only once.
                new showpopupsync().execute();
            }

        });
        logoutbut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getContext(), LoginSTSActivity.class);
                // CLEAR_TOP removes activities above an existing login activity in the task;
                // NEW_TASK lets the start work from the plain Context returned by getContext().
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(mainIntent);
            }
        });
        messageicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showmessagepopup();
            }
        });
        announcement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A new dialog fragment is created on each tap and stored so onCreate can dismiss
                // it if it is still showing.
                mySampleDialogFragment = new AnnouncementDialogFragment();
                mySampleDialogFragment.setAnchorView(announcement);
                mySampleDialogFragment.setAligmentFlags(144);
                mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null /* tag */);
                // Called right after the announcement dialog is shown, with this fragment's root
                // view.
                Utils.hideBadge(rootView);
            }
        });

        /******* Set Day name and Date Format ***********/
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
        s.format(calendar.getTime());

        /************ Employee Details Initialized *****************************/
        userinfo = (TextView) rootView.findViewById(R.id.welcomeuser);
        userlogintime = (TextView) rootView.findViewById(R.id.logintime);
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/elmessiri_bold.otf");
        userinfo.setTypeface(custom_font, Typeface.BOLD);
        // A language value of "0" shows the Full_Name entry; any other value shows
        // Full_Name_Arabic. The result is prefixed with the localized Welcome string and a space.
        userinfo.setText(String.format("%s %s", requireActivity().getResources().getString(R.string.Welcome), session.getLangDetails().equals("0") ? session.getlogindata().get("Full_Name") : session.getlogindata().get("Full_Name_Arabic")));
        userlogintime.setText(session.getlastlogin().get("KEY_time"));

        try {
            /************ View under session management (Reports status & Employee Profile Status)*****************************/
            if (Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {

                    setviewui(arr1, prgmImages);

            }
            else if (Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && !Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {

                setviewui(arr2, prgmImages);
                // The top indicator is hidden in the two branches where Key_ShowDashEmpViewer is
                // false.
                pagerIndicatortop.setVisibility(View.GONE);
            } else if (!Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {

                setviewui(arr3, prgmImagesnoreports);
            } else if (!Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && !Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {

                setviewui(arr4, prgmImagesnoreports);
                pagerIndicatortop.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Reports Enabling Issue", Toast.LENGTH_LONG).show();
        }
        ImageView dashboardicon_bar = (ImageView) rootView.findViewById(R.id.dashboardicon);
        Glide.with(this).load(R.drawable.banner_anim).into(dashboardicon_bar);

        // Registers a badge receiver tied to this fragment and its root view; the announcement
        // click later hides the badge through the same root view.
        Utils.createReceiverForBadge(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a fresh announcement task on every resume, including the first display after
        // onCreateView.
        new AnnounceTask(requireContext()).execute();
    }

    /**
     * Rebuilt by each setviewui call and holds one Category.
     */
    ArrayList<Category> codeCategory;

    // set view Function
    public void setviewui(String[] arr, int[] arr2) {
        ArrayList dealsIndex = new ArrayList();
        Category lang = new Category();
        // Shared by every GridFragment built below, so entries written while building later pages
        // are also visible to earlier pages. Indexes written reach at most arr.length − 1, which
        // stays inside the 8 slots for the at-most-five labels passed in this class.
        int flagimg[] = new int[8];
        for (int i = 0; i < arr.length; i++) {
            dealsIndex.add(i, arr[i]);
            // Each pass overwrites lang.name, so after the loop it holds only the last label.
            lang.name = (String) dealsIndex.get(i);
        }

        codeCategory = new ArrayList<>();
        codeCategory.add(lang);

        List<GridFragment> fragments = new ArrayList<GridFragment>();
        Iterator list = dealsIndex.iterator();
        int l = 0;
        // Splits the labels into pages of up to four grid items
        while (list.hasNext()) {
            ArrayList<GridItems> ll = new ArrayList<GridItems>();
            ll.add(new GridItems(0, (String) list.next()));
            l++;
            if (list.hasNext()) {
                ll.add(new GridItems(1, (String) list.next()));
                // Two entries are written in this branch, at the current l and at l + 1. The
                // page's first item increments l without writing.
                flagimg[l] = l;
                l++;
                flagimg[l] = l;
            }

            if (list.hasNext()) {
                ll.add(new GridItems(2, (String) list.next()));
                l++;
                flagimg[l] = l;
            }
            if (list.hasNext()) {
                ll.add(new GridItems(3, (String) list.next()));
                l++;
                flagimg[l] = l;
            }
            GridItems gLists[] = ll.toArray(new GridItems[] {});
            // The same flagimg array is passed as both the first and the fifth argument, along
            // with the session language value.
            GridFragment gdf = new GridFragment(flagimg, gLists, getActivity(), arr2, flagimg, session.getLangDetails());

            fragments.add(gdf);
        }
        //Viewpager for sliding screens of the Grid Items and Flag Image sets
        pm = new PagerAdapter(getChildFragmentManager(), fragments);
        awesomePager.setAdapter(pm);
        // The indicator reads the pager's adapter when it is attached, so the adapter has to be
        // set on the line before.
        mIndicator.setViewPager(awesomePager);

    }
    public PageIndicator mIndicator;
    private PagerAdapter pm;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }

    }


    /**
     * Serves the GridFragments prebuilt in setviewui. FragmentStatePagerAdapter may destroy and
     * later restore page fragments as the user swipes, but getItem always hands back the same list
     * element for a position.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private List<GridFragment> fragments;

        public PagerAdapter(FragmentManager fm, List<GridFragment> screenPagerList) {
            super(fm);
            this.fragments = screenPagerList;
        }

        @Override
        public Fragment getItem(int position) {
            // Position runs from 0 to getCount() − 1, and the pager passes indexes only in that
            // range.
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    protected static final String TAG = "MainActivity";
    /**
     * Used as the request code for the location permission request in onCreateView.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected static final String KEY_LOCATION = "location";
    protected static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Derived as half the update interval: 10000 / 2 = 5000 milliseconds.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    protected String mLatitudeLabel;

    protected String mLongitudeLabel;

    protected String mLastUpdateTimeLabel;
    protected Boolean mRequestingLocationUpdates;

    /**
     * Time when the location was updated represented as a String.
     */
    protected String mLastUpdateTime;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    protected Location mCurrentLocation;
    /**
     * Shows a fullscreen translucent employee card filled from the session. It reads the login map
     * for name and number and the popup map for times, so it expects showpopupsync to have saved
     * the schedule first. Any exception is only printed, and then no dialog appears.
     */
    public void showpopup() {
        try {
            // Assigning dialog_change replaces any reference to a previously opened message
            // dialog, since both popups share this field.
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.popup);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);

            ImageView grid_item_iv = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);
            TextView employeename = (TextView) dialog_change.findViewById(R.id.employeename);
            TextView employeenum = (TextView) dialog_change.findViewById(R.id.employeenum);
            TextView intime = (TextView) dialog_change.findViewById(R.id.intime);
            TextView ScheduleValue = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
            TextView ExpectOutValue = (TextView) dialog_change.findViewById(R.id.ExpectOutValue);
            TextView ScheduleTypeValue = (TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);

            employeename.setText(session.getlogindata().get("Full_Name"));
            // The employee number line appends the login map's "UserType" entry to the localized
            // EmployeeNo label.
            employeenum.setText(getResources().getString(R.string.EmployeeNo) + session.getlogindata().get("UserType"));
            // Joins two popup-map entries with a line break so the in time and the out time appear
            // on separate lines of one view.
            intime.setText(session.getpopupdata().get("InTimeValue") + "\n" + session.getpopupdata().get("outval"));
            ScheduleValue.setText(session.getpopupdata().get("ScheduleValue"));
            ExpectOutValue.setText(session.getpopupdata().get("ExpectOutValue"));
            ScheduleTypeValue.setText(session.getpopupdata().get("ScheduleTypeValue"));
            byte[] bytearray_companylogo = Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
            Glide.with(this).asBitmap().load(bytearray_companylogo).into(grid_item_iv);

            ImageView add_personal_infoback = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            add_personal_infoback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_change.cancel();

                }
            });

            dialog_change.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the employee's current schedule while a cancelable progress HUD is shown, and reports
     * back with the sentinel string "Success" or an error text. Only "Success" opens the popup;
     * every other result shows the same generic toast.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        public String result;
        String TokenNo;
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            // Passing this as the cancel listener routes a HUD cancel into onCancel below, which
            // cancels the task.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Published from the background thread and delivered to onProgressUpdate on the
                // main thread, which copies it into the HUD.
                publishProgress("Loading");

                try {
                    WebserviceCall webservicecall = new WebserviceCall(getContext());
                    Calendar currenttime = Calendar.getInstance();
                    System.out.println("Current time => " + currenttime.getTime());
                    // The service receives the current device time in local-time ISO form without
                    // a zone or milliseconds, for example a value shaped like yyyy-MM-ddTHH:mm:ss.
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String formattedDate = s.format(currenttime.getTime());
                    String SECURITY_TOKEN = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    result = webservicecall.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"), formattedDate);

                    try {
                        JSONObject jsonResponse = new JSONObject(result);

                        // getBoolean throws JSONException when "Success" is missing or is not a
                        // boolean; the inner catch turns that into the generic problem text.
                        Boolean Success = jsonResponse.getBoolean("Success");

                        if (Success) {
                            JSONObject data = jsonResponse.getJSONObject("Data");
                            JSONArray waterfalls = data.getJSONArray("EmployeeSchedule");
                            // Each schedule record is passed to session.popupdata, with every
                            // value prefixed by its localized label. ScheduleValue also gets a
                            // line break and the record's TimeVal entry.
                            for (int i = 0; i < waterfalls.length(); ++i) {
                                JSONObject rec = waterfalls.getJSONObject(i);

                                String inTimeValue = rec.getString("InTimeValue");
                                String scheduleTypeValue = rec.getString("ScheduleTypeValue");
                                String expectOutValue = rec.getString("ExpectOutValue");
                                String outTimeVal = rec.getString("OutTimeValue");
                                String schedulevalue = rec.getString("ScheduleValue");

                                inTimeValue = getResources().getString(R.string.INTime) + inTimeValue;
                                scheduleTypeValue = getResources().getString(R.string.ScheduleType) + scheduleTypeValue;
                                expectOutValue = getResources().getString(R.string.ExpectedOut) + expectOutValue;
                                outTimeVal = getResources().getString(R.string.OutTime) + outTimeVal;
                                schedulevalue = getResources().getString(R.string.Schedule) + schedulevalue + "\n" + rec.getString("TimeVal");


                                session.popupdata(inTimeValue, scheduleTypeValue, expectOutValue, schedulevalue,
                                        outTimeVal);
                            }
                            // Set only after all records have been handled; a JSONException
                            // part-way through leaves the error text instead.
                            result = "Success";
                        } else {
                            // The server's Message is returned here, but onPostExecute shows the
                            // generic resource text for anything other than "Success".
                            result = jsonResponse.getString("Message");
                        }
                    } catch (JSONException e) {
                        result = "There was a problem processing your request";
                        e.printStackTrace();

                    }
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
        protected void onPostExecute(String result) {
            mProgressHUD.dismiss();
            // The HUD is dismissed first so it closes even when the fragment has been detached.
            // Without the isAdded check, getResources and showpopup would run against a fragment
            // with no activity.
            if (!isAdded()) return;
            if (result.equals("Success")) {
                showpopup();
            }else {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

            }
            super.onPostExecute(result);
        }


        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) may interrupt the background thread; after cancellation AsyncTask skips
            // onPostExecute, so no popup or toast follows.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }
    /**
     * Opens the message form. Send starts Mobile_SendMessage only when both subject and
     * description are non-empty; otherwise a toast asks for both. The dialog stays in
     * dialog_change so the task can close it on success.
     */
    public void showmessagepopup() {
        try {
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            // Keeps the soft keyboard hidden when the form opens until a field is tapped.
            dialog_change.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            EditText subjecttit = (EditText) dialog_change.findViewById(R.id.subjecttit);
            EditText destit = (EditText) dialog_change.findViewById(R.id.destit);
            // Read while the dialog is being built, so these hold the fields' initial text, not
            // what the user types later.
            subjecttxt = subjecttit.getText().toString();
            destxt = destit.getText().toString();

            // The view with id add_personal_exit acts as the send button here, while
            // closeimageView closes the form.
            ImageView add_personal_send = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            ImageView add_personal_infoback = (ImageView) dialog_change.findViewById(R.id.closeimageView);
            add_personal_infoback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_change.cancel();

                }
            });
            add_personal_send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (subjecttit.getText().length() > 0 && destit.getText().length() > 0)
                        new Mobile_SendMessage().execute(subjecttit.getText().toString(), destit.getText().toString());
                    else
                        Toast.makeText(getContext(), getResources().getString(R.string.PleaseentersubjectandDescription), Toast.LENGTH_LONG).show();

                }
            });
            dialog_change.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a subject and description for the logged-in employee and toasts the server's Message.
     * Only a response with Success true closes the form.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        /**
         * Shown from the field initializer, so the HUD appears when the task object is constructed
         * on the main thread in the click handler, before execute() is called.
         */
        ProgressHUD mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);
        String TokenNo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Expects exactly two parameters in the order subject, description, as supplied by the
            // send button.
            String subject = params[0];
            String descriptions = params[1];

            try {
                WebserviceCall webservicecall = new WebserviceCall(getActivity());
                resultdata = webservicecall.Mobile_SendMessage(session.getlogindata().get("FK_EmployeeId"), subject, descriptions);
            } catch (Exception e) {
                // A failed call returns null. In onPostExecute the JSONObject constructor then
                // fails on null, and that path ends in the generic toast.
                resultdata = null;
                e.printStackTrace();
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
            // The HUD is closed before the isAdded check. If the fragment is gone, no toast is
            // shown and the dialog is not touched.
            if (!isAdded()) return;
            try {
                JSONObject jsonResponse = new JSONObject(result);
                Boolean Success = jsonResponse.getBoolean("Success");
                String message = "";
                if (Success) {
                    message = jsonResponse.getString("Message");
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    // Cancels the dialog that dialog_change currently refers to. When the send
                    // came from the message form, that is the form itself. On failure the form
                    // stays open with its text so the user can retry.
                    dialog_change.cancel();
                } else {
                    message = jsonResponse.getString("Message");

                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the HUD cancels the send; the request may still reach the server, but
            // onPostExecute will not run.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }
}
