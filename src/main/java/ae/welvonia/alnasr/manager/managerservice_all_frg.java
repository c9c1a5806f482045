/*
 * Builds the manager home screen, made of a header (company logo, welcome text, last login time
 * and action icons) and a paged grid of menu entries. onCreateView reads login and company data
 * from SessionManager and uses two login flags to choose one of four menu name lists. setviewui
 * splits the chosen list into pages of up to four GridItems and feeds them to a ViewPager with an
 * indicator. Two AsyncTasks call WebserviceCall. The first stores the employee's schedule in the
 * session for showPopup to read. The second sends a message typed in the dialog opened by
 * showMessagePopup. Both tasks and both popups share the dialog_change field.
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
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import org.json.JSONObject;

public class managerservice_all_frg extends Fragment {
    public ImageView quickmap;
    public ImageView empinfo;
    public ImageView logoutbut;
    public ImageView messageicon;
    public ImageView announcement;
    public LinearLayout pagerIndicatortop;
    public SessionManager session;
    public Dialog dialog_change;
    public String currentstatus = "";
    public PageIndicator mIndicator;
    /**
     * Six icons, used with the six-name list and with the five-name list that drops the profile
     * entry. GridFragment receives them together with the names of each page.
     */
    public int[] prgmImages = {R.drawable.ic_attendance, R.drawable.ic_selfservice, R.drawable.ic_employee_request,
            R.drawable.ic_report, R.drawable.ic_selfservice, R.drawable.ic_employee_request};

    /**
     * Five icons, used with the two name lists that leave out Reports.
     */
    public int[] prgmImagesnoreports = {R.drawable.ic_attendance, R.drawable.ic_selfservice,
            R.drawable.ic_employee_request, R.drawable.ic_selfservice, R.drawable.ic_employee_request};

    TextView userinfo, userlogintime;
    private ImageView logoicon;
    private ImageView logout;
    private ViewPager awesomePager;
    ArrayList<Category> codeCategory;
    ArrayList prgmName;
    String subjecttxt = "", destxt = "";
    private PagerAdapter pm;
    private AnnouncementDialogFragment mySampleDialogFragment;
    /**
     * Also used as the request code for the runtime location permission request in onCreateView.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    protected static final String TAG = "MainActivity";

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half of the ten second interval, so 5000 milliseconds.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    // Keys for storing activity state in the Bundle.
    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected final static String KEY_LOCATION = "location";
    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected Location mCurrentLocation;
    protected LocationSettingsRequest mLocationSettingsRequest;
    protected String mLastUpdateTime;
    protected String mLastUpdateTimeLabel;
    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    protected Boolean mRequestingLocationUpdates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Closes the announcement dialog only if this instance still holds one that is showing. It
        // runs before the superclass call.
        if (mySampleDialogFragment != null && mySampleDialogFragment.isVisible()) {
            mySampleDialogFragment.dismiss();
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home_p3, container, false);
        // Replaces the process-wide default handler for uncaught exceptions each time this view is
        // created, not only for this fragment.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(),"Manager Page"));
        session = new SessionManager(getContext());
        RelativeLayout relativeLayout = rootView.findViewById(R.id.headerid);
        // Styles the header layout through the session helper before any header views are filled.
        session.setimage(getActivity(), relativeLayout);

        String Attendance = getResources().getString(R.string.Attendance);
        String SelfService = getResources().getString(R.string.SelfService);
        String EmployeeRequest = getResources().getString(R.string.EmployeeRequest);
        String Reports = getResources().getString(R.string.Reports);
        String Dashboard = getResources().getString(R.string.Dashboard);
        String EmployeeProfile = getResources().getString(R.string.EmployeeProfile);

        // Four menu variants. The full list has Reports and EmployeeProfile, noRpt drops Reports,
        // noemp drops EmployeeProfile, and not drops both. The flag checks further down pick
        // exactly one of them.
        String[] prgmNameList = {Attendance, SelfService, EmployeeRequest,
                Reports, Dashboard, EmployeeProfile};
        String[] prgmNameListnoRpt = {Attendance, SelfService, EmployeeRequest,
                Dashboard, EmployeeProfile};
        String[] prgmNameListnoemp = {Attendance, SelfService, EmployeeRequest,
                Reports, Dashboard};
        String[] prgmNameListnot = {Attendance, SelfService, EmployeeRequest,
                Dashboard};

        logoicon = rootView.findViewById(R.id.logoicon);
        // The company logo is stored in the session as Base64 text. It is decoded to raw bytes,
        // and Glide loads those bytes as a bitmap.
        byte[] decodedString =Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(this).asBitmap().load(decodedString).into(logoicon);

        // Check whether the "location" permission has been granted

        int permissionState1 = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int permissionState2 = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);


//If permission not granted
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Fine location is added before coarse location, so the request lists them in that order
        // when both are missing.
        if (permissionState2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }   //If permission not granted
        if (permissionState1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // The system prompt is shown only when at least one permission is missing. The request
        // goes through the host activity, so the activity receives the result for request code 1.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CHECK_SETTINGS);
        }

        quickmap = rootView.findViewById(R.id.quickmap);
        empinfo = rootView.findViewById(R.id.employeedetails);
        logoutbut = rootView.findViewById(R.id.logoutImv);
        messageicon = rootView.findViewById(R.id.logoutbut);
        announcement = rootView.findViewById(R.id.announcementImv);
        awesomePager = (ViewPager) rootView.findViewById(R.id.pager);
        mIndicator = (PageIndicator) rootView.findViewById(R.id.pagerIndicator);
        pagerIndicatortop = rootView.findViewById(R.id.pagerIndicatortop);
        // Opens the graph screen in place of the content of root_frame. Adding it to the back
        // stack lets Back return to this menu.
        quickmap.setOnClickListener(view -> {

            DashboardGraphDetailsFragment quickMapGraphFragment = new DashboardGraphDetailsFragment();
            FragmentManager manager1 = getFragmentManager();
            FragmentTransaction transaction = manager1.beginTransaction();
            transaction.replace(R.id.root_frame, quickMapGraphFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();


        });

        // Fetches the employee's current schedule in the background. On success the task opens
        // showPopup.
        empinfo.setOnClickListener(view -> new showpopupsync().execute());

        // Returns to the login activity. CLEAR_TOP removes activities above an existing login
        // activity in the task. NEW_TASK is needed because the call starts from a context.
        logoutbut.setOnClickListener(view -> {
            Intent i = new Intent(getContext(),LoginSTSActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
        });

        messageicon.setOnClickListener(view -> showMessagePopup());

        // Shows the announcement dialog anchored to its icon, keeping a reference so that onCreate
        // can dismiss it, and clears the unread badge on this view.
        announcement.setOnClickListener(view -> {
            mySampleDialogFragment = new AnnouncementDialogFragment();
            mySampleDialogFragment.setAnchorView(announcement);
            mySampleDialogFragment.setAligmentFlags(144);
            mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);
            Utils.hideBadge(rootView);
        });

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());

        userinfo = rootView.findViewById(R.id.welcomeuser);
        userlogintime = rootView.findViewById(R.id.logintime);
        // A language setting of "0" shows the English full name. Any other value shows the Arabic
        // full name.
        userinfo.setText(String.format("%s %s", requireActivity().getResources().getString(R.string.Welcome), session.getLangDetails().equals("0") ? session.getlogindata().get("Full_Name") : session.getlogindata().get("Full_Name_Arabic")));
        userlogintime.setText((CharSequence) session.getlastlogin().get("KEY_time"));
        try {
            // Boolean.parseBoolean returns false for null or unrecognised text, so a missing flag
            // counts as false. The four branches cover every combination. For example, reports
            // true and viewer false selects the five-name list without EmployeeProfile.
            if (Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(prgmNameList, prgmImages);
            } else if (Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && !Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(prgmNameListnoemp, prgmImages);
            } else if (!Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(prgmNameListnoRpt, prgmImagesnoreports);
            } else if (!Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && !Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(prgmNameListnot, prgmImagesnoreports);
                // With neither flag set, four names fit on one page, so the page indicator above
                // the pager is hidden.
                pagerIndicatortop.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            // Any exception while building the menu shows two toasts and leaves the pager without
            // an adapter.
            Toast.makeText(getContext(), "You Clicked EX", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            Toast.makeText(getContext(), "Reports Enabling Issue", Toast.LENGTH_LONG).show();
        }

        // Registers a receiver that updates the badge on this root view.
        Utils.createReceiverForBadge(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new announcement task starts on every resume, including the first one after
        // onCreateView.
        AnnounceTask announceTask = new AnnounceTask(requireContext());
        announceTask.execute();
    }

    /**
     * Builds one pager page for each group of up to four names, then attaches the pages to the
     * ViewPager and its indicator. It needs session, awesomePager and mIndicator, which are set in
     * onCreateView.
     */
    public void setviewui(String[] prgmNameList, int[] prgmImages) {

        ArrayList prgmNameList_noIt = new ArrayList<>();
        Category category = new Category();
        int[] TypeImgVal = new int[8];
        // Copies the names into a list. The single Category is overwritten on each pass, so its
        // name ends up as the last name, and codeCategory holds only that one object.
        for (int i = 0; i < prgmNameList.length; i++) {
            prgmNameList_noIt.add(i, prgmNameList[i]);
            category.name = (String) prgmNameList_noIt.get(i);
        }
        codeCategory = new ArrayList();
        codeCategory.add(category);

        // Each pass takes up to four names with grid positions 0 to 3. With six names the first
        // page gets names 0 to 3 and the second gets names 4 and 5.
        int count = 0;
        Iterator myVeryOwnIterator = prgmNameList_noIt.iterator();
        List<GridFragment> fragments = new ArrayList<>();
        while (myVeryOwnIterator.hasNext()) {
            ArrayList<GridItems> gridItems = new ArrayList<>();
            gridItems.add(new GridItems(0, (String) myVeryOwnIterator.next()));
            count++;

            if (myVeryOwnIterator.hasNext()) {
                gridItems.add(new GridItems(1,
                        (String) myVeryOwnIterator.next()));
                // Written entries hold their own index. For six names the array ends as
                // 0,1,2,3,4,5,6,0. The highest index written equals the final count, so the eight
                // slots cover lists of up to seven names.
                TypeImgVal[count] = count;
                TypeImgVal[++count] = count;
            }
            if (myVeryOwnIterator.hasNext()) {
                gridItems.add(new GridItems(2,
                        (String) myVeryOwnIterator.next()));
                TypeImgVal[++count] = count;
            }
            if (myVeryOwnIterator.hasNext()) {
                gridItems.add(new GridItems(3,
                        (String) myVeryOwnIterator.next()));
                TypeImgVal[++count] = count;
            }

            String lang = session.getLangDetails();
            GridItems[] g = new GridItems[gridItems.size()];
            GridItems[] gridItems2 = gridItems.toArray(g);
            // The same TypeImgVal array is passed twice and shared by every page, so pages built
            // earlier see entries written later in the loop.
            fragments.add(new GridFragment(TypeImgVal,
                    gridItems2, getActivity(), prgmImages, TypeImgVal,
                    session.getLangDetails()));
        }

        // Uses this fragment's child fragment manager, so the page fragments are held inside this
        // fragment.
        pm = new PagerAdapter(getChildFragmentManager(), fragments);
        // Calling this again replaces the adapter with a new set of pages.
        awesomePager.setAdapter(pm);
        mIndicator.setViewPager(awesomePager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
        }

    }

    /**
     * Shows a full-screen popup with the employee's name, number, times and schedule. Values are
     * read from session popup data, so it shows what showpopupsync stored last. Exceptions are
     * printed and no popup appears.
     */
    public void showPopup() {
        try {
            dialog_change = new Dialog(getContext(),
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.popup);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            ImageView logo = dialog_change.findViewById(R.id.grid_item_iv);
            TextView employeename = (TextView) dialog_change.findViewById(R.id.employeename);
            TextView employeenum = (TextView) dialog_change.findViewById(R.id.employeenum);
            TextView intime = (TextView) dialog_change.findViewById(R.id.intime);
            TextView SchedualeTimeValue = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
            TextView ExpectOutValue = (TextView) dialog_change.findViewById(R.id.ExpectOutValue);

            TextView SchedualetypeValue = (TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);
            employeename.setText(session.getlogindata().get("Full_Name"));
            // The number shown after the EmployeeNo label comes from the login data key UserType.
            employeenum.setText(getResources().getString(R.string.EmployeeNo) + session.getlogindata().get("UserType"));

            // In-time and out value are shown on two lines in one text view.
            intime.setText(session.getpopupdata().get("InTimeValue") + "\n" + session.getpopupdata().get("outval"));
            SchedualeTimeValue.setText((CharSequence) session.getpopupdata().get("ScheduleValue"));
            ExpectOutValue.setText((CharSequence) session.getpopupdata().get("ExpectOutValue"));
            SchedualetypeValue.setText((CharSequence) session.getpopupdata().get("ScheduleTypeValue"));
            byte[] decodedString=Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
            // The same Base64 company logo as the header, decoded again for the popup.
            Glide.with(this).asBitmap().load(decodedString).into(logo);
            ((ImageView) dialog_change.findViewById(R.id.add_personal_exit)).setOnClickListener(
                    v -> dialog_change.cancel());

            dialog_change.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the message composer dialog. Send is accepted only when both fields hold text, and it
     * starts Mobile_SendMessage with subject and description in that order.
     */
    public void showMessagePopup() {
        try {
            dialog_change = new Dialog(getContext(),
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            // Keeps the soft keyboard closed when the dialog first opens.
            dialog_change.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            EditText subject = (EditText) dialog_change.findViewById(R.id.subjecttit);
            EditText descript = (EditText) dialog_change.findViewById(R.id.destit);
            subjecttxt = subject.getText().toString();
            destxt = descript.getText().toString();
            ImageView send = dialog_change.findViewById(R.id.add_personal_exit);

            ((ImageView) dialog_change.findViewById(R.id.closeimageView)).setOnClickListener(
                    v -> dialog_change.cancel());
            send.setOnClickListener(v -> {
                // The field text is read when Send is tapped, not when the dialog was built. An
                // empty field shows a localized toast and sends nothing.
                if (subject.getText().length() > 0 && descript.getText().length() > 0) {
                    new Mobile_SendMessage().execute(subject.getText().toString(), descript.getText().toString());
                } else {
                    String entermessage = getContext().getResources().getString(R.string.PleaseentersubjectandDescription);
                    Toast.makeText(getContext(), entermessage, Toast.LENGTH_LONG).show();
                }
            });

            dialog_change.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Serves the pages built in setviewui. The page count is the list size, and each position
     * returns the fragment built for it.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private List<GridFragment> fragments;

        public PagerAdapter(FragmentManager fm, List<GridFragment> fragments) {

            super(fm);
            this.fragments = fragments;
        }

        /**
         * @see FragmentStatePagerAdapter#getItem(int)
         */
        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        /**
         * @see PagerAdapter#getCount()
         */
        @Override
        public int getCount() {
            return this.fragments.size();
        }

    }


    /**
     * Loads the current schedule behind a cancelable progress overlay. It stores the values in the
     * session and then opens showPopup. The result is kept in the result field, which
     * onPostExecute reads.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        ProgressHUD mProgressHUD;
        String TokenNo;
        public String result;

        @Override
        protected void  onPreExecute() {
            // Passing this task as the cancel listener means dismissing the overlay cancels the
            // request through onCancel.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Sent to onProgressUpdate, which sets the overlay text.
                publishProgress("Loading");
                WebserviceCall webserviceCall = new WebserviceCall(getContext());
                Calendar c1 = Calendar.getInstance();
                System.out.println("Current time => " + c1.getTime());

                final SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);


                // The current device time is sent without a zone, for example 2024-01-05T09:30:00.
                String fDate = format.format(c1.getTime());
                String sessionToken = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                result = webserviceCall.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"),fDate);
                System.out.println("result => " + result);
                JSONObject jobj = new JSONObject(result);
                Boolean success = jobj.getBoolean("Success");
                if (success) {
                    //Data
                    JSONArray arrDataInfo = jobj.getJSONObject("Data").getJSONArray("EmployeeSchedule");

                    // Each schedule entry prefixes localized labels and overwrites the session
                    // popup data, so with several entries only the last one remains.
                    for (int i = 0; i < arrDataInfo.length(); i++) {
                        JSONObject oobject = arrDataInfo.getJSONObject(i);

                        String InTime = getResources().getString(R.string.INTime) + oobject.getString("InTimeValue");
                        String ScheduleType = getResources().getString(R.string.ScheduleType) + oobject.getString("ScheduleTypeValue");
                        String ExpectedOut = getResources().getString(R.string.ExpectedOut) + oobject.getString("ExpectOutValue");
                        String OutTime = getResources().getString(R.string.OutTime) + oobject.getString("OutTimeValue");
                        String SchduleValue = getResources().getString(R.string.Schedule) + oobject.getString("ScheduleValue") + "\n" + oobject.getString("TimeVal");

                        session.popupdata(InTime, ScheduleType, ExpectedOut, SchduleValue, OutTime);
                    }
                    // Only this exact value makes onPostExecute open the popup. A server message
                    // or the fixed error text leads to the toast instead.
                    result = "Success";

                } else {
                    result = jobj.getString("Message");
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                // Network, JSON or missing-key failures all end here, including a reply without
                // Success or without Data.EmployeeSchedule.
                result = "There was a problem processing your request";
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            mProgressHUD.setMessage(text[0]);
            super.onProgressUpdate(text);
        }

        @Override
        protected void onPostExecute(String result1) {
            mProgressHUD.dismiss();
            // The overlay is always dismissed, but nothing is shown if the fragment has left its
            // activity while the request ran.
            if (!isAdded()) return;
            if (result.equals("Success")) {
                showPopup();
            } else {
                // On failure a generic localized message is shown, not the server text stored in
                // result.
                String problem_process_request = getResources().getString(R.string.problem_process_request);
                Toast.makeText(getContext(), problem_process_request, Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancels the background call. With the cancel flag set, onPostExecute is skipped, so
            // no popup opens.
            this.cancel(true);
            mProgressHUD.dismiss();
        }


    }

    /**
     * Holds the raw reply of the last send, or null after an exception. It is written from the
     * background thread.
     */
    public String resultdata = "";

    /**
     * Sends the subject and description from params 0 and 1 for the logged-in employee and shows
     * the server's message as a toast.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;

        /**
         * The progress overlay appears when the task is constructed, before execute is called.
         */
        public Mobile_SendMessage() {
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true,
                    true, this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String subject = params[0];
            String description = params[1];
            try {


                WebserviceCall webserviceCall = new WebserviceCall(getContext());
                // The reply text is handed to onPostExecute unparsed.
                resultdata = webserviceCall.Mobile_SendMessage(session.getlogindata().get("FK_EmployeeId"), subject, description);


            } catch (Exception e) {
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
            // Nothing is shown if the fragment is no longer attached, though the overlay is still
            // closed first.
            if (!isAdded()) return;
            try {
                JSONObject jobj = new JSONObject(result);
                Boolean success = jobj.getBoolean("Success");
                // The server message is shown in both outcomes. The dialog in dialog_change closes
                // only on success, so on failure the text stays for another try.
                if (success) {
                    String msg = jobj.getString("Message");
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    dialog_change.cancel();
                } else {
                    String msg = jobj.getString("Message");
                    Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Reached when the reply is null, cannot be parsed, or has no Success or Message
                // key.
                String problem_process_request = getContext().getResources().getString(R.string.problem_process_request);
                Toast.makeText(getContext(), problem_process_request, Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) interrupts the background call and skips onPostExecute. The message
            // dialog stays open.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

}
