/*
 * Builds the manager home screen: a header with the company logo, a welcome line and the
 * last-login time, a row of icon buttons, and a paged grid of menu tiles whose set depends on two
 * login flags. onCreateView wires the views and listeners, then calls setviewui, which splits the
 * tile names into pages of up to four and hands them to PagerAdapter. The employee-info icon runs
 * showpopupsync, which fetches the current schedule and stores it in the session; showpopup then
 * reads it back from there. The message icon opens showmessagepopup, whose send button runs
 * Mobile_SendMessage and closes the dialog once the send succeeds.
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

public class manager_service_manager_frg extends Fragment {

    protected static final String TAG = "MainActivity";

    /**
     * Ten seconds in milliseconds; FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS is derived from it as
     * 10000 / 2 = 5000.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * The fastest rate for active location updates.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    protected final static String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected final static String KEY_LOCATION = "location";
    protected final static String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;

    protected LocationRequest mLocationRequest;

    protected LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Represents a geographical location.
     */
    protected Location mCurrentLocation;

    protected String mLatitudeLabel;
    protected String mLongitudeLabel;
    protected String mLastUpdateTimeLabel;

    protected Boolean mRequestingLocationUpdates;

    protected String mLastUpdateTime;

    /**
     * Request code used when asking for the location permissions.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Shared by showpopup and showmessagepopup, and each call replaces it with a new Dialog.
     * Mobile_SendMessage cancels whatever dialog it holds when a send succeeds.
     */
    public Dialog dialog_change;
    /**
     * Three icons used when the reports tile is present; prgmImagesnoreports holds the two used
     * otherwise. Either array is passed to every GridFragment along with the tile names.
     */
    public static int[] prgmImages = {R.drawable.ic_selfservice,
            R.drawable.ic_employee_request, R.drawable.ic_report};
    TextView userinfo, userlogintime;
    private ViewPager awesomePager;

    /**
     * Kept so onCreate can dismiss it if it is still visible; a new instance is assigned on each
     * announcement click.
     */
    private AnnouncementDialogFragment mySampleDialogFragment;
    public ImageView announcement,
            empinfo, logoutbut, quickmap, messageicon;
    private ImageView logout;
    private ImageView logoicon;
    private PagerAdapter pm;
    public PageIndicator mIndicator;
    public LinearLayout pagerIndicatortop;
    ArrayList prgmName;
    ArrayList<Category> codeCategory;
    public int[] prgmImagesnoreports = {R.drawable.ic_selfservice,
            R.drawable.ic_employee_request};
    public String currentstatus = "";
    /**
     * Created in onCreateView. The popups and both async tasks read login, company and popup data
     * from it, so they rely on onCreateView having run first.
     */
    public SessionManager session;
    String subjecttxt = "";
    String destxt = "";
    /**
     * Written by Mobile_SendMessage on its background thread and read back through the returned
     * value in onPostExecute; it is null when the call threw.
     */
    String resultdata = "";

    private GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (mySampleDialogFragment != null && mySampleDialogFragment.isVisible()) {
            mySampleDialogFragment.dismiss();
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_p3, container, false);

        // Installs the handler as the process-wide default, so uncaught exceptions on any thread
        // go to it, not only those raised in this fragment.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Manager Page"));
        session = new SessionManager(getContext());

        RelativeLayout headerid = rootView.findViewById(R.id.headerid);
        // The session styles the header layout, so the session must be created first, as on the
        // line above.
        session.setimage(getActivity(), headerid);

        getResources().getString(R.string.Attendance);
        String selfservice = getResources().getString(R.string.SelfService);
        String employeerequest = getResources().getString(R.string.EmployeeRequest);
        String reports = getResources().getString(R.string.Reports);

        String dashboard = getResources().getString(R.string.Dashboard);
        String employeeprofile = getResources().getString(R.string.EmployeeProfile);
        getResources().getString(R.string.Help);

        // Four menu lists are chosen by two login flags: list 12 has neither reports nor employee
        // profile, 13 has both, 14 has the profile only, and 15 has reports only.
        final String[] prgmNameList15 = new String[]{selfservice, employeerequest, reports, dashboard};

        String[] prgmNameList12 = new String[]{selfservice, employeerequest, dashboard};
        String[] prgmNameList13 = new String[]{selfservice, employeerequest, reports, dashboard, employeeprofile};
        String[] prgmNameList14 = new String[]{selfservice, employeerequest, dashboard, employeeprofile};

        logoicon = (ImageView) rootView.findViewById(R.id.logoicon);

        // The company logo is kept in the session as Base64 text; it is decoded to raw bytes,
        // which Glide loads as a bitmap.
        byte[] imageBytes = Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(this).asBitmap().load(imageBytes).into(logoicon);

        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Only permissions not yet granted go into the request, and no request is made when both
        // are held. It is sent through the host activity with REQUEST_CHECK_SETTINGS, so the
        // answer arrives at the activity's onRequestPermissionsResult.
        List<String> listOfPermission = new ArrayList<>();
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listOfPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            listOfPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!listOfPermission.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listOfPermission.toArray(new
                    String[listOfPermission.size()]), REQUEST_CHECK_SETTINGS);
        }
        quickmap = (ImageView) rootView.findViewById(R.id.quickmap);

        empinfo = (ImageView) rootView.findViewById(R.id.employeedetails);
        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        // messageicon is bound to the view with id logoutbut; its click opens the message dialog.
        messageicon = (ImageView) rootView.findViewById(R.id.logoutbut);
        announcement = (ImageView) rootView.findViewById(R.id.announcementImv);
        awesomePager = (ViewPager) rootView.findViewById(R.id.pager);
        mIndicator = (PageIndicator) rootView.findViewById(R.id.pagerIndicator);
        pagerIndicatortop = (LinearLayout) rootView.findViewById(R.id.pagerIndicatortop);

        quickmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the content of root_frame with a new DashboardGraphDetailsFragment and
                // adds the step to the back stack, so Back returns to this screen.
                FragmentManager fragmentManager = getFragmentManager();
                DashboardGraphDetailsFragment fragment = new DashboardGraphDetailsFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.root_frame, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        empinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created on each click because an AsyncTask instance can be
                // executed only once.
                new showpopupsync().execute();
            }
        });
        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent NewActivity = new Intent(getContext(), LoginSTSActivity.class);
                NewActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // addFlags keeps the flag set just before, so both flags are in effect on this
                // intent.
                NewActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(NewActivity);
            }
        });
        messageicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmessagepopup();
            }
        });
        announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog fragment is made per click and anchored to the announcement icon;
                // once it is shown, the badge on this screen's root view is hidden.
                mySampleDialogFragment = new AnnouncementDialogFragment();
                mySampleDialogFragment.setAnchorView(announcement);
                mySampleDialogFragment.setAligmentFlags(144);
                mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);

                Utils.hideBadge(rootView);
            }
        });
        String pattern = "EEEE , MMM dd yyyy  hh:mm aaa";
        Calendar cc = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        simpleDateFormat.format(cc.getTime());

        userinfo = (TextView) rootView.findViewById(R.id.welcomeuser);
        userlogintime = (TextView) rootView.findViewById(R.id.logintime);
        Typeface fontforsmallname = Typeface.createFromAsset(getContext().getAssets(), "fonts/elmessiri_bold.otf");
        userinfo.setTypeface(fontforsmallname, Typeface.BOLD);
        // Language code "0" selects the Full_Name entry; any other value selects Full_Name_Arabic.
        userinfo.setText(String.format("%s %s", requireActivity().getResources().getString(R.string.Welcome), session.getLangDetails().equals("0") ?
                session.getlogindata().get("Full_Name") :
                session.getlogindata().get("Full_Name_Arabic")));
        userlogintime.setText(session.getlastlogin().get("KEY_time"));
        try {
            // Boolean.parseBoolean is true only for the text "true" in any case, so a missing or
            // other value counts as false and exactly one of the four branches runs. Example:
            // HasSelfServiceReports "true" with no Key_ShowDashEmpViewer gives list 15, whose four
            // names fit on one page, and the top indicator is hidden.
            if (Boolean.parseBoolean(session
                    .getlogindata().get("HasSelfServiceReports")) &&
                    Boolean.parseBoolean(session
                            .getlogindata().get("Key_ShowDashEmpViewer"))) {
                // Five names: the first page takes four and the second page takes the employee
                // profile alone, so the indicator stays visible.
                setviewui(prgmNameList13, prgmImages);
            } else {
                if (Boolean.parseBoolean(session
                        .getlogindata().get("HasSelfServiceReports")) &&
                        !Boolean.parseBoolean(session
                                .getlogindata().get("Key_ShowDashEmpViewer"))) {
                    setviewui(prgmNameList15, prgmImages);
                    pagerIndicatortop.setVisibility(View.GONE);
                } else {
                    if (!Boolean.parseBoolean(session
                            .getlogindata().get("HasSelfServiceReports")) &&
                            Boolean.parseBoolean(session
                                    .getlogindata().get("Key_ShowDashEmpViewer"))) {
                        // Four names fill one page; with no reports tile, the two-icon array is
                        // used.
                        setviewui(prgmNameList14, prgmImagesnoreports);
                    } else {
                        if (!Boolean.parseBoolean(session
                                .getlogindata().get("HasSelfServiceReports")) &&
                                !Boolean.parseBoolean(session
                                        .getlogindata().get("Key_ShowDashEmpViewer"))) {
                            // Three names fit on one page, so the indicator is hidden.
                            setviewui(prgmNameList12, prgmImagesnoreports);
                            pagerIndicatortop.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while choosing or building the pages is printed and reported by a
            // toast, and the view is still returned.
            e.printStackTrace();
            Toast.makeText(getContext(), "Reports Enabling Issue", Toast.LENGTH_LONG).show();
        }
        ImageView dashboardicon = (ImageView) rootView.findViewById(R.id.dashboardicon);
        // Glide loads the animated banner drawable into dashboardicon.
        Glide.with(this).load(R.drawable.banner_anim).into(dashboardicon);

        // Sets up badge handling for rootView through Utils, the same view that the announcement
        // click passes to Utils.hideBadge.
        Utils.createReceiverForBadge(this, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new AnnounceTask runs on every resume, not only on first display.
        AnnounceTask announceTask = new AnnounceTask(requireContext());
        announceTask.execute();
    }

    /**
     * Loads the grid view items into the pager.
     */
    public void setviewui(String[] a, int[] b) {

        ArrayList<String> prgmNamenew = new ArrayList<>();

        int[] h = b;

        // codeCategory gets a single Category. The loop below overwrites its name for each entry,
        // so it ends up with the last name in a.
        codeCategory = new ArrayList<>();
        Category c = new Category();
        // This index array is shared by every page and is passed twice to each GridFragment.
        // Entries are set to their own index as tiles are placed (for five names, slots 1 to 4);
        // with eight slots an eighth name would index past the end, so callers pass at most seven
        // names.
        int l[] = new int[8];

        for (int i = 0; i < a.length; i++) {
            prgmNamenew.add(i, a[i]);
            c.name = prgmNamenew.get(i);
        }
        codeCategory.add(c);

        Iterator<String> itr = prgmNamenew.iterator();
        int loop = 0;
        final List<GridFragment> fragments = new ArrayList<>();
        // Each pass builds one page of up to four GridItems, numbered 0 to 3 by position, while
        // loop counts tiles placed across all pages. For five names, pass one takes names 0 to 3
        // and ends with loop at 4; pass two takes name 4 and ends with loop at 5, giving two
        // GridFragments.
        while (itr.hasNext()) {
            List<GridItems> item = new ArrayList<GridItems>();
            item.add(new GridItems(0, itr.next()));
            loop += 1;
            if (itr.hasNext()) {

                item.add(new GridItems(1, itr.next()));
                l[loop] = loop;
                loop += 1;
                l[loop] = loop;

            }

            if (itr.hasNext()) {

                item.add(new GridItems(2, itr.next()));
                loop += 1;
                l[loop] = loop;

            }

            if (itr.hasNext()) {

                item.add(new GridItems(3, itr.next()));
                loop += 1;
                l[loop] = loop;
            }

            // toArray with a zero-length array returns a new array sized to this page's items.
            final GridItems[] items = item.toArray(new GridItems[0]);

            fragments.add(
                    new GridFragment(l, items, getActivity(), h, l, session.getLangDetails())
            );

        }
        // The adapter uses this fragment's child fragment manager and the prebuilt fragment list.
        // getItem returns those instances rather than creating new ones.
        pm = new PagerAdapter(getChildFragmentManager(), fragments);

        awesomePager.setAdapter(pm);
        // setViewPager is called only after the adapter is set, so the indicator can read the page
        // count from the pager.
        mIndicator.setViewPager(awesomePager);

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    public void showpopup() {
        try {
            // A full-screen translucent dialog without a title that closes on a touch outside, on
            // Back, or on the exit icon.
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.popup);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);

            ImageView img = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);
            TextView image_title = (TextView) dialog_change.findViewById(R.id.employeename);
            TextView image_title2 = (TextView) dialog_change.findViewById(R.id.employeenum);
            TextView image_title3 = (TextView) dialog_change.findViewById(R.id.intime);
            TextView image_title4 = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
            TextView image_title5 = (TextView) dialog_change.findViewById(R.id.ExpectOutValue);
            TextView image_title6 = (TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);
            // The texts come from the popup data that showpopupsync stored in the session just
            // before it calls this method.
            image_title.setText(session.getlogindata().get("Full_Name"));
            image_title2.setText(getResources().getString(R.string.EmployeeNo) + session.getlogindata().get("UserType"));
            // In time and out time share one view, on two lines.
            image_title3.setText(session.getpopupdata().get("InTimeValue") + "\n" + session.getpopupdata().get("outval"));
            image_title4.setText(session.getpopupdata().get("ScheduleValue"));
            image_title5.setText(session.getpopupdata().get("ExpectOutValue"));
            image_title6.setText(session.getpopupdata().get("ScheduleTypeValue"));
            byte[] imageBytes = Base64.decode(session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
            Glide.with(this).asBitmap().load(imageBytes).into(img);

            ImageView as = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            as.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    dialog_change.cancel();

                }
            });

            dialog_change.show();
        } catch (Exception e) {
            // Any failure while building the dialog is only printed, so nothing appears to the
            // user.
            e.printStackTrace();
        }

    }

    public void showmessagepopup() {
        try {
            dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog_change.setCanceledOnTouchOutside(true);
            dialog_change.setContentView(R.layout.message);
            dialog_change.setTitle("");
            dialog_change.setCancelable(true);
            // The keyboard is kept hidden when the dialog window takes focus.
            dialog_change.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            final EditText subjecttit = (EditText) dialog_change.findViewById(R.id.subjecttit);
            final EditText destit = (EditText) dialog_change.findViewById(R.id.destit);

            subjecttxt = subjecttit.getText().toString();
            destxt = destit.getText().toString();

            ImageView send = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
            ImageView as = (ImageView) dialog_change.findViewById(R.id.closeimageView);
            as.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    dialog_change.cancel();

                }
            });

            send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both subject and description must be non-empty. The texts are read at click
                    // time and passed to the task as params 0 and 1.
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
     * Serves the prebuilt page list in order, so getCount equals the number of pages setviewui
     * built.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private List<GridFragment> fragments;

        public PagerAdapter(FragmentManager fm, List<GridFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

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
     * Fetches the employee's current schedule, stores it in the session and then opens showpopup.
     * A progress HUD covers the call, and cancelling the HUD cancels the task.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        String TokenNo;
        public String result;

        public showpopupsync() {

        }

        @Override
        protected void onPreExecute() {
            // Passing this as the cancel listener sends a cancelled HUD to onCancel.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                publishProgress("Loading");
                try {

                    WebserviceCall objday = new WebserviceCall(getContext());
                    final Calendar calendar = Calendar.getInstance();
                    System.out.println("Current time => " + calendar.getTime());
                    // The current local time, formatted with Locale.ENGLISH and without zone or
                    // fractions, is sent together with the employee id.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String currentTime = simpleDateFormat.format(calendar.getTime());
                    final String CurrentdateTime = currentTime;
                    TokenNo = session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    result = objday.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"), CurrentdateTime);
                } catch (Exception e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                    return result;
                }
                try {
                    // A reply with Success true must carry Data.EmployeeSchedule; each row's
                    // values get their localized labels prepended and go to session.popupdata,
                    // once per row. Success false keeps the server's Message, and a missing key or
                    // bad JSON gives the generic message.
                    JSONObject menuobj = new JSONObject(result);
                    Boolean value = menuobj.getBoolean("Success");
                    if (value) {

                        JSONObject jsonObject = menuobj.getJSONObject("Data");
                        JSONArray jsonarray = jsonObject.getJSONArray("EmployeeSchedule");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jobject = jsonarray.getJSONObject(i);
                            String intimeval = getResources().getString(R.string.INTime) + jobject.getString("InTimeValue");
                            String ScheduleTypeValue = getResources().getString(R.string.ScheduleType) + jobject.getString("ScheduleTypeValue");
                            String ExpectedOutvalue = getResources().getString(R.string.ExpectedOut) + jobject.getString("ExpectOutValue");
                            String outtimevalue = getResources().getString(R.string.OutTime) + jobject.getString("OutTimeValue");
                            String scheduletime = getResources().getString(R.string.Schedule) + jobject.getString("ScheduleValue") + "\n" + jobject.getString("TimeVal");
                            session.popupdata(intimeval, ScheduleTypeValue, ExpectedOutvalue, scheduletime, outtimevalue);
                        }

                        result = "Success";
                    } else {
                        result = menuobj.getString("Message");
                    }
                } catch (JSONException e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                }

            } catch (Exception e) {
                result = "There was a problem processing your request";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result1) {
            // The HUD is dismissed first so it never stays up. The fragment must still be
            // attached, because getResources and showpopup need its context.
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            // Checks the task's result field, which doInBackground set to the same string it
            // returned; only the exact text "Success" opens the popup.
            if (result.equals("Success")) {

                showpopup();
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) may interrupt the background thread, and a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so no popup or toast follows.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }


    /**
     * Sends the subject and description typed in the message dialog as a message for the logged-in
     * employee's id.
     */
    public class Mobile_SendMessage extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        String TokenNo;

        public Mobile_SendMessage() {

        }

        @Override
        protected void onPreExecute() {

            mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String subject = params[0];
            String description = params[1];
            try {

                WebserviceCall objday = new WebserviceCall(getActivity());

                // The reply is stored in the fragment's resultdata field and also returned; null
                // marks a failed call.
                resultdata = objday.Mobile_SendMessage(session.getlogindata().get("FK_EmployeeId"), subject, description);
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
            if (!isAdded()) return;
            // A null or non-JSON result throws inside this try and ends in the generic toast.
            try {
                // get the whole json object from json data
                JSONObject menuobj = new JSONObject(result);

                Boolean value = menuobj.getBoolean("Success");
                // On success, the server's message is shown and the message dialog closes. On
                // failure the dialog stays open with its text, so the user can try again.
                if (value) {
                    String msgval = menuobj.getString("Message");

                    Toast.makeText(getActivity(), msgval, Toast.LENGTH_LONG).show();
                    dialog_change.cancel();

                } else {
                    String message = menuobj.getString("Message");
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // As in showpopupsync, cancelling stops the send and skips onPostExecute.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

}
