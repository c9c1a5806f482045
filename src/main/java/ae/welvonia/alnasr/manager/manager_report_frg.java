/*
 * Shows a manager's home screen. It builds a paged grid of menu tiles from the login flags kept in
 * SessionManager, loads the company logo into the header, asks for location permissions, and wires
 * the header icons. Those icons open the dashboard graph screen, the current-schedule popup, a
 * logout path to the login activity, a message form and an announcement dialog. The schedule popup
 * depends on an order of calls: showpopupsync first writes the fetched schedule values into the
 * session, and only then does showpopup read them back. The two popups share one Dialog field,
 * dialog_change, which Mobile_SendMessage later closes once a send succeeds.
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

import androidx.annotation.NonNull;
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

public  class manager_report_frg extends Fragment  {




    /**
     * Adapter for the tile pager; setviewui creates a new one each time it runs, so it always
     * matches the latest name list.
     */
    private PagerAdapter pagerAdapter;
    ArrayList prgmName;
    /**
     * The same single icon array is passed to every grid page, whatever its tile names.
     */
    public static int[] prgmImages = {R.drawable.ic_report};
    private ViewPager awesomePager;
    public ImageView logoutbut,announcement;
    private GridView gridView;
    private ImageView logout,logoicon;
    public ImageView empinfo,messageicon,quickmap;
    public Dialog dialog_change;
    /**
     * Only showmessagepopup assigns these, and it reads the edit fields while they are still
     * empty; the send button reads the live text instead.
     */
    String subjecttxt = "", destxt = "";
    TextView userinfo,userlogintime;
    ArrayList<Category> codeCategory;
    /**
     * Written by Mobile_SendMessage on its background thread and returned from there; it is left
     * null when the web call throws.
     */
    String resultdata = "";

    public SessionManager session;

    public String currentstatus = "";
    public LinearLayout pagerIndicatortop;
    public  PageIndicator mIndicator;
    /**
     * Assigned only when the announcement icon is tapped, so onCreate sees it as null on a new
     * instance.
     */
    private AnnouncementDialogFragment mySampleDialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      
        // below line is to check the status of dialog fragment if it is created or not.
        if(mySampleDialogFragment != null && mySampleDialogFragment.isVisible()){
            // if the dialog fragment is created and visible on the screen then we are dismissing the dialog.
            mySampleDialogFragment.dismiss();
        }

        super.onCreate(savedInstanceState);


    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_p3, container, false);
        // Replaces the process-wide default handler for uncaught exceptions, so it covers every
        // thread without its own handler, not just this screen; it is set again on each view
        // creation.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "self service mobile Page"));
        session = new SessionManager(getContext());
        RelativeLayout headerid =rootView.findViewById(R.id.headerid);
        // The header background is styled through SessionManager, so it has to be created on the
        // line above first.
        session.setimage(getActivity(),headerid);
        String Attendance = getResources().getString(R.string.Attendance);
        String SelfService = getResources().getString(R.string.SelfService);
        String EmployeeRequest = getResources().getString(R.string.EmployeeRequest);
        String Reports = getResources().getString(R.string.Reports);
        String Dashboard = getResources().getString(R.string.Dashboard);
        String EmployeeProfile = getResources().getString(R.string.EmployeeProfile);
        String Help = getResources().getString(R.string.Help);
        String RateTheApp = getResources().getString(R.string.RatetheApp);
        // Going by the branch below, Dashboard is in every list, Reports is added when
        // HasSelfServiceReports is true, and EmployeeProfile is added when Key_ShowDashEmpViewer
        // is true.
        String[] OnlyDashboardReport = {Reports,Dashboard};
        String[] all = {Reports,Dashboard,EmployeeProfile};
        String[] onlyDashboard = {Dashboard,EmployeeProfile};
        String[] noDashboardnoreports = {Dashboard};
        logoicon = rootView.findViewById(R.id.logoicon);
        // The company logo is kept in the session as a Base64 string; it is decoded to raw bytes
        // and Glide loads those bytes as a bitmap.
        String base64Image = session.getcompanydata().get("KEY_Cust_Log");
        byte[] decodeString = Base64.decode(base64Image, 0);
        Glide.with(this)
                .asBitmap()
                .load(decodeString)
                .into(logoicon);
        int permissionCheck5 = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);

        int permissionCheck6 = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Only the permissions not yet granted are collected, so no request is made when both are
        // already held. Request code 1 goes to the hosting activity's permission callback, because
        // the request is made on the activity.
        List<String> perms = new ArrayList<>();
        if (permissionCheck6 != PackageManager.PERMISSION_GRANTED) {
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCheck5 != PackageManager.PERMISSION_GRANTED) {
            perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!perms.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), perms.toArray(new String[perms.size()]),
                    1);
        }
        quickmap =rootView.findViewById(R.id.quickmap);


        empinfo = rootView.findViewById(R.id.employeedetails);
        logoutbut = rootView.findViewById(R.id.logoutImv);
        messageicon = rootView.findViewById(R.id.logoutbut);
        announcement=rootView.findViewById(R.id.announcementImv);
        awesomePager = (ViewPager) rootView.findViewById(R.id.pager);
        mIndicator = (PageIndicator) rootView.findViewById(R.id.pagerIndicator);
        pagerIndicatortop=(LinearLayout) rootView.findViewById(R.id.pagerIndicatortop);

        // Swaps the dashboard graph fragment into root_frame and adds it to the back stack, so the
        // Back button returns to this screen.
        quickmap.setOnClickListener(view -> {
            DashboardGraphDetailsFragment dashboardFragment = new DashboardGraphDetailsFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.root_frame, dashboardFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        });
        // A new task object is built on every tap, since an AsyncTask can only be executed once.
        empinfo.setOnClickListener(v -> new showpopupsync().execute());
        // CLEAR_TOP together with NEW_TASK removes the activities above an existing login activity
        // in the stack and opens the login screen.
        logoutbut.setOnClickListener(v -> {
            Intent i = new Intent(getContext(), LoginSTSActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(i);
        });
        messageicon.setOnClickListener(v -> showmessagepopup());
        announcement.setOnClickListener(v -> {
                    mySampleDialogFragment = new AnnouncementDialogFragment();
                    mySampleDialogFragment.setAnchorView(announcement);
                    mySampleDialogFragment.setAligmentFlags(144);
                    mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                    // The badge is hidden as soon as the announcement dialog is opened.
                    Utils.hideBadge(rootView);
                });

        Calendar currentDate = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
        String dateNow = formatter.format(currentDate.getTime());
        userinfo = (TextView) rootView.findViewById(R.id.welcomeuser);
        userlogintime = (TextView) rootView.findViewById(R.id.logintime);
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(), "fonts/elmessiri_bold.otf");
        userinfo.setTypeface(custom_font, Typeface.BOLD);
        // A language setting of "0" shows the English full name; any other value shows the Arabic
        // name.
        userinfo.setText(String.format("%s %s", requireActivity().getResources().getString(R.string.Welcome), session.getLangDetails().equals("0") ? session.getlogindata().get("Full_Name") : session.getlogindata().get("Full_Name_Arabic")));
        userlogintime.setText((CharSequence) session.getlastlogin().get("KEY_time"));


        // Boolean.parseBoolean returns false for a null or non-"true" value, so a missing flag
        // counts as off. Example: reports on and viewer off picks {Reports, Dashboard} and hides
        // the indicator row.
        try {
            if(Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))){
                setviewui(all, prgmImages);

            } else if(Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && !Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(OnlyDashboardReport, prgmImages);
                // The indicator row is hidden whenever Key_ShowDashEmpViewer is off, in both
                // branches where that happens.
                pagerIndicatortop.setVisibility(View.GONE);

            } else if(!Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(onlyDashboard, prgmImages);


            }else if(!Boolean.parseBoolean(session.getlogindata().get("HasSelfServiceReports")) && !Boolean.parseBoolean(session.getlogindata().get("Key_ShowDashEmpViewer"))) {
                setviewui(noDashboardnoreports, prgmImages);
                pagerIndicatortop.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the pager shows a toast and leaves the pager without an
            // adapter.
            Toast.makeText(getContext(), "Reports Enabling Issue", Toast.LENGTH_LONG).show();
        }
        // The badge receiver is created after the views exist, because it is given rootView.
        Utils.createReceiverForBadge(this, rootView);
        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();

        // Starts a new AnnounceTask on every resume, so the announcement data is fetched again
        // each time the screen returns to the foreground.
        AnnounceTask announceTask = new AnnounceTask(requireContext());
        announceTask.execute();
    }

    /**
     * Splits the names into pager pages of up to four GridItems, numbered 0 to 3 within each page.
     * IconFav records running positions at the indexes reached by j. Example for three names: the
     * first goes in as item 0 and j becomes 1; the second gives IconFav[1]=1, then j=2 and
     * IconFav[2]=2; the third gives j=3 and IconFav[3]=3. The result is one page with three tiles.
     */
    public void setviewui(String[] names, int[] icons ){

        ArrayList<GridFragment> grids = new ArrayList<GridFragment>();
        ArrayList<String> TYPES = new ArrayList<String>();
        Category category = new Category();
        int[] IconFav = new int[8];
        // category.name is overwritten on each pass, so it ends up holding the last name, and only
        // this one Category goes into codeCategory.
        for(int i=0; i<names.length;i++){
            TYPES.add(i,names[i]);
            category.name = TYPES.get(i);
        }

        codeCategory = new ArrayList<Category>();
        codeCategory.add(category);

        TYPES.iterator();
        // Build a list of slides, up to 4 GridItems per slide
        Iterator<String> iter = TYPES.iterator();

        int j =0;
        // Each loop pass takes up to four names from the shared iterator, and each pass adds one
        // page to grids.
        while( iter.hasNext()) {
            List<GridItems> itemSet = new ArrayList<GridItems>();
            itemSet.add(new GridItems(0, iter.next()));
            j = j + 1;
            if( iter.hasNext()) {
                itemSet.add(new GridItems(1,  iter.next()));
                IconFav[j] =   j;
                j = j + 1;
                IconFav[j] =   j;
            }
            if( iter.hasNext()) {
                itemSet.add(new GridItems(2,  iter.next()));
                j = j + 1;
                IconFav[j] =   j;
            }
            if( iter.hasNext()) {
                itemSet.add(new GridItems(3, iter.next()));
                j = j + 1;
                IconFav[j] =   j;
            }
            GridItems[] itemsarray = itemSet.toArray(new GridItems[0]);
            // Add page to list of slides
            grids.add(new GridFragment(IconFav,itemsarray,getActivity(),icons,IconFav,session.getLangDetails()));

        }
        // The child fragment manager is used because these pages are nested inside this fragment.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), grids);

        awesomePager.setAdapter(pagerAdapter);
        // The indicator can only be attached once the pager has an adapter.
        mIndicator.setViewPager(awesomePager);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity){
            Activity activity= (Activity) context;

        }

    }

    /**
     * Serves the prebuilt GridFragment list to the pager by position; FragmentStatePagerAdapter
     * saves and destroys pages that go off screen.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private List<GridFragment> fragments;

        /**
         * Stores the list it is given, so the page count comes from that list's size.
         */
        public PagerAdapter(FragmentManager fm, List<GridFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        // Adapter Overrides
        // *****************

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }


    /**
     * Shows a full-screen translucent card with the employee's current schedule, read from the
     * popup data that showpopupsync stored in the session. If that task did not run first, it
     * shows whatever values the session already holds. Back, the close icon, or a touch outside
     * dismisses it.
     */
    public void showpopup() {
        try {
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.popup);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            final ImageView img = dialog_change.findViewById(R.id.grid_item_iv);
            TextView employeename = dialog_change.findViewById(R.id.employeename);
            TextView employeeid = dialog_change.findViewById(R.id.employeenum);
            TextView txtInTime = dialog_change.findViewById(R.id.intime);
            TextView txtScheduleValue = dialog_change.findViewById(R.id.ScheduleValue);
            TextView txtExpectOutValue = dialog_change.findViewById(R.id.ExpectOutValue);
            TextView txtScheduleTypeValue = dialog_change.findViewById(R.id.ScheduleTypeValue);

            employeename.setText((CharSequence) session.getlogindata().get("Full_Name"));
            // The text after the EmployeeNo label is the session's UserType value.
            employeeid.setText(getResources().getString(R.string.EmployeeNo) + session.getlogindata().get("UserType"));
            // The in-time and out values are shown on two lines of one text view.
            String intime = session.getpopupdata().get("InTimeValue") + "\n" + session.getpopupdata().get("outval");
            txtInTime.setText(intime);
            txtScheduleValue.setText((CharSequence) session.getpopupdata().get("ScheduleValue"));
            txtExpectOutValue.setText((CharSequence) session.getpopupdata().get("ExpectOutValue"));
            txtScheduleTypeValue.setText((CharSequence) session.getpopupdata().get("ScheduleTypeValue"));
            String base64Image = session.getcompanydata().get("KEY_Cust_Log");
            byte[] decodeString = Base64.decode(base64Image, 0);
            Glide.with(this)
                    .asBitmap()
                    .load(decodeString)
                    .into(img);


            // This overwrites dialog_change, which is the same field showmessagepopup uses.
            ImageView close = dialog_change.findViewById(R.id.add_personal_exit);
            close.setOnClickListener(new View.OnClickListener() {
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
     * Opens a full-screen form with subject and description fields and keeps the keyboard hidden
     * when it opens. Sending starts Mobile_SendMessage, and a successful reply closes this dialog
     * through dialog_change.
     */
    public void showmessagepopup(){

        try {
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            dialog_change.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) ;

            final EditText  subjecttit=(EditText) dialog_change.findViewById(R.id.subjecttit);
            final EditText destit=(EditText) dialog_change.findViewById(R.id.destit);
            subjecttxt=subjecttit.getText().toString();
            destxt=destit.getText().toString();

            final ImageView send=dialog_change.findViewById(R.id.add_personal_exit);
            ImageView close = dialog_change.findViewById(R.id.closeimageView);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog_change.cancel();
                }
            });
            send.setOnClickListener(v ->{
                // Both fields must hold at least one character; otherwise a toast asks for both,
                // and no request is made.
                if(subjecttit.getText().length()>0 && destit.getText().length()>0){
                    new Mobile_SendMessage().execute(subjecttit.getText().toString(), destit.getText().toString());
                }
                else {
                    Toast.makeText(manager_report_frg.this.getContext(), getResources().getString(R.string.PleaseentersubjectandDescription), Toast.LENGTH_LONG).show();
                }
            });
            dialog_change.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    protected static final String TAG = "MainActivity";
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Intervals in milliseconds: 10 seconds for normal updates and 5 seconds for the fastest.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected static final String KEY_LOCATION = "location";
    protected static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    protected Boolean mRequestingLocationUpdates;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    protected Location mCurrentLocation;
    protected String mLastUpdateTime;
    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    protected String mLastUpdateTimeLabel;


    /**
     * Sends the subject and description for the logged-in employee's FK_EmployeeId through
     * WebserviceCall and shows the server's Message in a toast.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String>
            implements DialogInterface.OnCancelListener {


        String TokenNo;
        // progress dialog is shown as soon as the task is created
        ProgressHUD mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);

        public Mobile_SendMessage() {
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params must hold the subject at index 0 and the description at index 1, as the send
            // button passes them.
            String subjecttxt = params[0];
            String destxt = params[1];

            try {
                WebserviceCall wsc = new WebserviceCall(getActivity());
                // The reply is stored in the fragment's resultdata field as well as returned.
                resultdata = wsc.Mobile_SendMessage(session.getlogindata().get("FK_EmployeeId"),subjecttxt,destxt);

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
        protected void onPostExecute(String results) {

            // The HUD is dismissed before the isAdded check, so it closes even if the fragment has
            // been detached. The check then keeps getResources and toasts from running on a
            // fragment that is no longer attached.
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            try{
                // A null reply or one that is not JSON ends in the catch below, which shows the
                // generic problem toast.
                JSONObject jObject = new JSONObject(results);
                boolean Success = Boolean.valueOf(jObject.getBoolean("Success"));

                if (Success){
                    String Message = jObject.getString("Message");
                    Toast.makeText(getActivity(),Message, Toast.LENGTH_LONG).show();
                    // Only a successful send closes the compose dialog; after a failure the dialog
                    // stays open so the user can try again.
                    dialog_change.cancel();
                }

                else{
                    String Message = jObject.getString("Message");
                    Toast.makeText(getActivity(),Message, Toast.LENGTH_LONG).show();
                }

            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(manager_report_frg.this.getContext(),getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

                e.printStackTrace();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }

    }

    /**
     * Fetches the employee's current schedule for the present local time and stores each entry in
     * the session. If the fetch succeeds, it opens showpopup.
     */
    public class  showpopupsync extends AsyncTask<String, String, String>
            implements DialogInterface.OnCancelListener{

        String TokenNo;
        ProgressHUD mProgressHUD ;
        public String result;
        public showpopupsync( ) {
        }

        @Override
        protected void onPreExecute() {
            // The HUD is created here, on the UI thread, rather than at construction as in
            // Mobile_SendMessage.
            mProgressHUD = ProgressHUD.show(manager_report_frg.this.getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // Passes "Loading" to onProgressUpdate, which sets it as the HUD message.
                publishProgress("Loading");
                try {
                    WebserviceCall wsc = new WebserviceCall(getContext());
                    Calendar time = Calendar.getInstance();
                    System.out.println("Current time => " + time.getTime());
                    String Time = null;
                    SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.ENGLISH);
                    // Produces a local timestamp with no time zone, for example
                    // 2000-01-31T14:05:09.
                    Time =  dff.format(time.getTime());

                    String uname = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    result = wsc.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"), Time);
                } catch (Exception e) {
                    // A failed web call returns this text at once, and onPostExecute treats it as
                    // a failure.
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                    return result;
                }
                try {
                    JSONObject jObject = new JSONObject(result);
                    boolean Success = Boolean.valueOf(jObject.getBoolean("Success"));
                    if (Success) {
                        JSONObject Data = jObject.getJSONObject("Data");
                        JSONArray EmployeeSchedule  = Data.getJSONArray("EmployeeSchedule");
                        // Each schedule entry overwrites the session popup data, so the last entry
                        // is the one shown. An empty array still reports Success and leaves older
                        // session values in place.
                        for (int i = 0; i < EmployeeSchedule.length(); i++) {
                            JSONObject jobj = EmployeeSchedule.getJSONObject(i);

                            String intimelabel = getResources().getString(R.string.INTime);
                            String ScheduleTypelabel = getResources().getString(R.string.ScheduleType);
                            String ExpectedOutlabel = getResources().getString(R.string.ExpectedOut);
                            String OutTimelabel = getResources().getString(R.string.OutTime);
                            String Schedulelabel = getResources().getString(R.string.Schedule);


                            // Each value is prefixed with its localized label, so showpopup can
                            // display it unchanged.
                            String InTimeValue = intimelabel + jobj.getString("InTimeValue");
                            String ScheduleTypeValue = ScheduleTypelabel + jobj.getString("ScheduleTypeValue");
                            String ExpectOutValue = ExpectedOutlabel + jobj.getString("ExpectOutValue");
                            String OutTimeValue = OutTimelabel + jobj.getString("OutTimeValue");
                            // The schedule text is followed by TimeVal on a second line.
                            String ScheduleValue = Schedulelabel + jobj.getString("ScheduleValue") + "\n" + jobj.getString("TimeVal");
                            session.popupdata(InTimeValue,ScheduleTypeValue,ExpectOutValue,ScheduleValue, OutTimeValue);
                        }

                        // Only the exact string "Success" makes onPostExecute open the popup.
                        result = "Success";
                    }
                    else{
                        String Message = jObject.getString("Message");
                        // The server's message is kept in result, but onPostExecute shows the
                        // generic problem toast for any result other than "Success".
                        result = Message;
                    }

                }catch (JSONException e){
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                } catch (Exception e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                }


            }catch (Exception e)
            {
                result = "There was a problem processing your request";
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {

            // Shows the text passed to publishProgress as the HUD message.
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(String result)
        {

            mProgressHUD.dismiss();
            if (!isAdded()) return;

            // result is never null here, because every path in doInBackground assigns it a string.
            if(result.equals("Success")) {
                showpopup();
            }else {
                Toast.makeText(manager_report_frg.this.getContext(),getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);

        }
        @Override
        public void onCancel(DialogInterface arg0)
        {
            // Cancelling the HUD cancels the task, so neither the popup nor the error toast
            // appears.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }
}
