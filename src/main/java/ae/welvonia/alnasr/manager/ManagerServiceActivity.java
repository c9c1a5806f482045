/*
 * Runs a full-screen Android dashboard with a four-page tab bar whose first page is picked from
 * the session's "typeshow" value, and loads the logged-in employee's schedule for today in the
 * background. onCreate sets up the window and a process-wide crash handler, applies the session
 * header image, builds the pager and tab bar in initUI, then starts TimeConsumingTask. The task
 * sends the employee id and today's date to the web service, passes each schedule entry to
 * session.popupdata, and shows a toast when the result is not "Success". The `session` field is
 * shared by the pager adapter and the task, and the locale from stored language details is applied
 * again on start and on configuration change.
 */
package ae.welvonia.alnasr.manager;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.fragment.InitPageContactUsFragment;
import ae.welvonia.alnasr.fragment.InitPageHelpFragment;
import ae.welvonia.alnasr.fragment.InitPageSettingsFragment;
import ae.welvonia.alnasr.interfaces.YourFragmentInterface;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.selfservice.selfservice_both;
import ae.welvonia.alnasr.selfservice.selfservice_mobile;
import ae.welvonia.alnasr.selfservice.selfservice_service;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.viewGroup.CustomViewPager;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabbar.ntb.NavigationTabBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagerServiceActivity extends AppCompatActivity {
    /**
     * Time of the last back press in milliseconds. Being static, it outlives a single activity
     * instance within the process, and it starts at 0.
     */
    private static long back_pressed;
    public SamplePagerAdapter pageAdapter = null;
    public SessionManager session;
    /**
     * Read only by initUI. At its initial value "0" the tabs are built in Home, Settings, Help,
     * Contact order.
     */
    String language = "0";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        session = new SessionManager(getBaseContext());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Replaces the default handler for every thread in the process, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(
                new ExceptionHandler(ManagerServiceActivity.this,"Manager Service Page"));
        setContentView(R.layout.dashboard);
        RelativeLayout header = (RelativeLayout) findViewById(R.id.headerid);
        session.setimage(ManagerServiceActivity.this, header);

        initUI();
        // Started after initUI so the adapter already exists when the task's results come back.
        new TimeConsumingTask().execute();
    }

    /**
     * Initialize the UI components
     */
    private void initUI() {
        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.vp_horizontal_ntb);
        viewPager.setPagingEnabled(false);
        pageAdapter=new SamplePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // Keeps one page on each side of the current page alive in the fragment manager.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // For a FragmentStatePagerAdapter, instantiateItem returns the fragment already at
                // that position or builds one through getItem. The cast requires every page
                // fragment to implement YourFragmentInterface, or it throws ClassCastException.
                YourFragmentInterface yourFragment = (YourFragmentInterface) pageAdapter.instantiateItem(viewPager, position);
                if (yourFragment != null) {
                    yourFragment.fragmentBecameVisible();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        final int[] colors = new int[2];
        colors[0] = Color.parseColor("#008000");
        colors[1] = Color.parseColor("#ADFF2F");


        final GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setCornerRadius(0);

        final NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        // Tab index i drives pager page i. The else branch adds the same four tabs in reverse
        // order.
        if(language.equals("0")) {
            models.add(
                    new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_home), Color.parseColor("#80000000"))
                            .title(getResources().getString(R.string.Home))
                            .build()
            );

            models.add(
                    new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_settings), Color.parseColor("#80000000"))
                            .title(getResources().getString(R.string.Settings))
                            .build()
            );

            models.add(
                    new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_helpfooter), Color.parseColor("#80000000"))
                            .title(getResources().getString(R.string.Help))
                            .build()
            );

            models.add(
                    new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_contact_call), Color.parseColor("#80000000"))
                            .title(getResources().getString(R.string.Contact))
                            .build()
            );

            navigationTabBar.setModels(models);
            // Binds the tab bar to the pager and selects index 0 at startup.
            navigationTabBar.setViewPager(viewPager, 0);
            navigationTabBar.setTypeface("fonts/elmessiri_regular.otf");
        }else{

            models.add(
                    new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_contact_call), Color.parseColor("#80000000"))
                            .title(getResources().getString(R.string.Contact))
                            .build()
            );

            models.add(
                    new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_helpfooter), Color.parseColor("#80000000"))
                            .title(getResources().getString(R.string.Help))
                            .build()
            );

            models.add(
                    new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_settings), Color.parseColor("#80000000"))
                            .title(getResources().getString(R.string.Settings))
                            .build()
            );

            models.add(
                    new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.ic_home), Color.parseColor("#80000000"))
                            .title(getResources().getString(R.string.Home))
                            .build()
            );

            navigationTabBar.setModels(models);
            navigationTabBar.setViewPager(viewPager, 0);
            navigationTabBar.setTypeface("fonts/elmessiri_regular.otf");
        }



        navigationTabBar.setBehaviorEnabled(true);
        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(final NavigationTabBar.Model model, final int index) {

                // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                // rebuild its fragments each time a tab selection starts. Page 0 therefore reads
                // "typeshow" from the session again.
                pageAdapter.notifyDataSetChanged() ;

            }

            @Override
            public void onEndTabSelected(final NavigationTabBar.Model model, final int index) {
                // Clears any badge on the tab once the move to it has finished.
                model.hideBadge();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Two presses within two seconds exit. With a press at 10000 ms, a second press at 11500
        // ms gives 12000 > 11500, so finishAffinity closes this activity and those below it with
        // the same affinity. A press at 12500 ms only shows the toast. The first press ever
        // compares against 0 and always shows the toast.
        if (back_pressed + 2000 > System.currentTimeMillis())finishAffinity();
        else Toast.makeText(getBaseContext(), "Press once again to exit", Toast.LENGTH_SHORT).show();
        // Updated on every press, so each toast starts a new two-second window.
        back_pressed = System.currentTimeMillis();

    }

    /**
     * Supplies the four pages. Their positions are fixed: 0 is the session-chosen service page, 1
     * Settings, 2 Help and 3 Contact, matching the tab order built when language is "0".
     */
    public class SamplePagerAdapter extends FragmentStatePagerAdapter {

        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                // Picks the fragment by matching "typeshow" against fixed strings in order. Any
                // value that matches none of them falls through to manager_service_all.
                if(session.getcreatetype().get("typeshow").equals("selfs")){
                    return new selfservice_service();
                }else if(session.getcreatetype().get("typeshow").equals("selfm")) {
                    return new selfservice_mobile();
                }else if(session.getcreatetype().get("typeshow").equals("selfboth")){
                    return new selfservice_both();
                }else if(session.getcreatetype().get("typeshow").equals("mang_mang")){
                    return new manager_service_onlymanager();
                }else if(session.getcreatetype().get("typeshow").equals("mang_s_mang")) {
                    return new manager_service_manger();
                }else if (session.getcreatetype().get("typeshow").equals("mang_mobile_mang")){
                    return new manager_service_mobile_manager();
                }else if (session.getcreatetype().get("typeshow").equals("ReportsFragment")){
                    return new manager_reports();
                }else {
                    return new manager_service_all();
                }
            }else if(position==2){
                return new InitPageHelpFragment();
            }else if(position==1){
                return new InitPageSettingsFragment();
            }else{
                return new InitPageContactUsFragment();
            }

        }

        @Override
        public int getItemPosition(final Object object) {
            // Treating every fragment as stale makes notifyDataSetChanged recreate all pages
            // instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Must equal the number of tab models added in initUI.
            return 4;
        }
    }

    /**
     * Fetches the employee's current schedule off the UI thread. It also acts as the progress
     * dialog's cancel listener, so cancelling the dialog stops the task.
     */
    public class TimeConsumingTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        ProgressHUD mProgressHUD;
        public String result;
        @Override
        protected void onPreExecute() {
            // Passes this task as the cancel listener, so cancelling the dialog reaches onCancel.
            mProgressHUD = ProgressHUD.show(ManagerServiceActivity.this, "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Delivered to onProgressUpdate on the UI thread, which puts the text on the
                // progress dialog.
                publishProgress("Loading");
                WebserviceCall webserviceCall = new WebserviceCall(getBaseContext());
                Calendar calanderInstance = Calendar.getInstance();
                System.out.println("Current time => " + calanderInstance.getTime());
                // Locale.ENGLISH keeps the four-digit year and two-digit month and day in Western
                // digits even when the Arabic locale is active.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String formattedDate_day = formatter.format(calanderInstance.getTime());
                String SecurityToken;
                HashMap<String, String> company = session.getcompanydata();
                SecurityToken = company.get("KEY_SECURITY_TOKEN");
                result = webserviceCall.Mobile_GetEmployeeCurrentInfo(session.getlogindata().get("FK_EmployeeId"), formattedDate_day);

                // A response that is not valid JSON throws JSONException here, and the catch below
                // handles it.
                JSONObject jsonResponse = new JSONObject(result);

                if (jsonResponse.getBoolean("Success")) {
                    JSONObject jsonData = jsonResponse.getJSONObject("Data");
                    JSONArray jsonJobsArray = jsonData.getJSONArray("EmployeeSchedule");
                    // Every entry in EmployeeSchedule builds five label-prefixed strings from
                    // resource labels plus server fields and passes them to session.popupdata,
                    // once per entry.
                    for (int counter = 0; counter < jsonJobsArray.length(); counter++) {
                        JSONObject attendanceJsonObject = jsonJobsArray.getJSONObject(counter);
                        String time = getResources().getString(R.string.INTime)+attendanceJsonObject.getString("InTimeValue");
                        String Schedule_Type = getResources().getString(R.string.ScheduleType)+attendanceJsonObject.getString("ScheduleTypeValue");
                        String Tvalues = getResources().getString(R.string.ExpectedOut)+attendanceJsonObject.getString("ExpectOutValue");
                        String OutTime = getResources().getString(R.string.OutTime)+attendanceJsonObject.getString("OutTimeValue");
                        // The schedule line puts ScheduleValue and TimeVal on two lines, separated
                        // by a newline.
                        String SChel_val = getResources().getString(R.string.Schedule)+attendanceJsonObject.getString("ScheduleValue")+"\n"+attendanceJsonObject.getString("TimeVal");
                        session.popupdata(time,Schedule_Type,Tvalues,SChel_val,OutTime);
                    }
                    // Sentinel that onPostExecute compares against. Any other value counts as
                    // failure.
                    result = "Success";
                }else{
                    // The server's message is stored, but onPostExecute shows the generic resource
                    // text for any result other than "Success".
                    result=jsonResponse.getString("Message");}

            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception, including a missing JSON key or a network failure, ends as this
                // fixed message.
                result= "There was a problem processing your request";
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... text) {
            // text[0] is the single string passed to publishProgress.
            mProgressHUD.setMessage(text[0]);
            super.onProgressUpdate(text);
        }

        @Override
        protected void onPostExecute(String text) {
            // Reads the result field rather than the parameter. Both hold the same value because
            // doInBackground returns that field.
            mProgressHUD.dismiss();
            if (!result.equals("Success"))
                Toast.makeText(getBaseContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface arg0) {
            // cancel(true) may interrupt the background thread, and AsyncTask then skips
            // onPostExecute, so the dialog is dismissed here instead.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-applies the application's current configuration to its resources, then setLocale sets
        // the activity's resources to the stored language.
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        resources.updateConfiguration(config, dm);

        setLocale();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-applied on every start, so returning to this screen picks up a language changed
        // elsewhere.
        setLocale();

    }

    private void setLocale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        Locale locale = getLocale();

        // From API 24 the active locale is the first entry of the configuration's LocaleList.
        // Older versions use the single locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Locale configurationLocale = configuration.getLocales().get(0);

            // Updates only when the locale differs, so resources are not reloaded needlessly.
            // Passing null metrics keeps the current display metrics.
            if (!configurationLocale.equals(locale)) {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, null);
            }
        } else {
            Locale configurationLocale = configuration.locale;

            if (!configurationLocale.equals(locale)) {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, null);
            }
        }
    }

    public Locale getLocale() {
        String languageCode = "en";

        String langdetails = new SessionManager(getBaseContext()).getLangDetails();

        // Stored value "1" selects Arabic. Any other value leaves the default "en".
        switch (langdetails) {
            case "1":
                languageCode = "ar";
                break;

        }

        return new Locale(languageCode);
    }

}
