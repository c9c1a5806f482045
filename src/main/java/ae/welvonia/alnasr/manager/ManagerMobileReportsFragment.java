/*
 * Builds a home screen for a logged-in user: a header with the company logo decoded from the
 * session, a welcome line, the last-login time, and a paged grid of menu entries whose set depends
 * on two session login flags. Header icons open a dashboard fragment, an employee-info popup whose
 * data showpopupsync fetches first, a message dialog whose text Mobile_SendMessage posts, the
 * announcement dialog, or the login screen. SessionManager is the shared state: it supplies login,
 * company and language data, and showpopupsync writes schedule data into it that showpopup then
 * reads. Missing location permissions are requested when the view is built, and announcements are
 * fetched again on every resume.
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

public class ManagerMobileReportsFragment extends Fragment {
    /**
     * Constant used in the location settings dialog.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    protected static final String TAG = "MainActivity";
    /**
     * The desired interval for location updates.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * The fastest rate for active location updates.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    // Keys for storing activity state in the Bundle.
    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected final static String KEY_LOCATION = "location";
    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Single-icon set, passed to the grid in the two layouts where the HasSelfServiceReports flag
     * is false.
     */
    public static int[] prgmImagesnoreports ={ R.drawable.ic_attendance};

    /**
     * Two-icon set, passed to the grid in the two layouts where the HasSelfServiceReports flag is
     * true.
     */
    public static int[] prgmImages ={
            R.drawable.ic_attendance,
            R.drawable.ic_report
    };


    ArrayList prgmName;

    public String currentstatus = "";

    /**
     * Filled from the message dialog's fields when the dialog is built, before the user types; the
     * send button reads the EditTexts again at click time instead of these values.
     */
    String subjecttxt = "";
    String destxt = "";
    /**
     * Written by Mobile_SendMessage on its background thread and then returned from it, so each
     * send task overwrites the previous value; it is set to null when the call throws.
     */
    String resultdata = "";
    public PageIndicator mIndicator;


    private ViewPager awesomePager;
    /**
     * Replaced with a new adapter on every setviewui call.
     */
    private PagerAdapter pagerAdapter;


    public ImageView empinfo;
    public ImageView logoutbut;
    /**
     * Shared by showpopup and showmessagepopup, so it holds whichever dialog was built last;
     * Mobile_SendMessage cancels this reference on success.
     */
    public Dialog dialog_change;
    /**
     * Tracks the status of the location updates request.
     */
    protected Boolean mRequestingLocationUpdates;

    /**
     * Time when the location was updated represented as a String.
     */
    protected String mLastUpdateTime;
    protected Location mCurrentLocation;

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;

    public ImageView quickmap, messageicon;
    /**
     * Stores the types of location services the client is interested in using.
     */
    protected LocationSettingsRequest mLocationSettingsRequest;
    public ImageView announcement;

    ArrayList<Category> codeCategory;

    TextView userinfo,userlogintime;
    /**
     * Labels.
     */
    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    protected String mLastUpdateTimeLabel;
    public SessionManager session;

    private GridView gridView;
    private ImageView logoicon,logout;
    public LinearLayout pagerIndicatortop;
    /**
     * Set anew on each tap of the announcement icon; onCreate dismisses it if it is still showing.
     */
    private AnnouncementDialogFragment mySampleDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Closes an announcement dialog this instance still holds and shows before normal creation
        // continues.
        if(mySampleDialogFragment != null && mySampleDialogFragment.isVisible()){
            mySampleDialogFragment.dismiss();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_home_p3, container, false);

        //Exception Logs
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "self service mobile Page"));
        session = new SessionManager(getContext());
        RelativeLayout headerlayout = (RelativeLayout) rootView.findViewById(R.id.headerid);

        // The session styles the header layout; the same session object later supplies the logo,
        // names and flags below.
        session.setimage(getActivity(),headerlayout);

        String Attendnace = getResources().getString(R.string.Attendance);
        String SelfService = getResources().getString(R.string.SelfService);
        String EmployeeRequest = getResources().getString(R.string.EmployeeRequest);
        String Reports = getResources().getString(R.string.Reports);
        String Dashboard = getResources().getString(R.string.Dashboard);
        String EmployeeProfile = getResources().getString(R.string.EmployeeProfile);
        String Help = getResources().getString(R.string.Help);
        String RatetheApp = getResources().getString(R.string.RatetheApp);
        // Four menu sets, one per combination of the two login flags checked further down; each is
        // a list of localized labels turned into grid pages by setviewui.
        String[] prgmNameList =  {Attendnace, Reports,Dashboard};
        String[] prgmNameLis = {Attendnace, Reports,Dashboard,EmployeeProfile};
        String[] prgmNameListEmp = {Attendnace,Dashboard,EmployeeProfile};
        String[] prgmManagerNameList = {Attendnace,Dashboard};

        logoicon = (ImageView) rootView. findViewById(R.id.logoicon);
        String encodedImage = session.getcompanydata().get("KEY_Cust_Log");
        // The company logo is stored in the session as a Base64 string; the decoded bytes go
        // straight to Glide, which loads them as a bitmap into the header icon.
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        Glide.with(this)
                .asBitmap()
                .load(decodedString)
                .into(logoicon);

        /**
         * Locations Permissions
         */
        int PERMISSION_ALL = 1;
        int PERMISSION_ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int PERMISSION_ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);

        // Only permissions not yet granted are requested, so when both are granted no prompt
        // appears; the result is delivered to the hosting activity under request code 1.
        List<String> permissionsToRequest = new ArrayList<>();
        if (PERMISSION_ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (PERMISSION_ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSION_ALL);
        }


        quickmap = (ImageView) rootView. findViewById(R.id.quickmap);
        empinfo = (ImageView) rootView. findViewById(R.id.employeedetails);
        logoutbut = (ImageView) rootView. findViewById(R.id.logoutImv);
        messageicon= (ImageView) rootView. findViewById(R.id.logoutbut);
        announcement= (ImageView) rootView. findViewById(R.id.announcementImv);
        awesomePager = (ViewPager) rootView.findViewById(R.id.pager);
        mIndicator = (PageIndicator) rootView.findViewById(R.id.pagerIndicator);
        pagerIndicatortop = rootView.findViewById(R.id.pagerIndicatortop);






        /**
         * Show the dashboard graph details
         */

        quickmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Swaps the content of root_frame for the dashboard details fragment and adds the
                // swap to the back stack, so the back button returns to this screen.
                DashboardGraphDetailsFragment myFragment = new DashboardGraphDetailsFragment();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.root_frame, myFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        empinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is built on each tap, since an AsyncTask instance can run only once.
                showpopupsync showpopupAsync = new showpopupsync();
                showpopupAsync.execute();
            }
        });

        logoutbut.setOnClickListener(v -> {
            Intent put = new Intent(getContext(), LoginSTSActivity.class);
            // CLEAR_TOP finishes activities above an existing login activity in the task; NEW_TASK
            // lets the start go through even from a context that is not an activity.
            put.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            put.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(put);

        });
        messageicon.setOnClickListener(v->{
            showmessagepopup();



        });
        announcement.setOnClickListener(v->{
            mySampleDialogFragment = new AnnouncementDialogFragment();

            // The dialog is anchored to the announcement icon and shown through the activity's
            // fragment manager; opening it also hides the badge that Utils placed on the root
            // view.
            mySampleDialogFragment.setAnchorView(announcement);
            mySampleDialogFragment.setAligmentFlags(144);
            mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);
            Utils.hideBadge(rootView);


        });








        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
        String date = simpleDateFormat.format(calendar.getTime());

        userinfo = (TextView) rootView. findViewById(R.id.welcomeuser);
        userlogintime = (TextView) rootView. findViewById(R.id.logintime);
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/elmessiri_bold.otf");
        userinfo.setTypeface(font, Typeface.BOLD);
        // Language code "0" selects Full_Name; any other value selects Full_Name_Arabic, each
        // prefixed by the localized welcome text.
        userinfo.setText(String.format("%s %s", requireActivity().getResources().getString(R.string.Welcome), session.getLangDetails().equals("0") ? session.getlogindata().get("Full_Name") : session.getlogindata().get("Full_Name_Arabic")));
        userlogintime.setText(session.getlastlogin().get("KEY_time"));
        try {
            // Boolean.parseBoolean yields true only for the text "true" in any letter case, so a
            // missing or null flag counts as false. The four branches cover all four flag
            // combinations, so exactly one menu set is built; the indicator is hidden in both
            // cases that use prgmNameList or prgmManagerNameList.
            if (Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))){
                setviewui(prgmNameLis,prgmImages);
            } else if (Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && !Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {

                setviewui(prgmNameList,prgmImages);
                pagerIndicatortop.setVisibility(View.GONE);

            }else if (!Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {

                setviewui(prgmNameListEmp,prgmImagesnoreports);

            }else if (!Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && !Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {

                setviewui(prgmManagerNameList,prgmImagesnoreports);
                pagerIndicatortop.setVisibility(View.GONE);

            }



        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Reports Enabling Issue", Toast.LENGTH_LONG).show();
        }
        ImageView dashboardicon= (ImageView) rootView.findViewById(R.id.dashboardicon);
        Glide.with(this)
                .load(R.drawable.banner_anim)
                .into(dashboardicon);

        // Utils receives this fragment and the root view, the same view Utils.hideBadge is given
        // when the announcement dialog opens.
        Utils.createReceiverForBadge(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Announcements are fetched on every resume, not only on first display.
        new AnnounceTask(requireContext()).execute();
    }

    /**
     * Fetches the employee's current schedule, stores each entry through session.popupdata and
     * reports "Success" or an error text; onPostExecute opens showpopup only on "Success", since
     * the popup reads what was stored here.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        ProgressHUD mProgressHUD;
        public String result;
        String TokenNo;
        @Override
        protected void onPreExecute() {
            // The HUD uses this task as its cancel listener, so dismissing it by cancel reaches
            // onCancel below.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs onProgressUpdate on the UI thread, which sets the HUD text.
                publishProgress("Loading");
                try {

                    WebserviceCall webserviceCall = new WebserviceCall(getContext());
                    Calendar calendar = Calendar.getInstance();
                    System.out.println("Current time => " + calendar.getTime());
                    // Locale.ENGLISH keeps the digits in the timestamp Western whatever the device
                    // locale; the time is the device's local time to the second.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String date = simpleDateFormat.format(calendar.getTime());
                    String SecurityToken = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    // Calling the API


                    result = webserviceCall.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"),date);

                } catch (Exception e) {
                    // A failed request returns at once, so the JSON parsing below never sees a
                    // missing response.
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                    return result;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean status = Boolean.valueOf(jsonObject.getBoolean("Success"));
                    if (status) {
                       JSONObject Data = jsonObject.getJSONObject("Data");
                        JSONArray EmployeeSchedule = Data.getJSONArray("EmployeeSchedule");
                        // Each schedule entry is turned into labelled strings, such as the INTime
                        // label followed by InTimeValue, and the schedule line joins the Schedule
                        // label, ScheduleValue, a line break and TimeVal; session.popupdata
                        // receives them once per entry, in array order.
                        for (int i = 0; i < EmployeeSchedule.length(); i++) {
                            JSONObject EmployeeScheduleList = EmployeeSchedule.getJSONObject(i);
                            String InTimeValue=getResources().getString(R.string.INTime)+EmployeeScheduleList.getString("InTimeValue");
                            String ScheduleTypeValue=getResources().getString(R.string.ScheduleType)+EmployeeScheduleList.getString("ScheduleTypeValue");
                            String ExpectOutValue=getResources().getString(R.string.ExpectedOut)+EmployeeScheduleList.getString("ExpectOutValue");
                            String OutTimeValue=getResources().getString(R.string.OutTime)+EmployeeScheduleList.getString("OutTimeValue");
                            String outvalue=getResources().getString(R.string.Schedule)+EmployeeScheduleList.getString("ScheduleValue")+"\n"+EmployeeScheduleList.getString("TimeVal");
                            session.popupdata(InTimeValue,ScheduleTypeValue,ExpectOutValue,outvalue,OutTimeValue);
                        }
                        result = "Success";
                    } else {
                        // When Success is false the server's Message becomes the result, and
                        // onPostExecute shows it as a toast.
                        result = jsonObject.getString("Message");
                    }
                } catch (JSONException e) {
                    // A missing key or malformed JSON gives the same generic text as a failed
                    // call.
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
        protected void onProgressUpdate(String... progress) {
            mProgressHUD.setMessage(progress[0]);

            super.onProgressUpdate(progress);
        }


        @Override
        protected void onPostExecute(String result) {
            // The HUD is dismissed before the isAdded check, so it closes even when the fragment
            // has been detached; the check then stops any use of the context or resources.
            mProgressHUD.dismiss();
            if (!isAdded()) return;

            // Uses the field, which holds the same value doInBackground returned.
            if (this.result.equals("Success")) {
                showpopup();
            }else
            {
                Toast.makeText(getContext(),this.result,Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(this.result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) interrupts the background work; a cancelled AsyncTask gets onCancelled
            // instead of onPostExecute, so no popup or toast follows.
            cancel(true);
            mProgressHUD.dismiss();
        }
    }
    /**
     * Splits the labels into pages of up to four GridItems, ids 0 to 3 on each page, and builds
     * one GridFragment per page for the pager. For three labels the single page gets items 0, 1
     * and 2, icount ends at 3 and the counter array reads 0, 1, 2, 3 and then zeros; for four
     * labels icount ends at 4 with entries 1 to 4 filled.
     */
    public void setviewui(String[] prgmNameList,int[] prgmImages){

        ArrayList prgmName = new ArrayList<>();
        Category c=new Category();
        int[] prgmImagents = new int[8];
        for (int i = 0; i< prgmNameList.length; i++) {
            prgmName.add(i, prgmNameList[i]);
            // Overwritten on each pass, so the single Category ends up named after the last label,
            // for example EmployeeProfile for prgmNameLis.
            c.name = (String) prgmName.get(i);
        }
        codeCategory = new ArrayList<>();
        codeCategory.add(c);
        prgmName.iterator();
        List<GridFragment> fragments = new ArrayList<GridFragment>();
        Iterator<String> content= prgmName.iterator();
        int icount=0;
        // Group the names into pages of up to four grid items
        while( content.hasNext()){
            ArrayList<GridItems> page = new ArrayList<GridItems>();

            page.add(new GridItems(0,content.next() ));
            icount++;

            if(content.hasNext()) {
                page.add(new GridItems(1,content.next()));
                // Every page receives the same counter array, as both its first and fifth
                // argument, so later pages also change what earlier pages hold.
                prgmImagents[icount]= icount;
                icount++;
                prgmImagents[icount]= icount;
            }

            if(content.hasNext()) {
                page.add(new GridItems(2,content.next() ));
                icount++;
                prgmImagents[icount]= icount;
            }
            if(content.hasNext()) {
                page.add(new GridItems(3,content.next() ));
                icount++;
                prgmImagents[icount]= icount;
            }
            GridItems [] griditems = page.toArray(new GridItems[0]);
            fragments.add(new GridFragment(prgmImagents,griditems,getActivity(),prgmImages,prgmImagents,session.getLangDetails()));
        }
        // Uses this fragment's child fragment manager for the nested pages.
        pagerAdapter  = new PagerAdapter(getChildFragmentManager(), fragments);
        awesomePager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(awesomePager);


    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity activity =(Activity) context;
        }
    }
    /**
     * Serves the prebuilt GridFragment list; getItem returns the stored instance for each
     * position, and the count equals the number of pages setviewui made.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {
        private List<GridFragment> fragments;
        public PagerAdapter(FragmentManager fragmentManager, List<GridFragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }

    }
    /**
     * Opens a full-screen translucent dialog that closes on back, on an outside touch or on its
     * exit icon. Its fields come from session login data and from the popup data showpopupsync
     * stored, so it is only opened after a successful fetch.
     */
    public void showpopup(){
        try {
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.popup);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);



            ImageView logoCom = (ImageView) dialog_change. findViewById(R.id.grid_item_iv);
            TextView employeename = (TextView) dialog_change. findViewById(R.id.employeename);
            TextView empnum = (TextView) dialog_change. findViewById(R.id.employeenum);
            TextView intime = (TextView) dialog_change. findViewById(R.id.intime);
            TextView schedule = (TextView) dialog_change. findViewById(R.id.ScheduleValue);
            TextView expectout = (TextView) dialog_change. findViewById(R.id.ExpectOutValue);
            TextView scheduletype = (TextView) dialog_change. findViewById(R.id.ScheduleTypeValue);


            employeename.setText(session.getlogindata().get("Full_Name"));
            // Shows the EmployeeNo label followed by the session's UserType value.
            empnum.setText(getResources().getString(R.string.EmployeeNo)+session.getlogindata().get("UserType"));
            // The in-time field shows InTimeValue and, on a second line, the session's outval
            // entry.
            intime.setText(session.getpopupdata().get("InTimeValue")+"\n"+session.getpopupdata().get("outval"));
            schedule.setText(session.getpopupdata().get("ScheduleValue"));
            expectout.setText(session.getpopupdata().get("ExpectOutValue"));
            scheduletype.setText(session.getpopupdata().get("ScheduleTypeValue"));



            String encodedImage = session.getcompanydata().get("KEY_Cust_Log"); // Base64 encoded string
            // Decodes the same session logo string as the header and loads it into the popup's
            // grid_item_iv view.
            byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
            Glide.with(this)
                    .asBitmap()
                    .load(decodedString)
                    .into(logoCom);


            ImageView exitBtn = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_change.cancel();

                }


            });
            dialog_change.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the message dialog with the keyboard hidden at first. The closeimageView icon just
     * cancels it, while the add_personal_exit icon sends the subject and description through
     * Mobile_SendMessage.
     */
    public void showmessagepopup(){
        try {
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            dialog_change.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            EditText subjecttit = (EditText) dialog_change.findViewById(R.id.subjecttit);
            EditText destit = (EditText) dialog_change.findViewById(R.id.destit);


            subjecttxt = subjecttit.getText().toString();
            destxt = destit.getText().toString();

            ImageView exitBtn = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            ImageView exitBtn1 = (ImageView)dialog_change.findViewById(R.id.closeimageView);
            exitBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_change.cancel();

                }


            });

            exitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Both fields must be non-empty at click time; a subject "a" with an empty
                    // description shows the prompt toast and sends nothing.
                    if(subjecttit.getText().length() > 0 && destit.getText().length() > 0) {
                        new Mobile_SendMessage().execute(subjecttit.getText().toString(),destit.getText().toString());

                    }
                    else
                    {
                        Toast.makeText(getContext(),getResources().getString(R.string.PleaseentersubjectandDescription),Toast.LENGTH_LONG).show();
                    }




                }


            });


            dialog_change.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts a subject and description for the logged-in employee; on success it shows the server
     * message and closes dialog_change, on failure it shows the message and leaves the dialog open
     * so the user can try again.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;

        String TokenNo;
        public Mobile_SendMessage() {
            // The HUD is shown in the constructor, so it is already visible before execute is
            // called and before onPreExecute runs.
            mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Expects the subject first and the description second, in the order the send button
            // passes them.
            String subject = params[0];
            String des = params[1];

            try {
                WebserviceCall webserviceCall = new WebserviceCall(getActivity());
                // Sends the session's FK_EmployeeId with the subject and description; the raw
                // response string goes into the shared field.
                resultdata = webserviceCall.Mobile_SendMessage(session.getlogindata().get("FK_EmployeeId"),subject,des);
            } catch (Exception e) {
                try {
                    resultdata = null;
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
            // As in showpopupsync, the HUD is dismissed before the isAdded check, so it closes
            // even if the user has left this screen.
            if (!isAdded()) return;
            try {

                // Parses the response on the UI thread; a parse failure or a missing Success or
                // Message key falls to the catch below, which shows the generic problem text.
                JSONObject jsonObject = new JSONObject(result);
                Boolean status = Boolean.valueOf(jsonObject.getBoolean("Success"));
                if (status) {

                    String Message = jsonObject.getString("Message");

                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                    dialog_change.cancel();



                } else {
                    String Message = jsonObject.getString("Message");

                    Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();

                }

            } catch (Exception e) {
                Toast.makeText(getActivity(),  getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }





        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Cancelling the HUD stops the send task; once cancelled, onPostExecute does not run,
            // so no toast appears and the message dialog stays open.
            cancel(true);
            mProgressHUD.dismiss();
        }
    }

}
