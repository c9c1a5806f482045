/*
 * Hosts the self-service dashboard: a full-screen activity with a four-page pager bound to a
 * NavigationTabBar. SamplePagerAdapter picks each page's fragment from the language field and, for
 * the first page, from the session's typeshow value. On creation it also starts TimeConsumingTask,
 * which fetches the employee's current schedule from the web service in the background, writes
 * each entry into the SessionManager and shows a toast on failure. The session object is shared by
 * the adapter and the task, and selecting a tab makes the adapter rebuild its pages so the first
 * page re-reads typeshow.
 */
package ae.welvonia.alnasr.selfservice;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.fragment.AdvancePunchFragment;
import ae.welvonia.alnasr.fragment.AttendanceFragment;
import ae.welvonia.alnasr.fragment.HelpFragment;
import ae.welvonia.alnasr.fragment.InitPageContactUsFragment;
import ae.welvonia.alnasr.fragment.InitPageFragment;
import ae.welvonia.alnasr.fragment.InitPageHelpFragment;
import ae.welvonia.alnasr.fragment.InitPageSettingsFragment;
import ae.welvonia.alnasr.interfaces.YourFragmentInterface;
import ae.welvonia.alnasr.network.WebserviceCall;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gigamole.navigationtabbar.ntb.NavigationTabBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class selfservice extends AppCompatActivity {
    /**
     * Time of the last back press in milliseconds; being static it outlives any one instance of
     * this activity and starts at zero, so the first press only shows the toast.
     */
    private static long back_pressed; // exit APP
    public SamplePagerAdapter pageAdapter = null;
    Locale myLocale;
    /**
     * Selects tab order and page set: "0" gives Home, Settings, Help, Contact from the left, and
     * any other value reverses the tab models and makes the adapter use a different fragment set.
     */
    String language = "0";
    public SessionManager session;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before any content view is set, which is why this
        // comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        session = new SessionManager(getBaseContext());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Installs a process-wide default handler, used by any thread that has no
        // uncaught-exception handler of its own, tagged with this page's name.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, "Self Service Page"));
        setContentView(R.layout.dashboard);
        RelativeLayout mainLayout = findViewById(R.id.headerid);
        session.setimage(selfservice.this, mainLayout);
        initUI();

        // The schedule download starts after the UI is built, so its progress HUD appears over the
        // finished layout.
        new TimeConsumingTask().execute();

    }


    private void initUI() {
        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.vp_horizontal_ntb);

        viewPager.setPagingEnabled(false);
        pageAdapter = new SamplePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        // Keeps one page on each side of the current one alive; pages further away are destroyed
        // and, since this is a state adapter, rebuilt through getItem when revisited.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i2) { }

            @Override public void onPageSelected(int i) {
                // instantiateItem returns the page's existing fragment or creates one through
                // getItem; every fragment the adapter returns must implement YourFragmentInterface
                // or this cast throws ClassCastException.
                YourFragmentInterface fragmentToShow = (YourFragmentInterface)pageAdapter.instantiateItem(viewPager, i);
                if (fragmentToShow!=null){ fragmentToShow.fragmentBecameVisible(); }
            }

            @Override public void onPageScrollStateChanged(int i) { }
        });
        final String[] colors = getResources().getStringArray(R.array.changecolor);

        final GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                Color.parseColor("#008000"),
                        Color.parseColor("#ADFF2F"),

                });
        gradientDrawable.setCornerRadius(0F);

        final NavigationTabBar navigationTabBar = (NavigationTabBar) findViewById(R.id.ntb_horizontal);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        // Each tab's index in models is its pager position, so here Settings is position 1 and
        // Help position 2, matching the getItem branches for the "0" mode.
        if (language.equals("0")){
            models.add( new NavigationTabBar.Model.Builder(
                    getResources().getDrawable(R.drawable.ic_home),
                    Color.parseColor("#80000000")
            ).title(getResources().getString(R.string.Home)).build());

            models.add(new NavigationTabBar.Model.Builder(
                    getResources().getDrawable(R.drawable.ic_settings),
                    Color.parseColor("#80000000")
            ).title(getResources().getString(R.string.Settings)).build());


            models.add(new NavigationTabBar.Model.Builder(
                    getResources().getDrawable(R.drawable.help_footericon),
                    Color.parseColor("#80000000")
            ).title(getResources().getString(R.string.Help)).build());

            models.add(new NavigationTabBar.Model.Builder(
                    getResources().getDrawable(R.drawable.ic_contact_footericon),
                    Color.parseColor("#80000000")
            ).title(getResources().getString(R.string.Contact)).build());


            navigationTabBar.setModels(models);
            // Binds the tab bar to the pager and selects position 0, the Home tab in this order.
            navigationTabBar.setViewPager(viewPager, 0);
            navigationTabBar.setTypeface("fonts/elmessiri_regular.otf");
        }else {
            // For any other language the models are listed in reverse, putting Home at the right
            // edge at index 3.
            models.add(new NavigationTabBar.Model.Builder(
                    getResources().getDrawable(R.drawable.contact_footericon),
                    Color.parseColor("#80000000")
            ).title(getResources().getString(R.string.Contact)).build());

            models.add(new NavigationTabBar.Model.Builder(
                    getResources().getDrawable(R.drawable.help_footericon),
                    Color.parseColor("#80000000")
            ).title(getResources().getString(R.string.Help)).build());

            models.add(new NavigationTabBar.Model.Builder(
                    getResources().getDrawable(R.drawable.ic_settings),
                    Color.parseColor("#80000000")
            ).title(getResources().getString(R.string.Settings)).build());

            models.add( new NavigationTabBar.Model.Builder(
                    getResources().getDrawable(R.drawable.ic_home),
                    Color.parseColor("#80000000")
            ).title(getResources().getString(R.string.Home)).build());



            navigationTabBar.setModels(models);
            // Starts on index 3, the Home tab in the reversed order.
            navigationTabBar.setViewPager(viewPager, 3);
            navigationTabBar.setTypeface("fonts/elmessiri_regular.otf");
        }

        navigationTabBar.setBehaviorEnabled(true);
        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(final NavigationTabBar.Model model, final int index) {
                // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                // recreate every live page, so getItem runs again and the first page picks up the
                // current typeshow.
                pageAdapter.notifyDataSetChanged();

            }

            @Override
            public void onEndTabSelected(final NavigationTabBar.Model model, final int index) {
                // Clears any badge on the chosen tab once its selection finishes.
                model.hideBadge();

            }
        });



    }

    @Override
    public void onBackPressed() {

        // Exits only on a second press within 2000 ms: with a press at 10000 ms and another at
        // 11500 ms, 10000 + 2000 > 11500, so finishAffinity closes this activity and the ones
        // below it in the task that share its affinity.
        if (back_pressed + 2000 > System.currentTimeMillis()){
            finishAffinity();
        }
        else Toast.makeText(getBaseContext(), "Press once again to exit",
                Toast.LENGTH_SHORT).show();
        // Recorded after either branch, so every press opens a new 2000 ms window.
        back_pressed = System.currentTimeMillis();

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Reapplies the application context's current configuration and display metrics to its
        // resources once the activity's own configuration change has been handled.
        Resources res = getApplicationContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        res.updateConfiguration(conf, dm);


    }



    /**
     * Supplies four pages and keeps none of them across a data change: getItemPosition reports
     * every page as changed, so notifyDataSetChanged rebuilds them all.
     */
    public class SamplePagerAdapter extends FragmentStatePagerAdapter {
        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            if (language.equals("0")){
                if (pos == 0){
                    // The first page depends on the session's typeshow: selfs, selfm and
                    // ReportsFragment each pick their own fragment, and any other value falls
                    // through to selfservice_both.
                    HashMap<String, String> details = session.getcreatetype();
                            String typeshow = details.get("typeshow");
                            if (typeshow.equals("selfs")){
                                selfservice_service tab1 = new selfservice_service();
                                return tab1;
                            }else if (typeshow.equals("selfm")){
                                selfservice_mobile tab1 = new selfservice_mobile();
                                return tab1;
                            }else if (typeshow.equals("ReportsFragment")) {
                                selfservice_reports tab1 = new selfservice_reports();
                                return tab1;
                            }
                            else {
                                selfservice_both tab1 = new selfservice_both();
                                return tab1;
                            }
                }else if (pos == 2){
                    InitPageHelpFragment tab2 = new InitPageHelpFragment();
                    return tab2;
                }else if (pos == 1){
                    InitPageSettingsFragment tab3 = new InitPageSettingsFragment();
                    return tab3;
                }else {
                    InitPageContactUsFragment tab4 = new InitPageContactUsFragment();
                    return tab4;
                }
            }else {
                // In the non-"0" mode positions 0 to 3 hold InitPageFragment,
                // AdvancePunchFragment, HelpFragment and AttendanceFragment, in that order.
                if (pos == 0){
                    InitPageFragment tab1 = new InitPageFragment();
                    return tab1;
                }else if (pos == 2){
                    HelpFragment tab2 = new HelpFragment();
                    return tab2;
                }else if (pos == 1){
                    AdvancePunchFragment tab3 = new AdvancePunchFragment();
                    return tab3;
                }else {
                    AttendanceFragment tab4 = new AttendanceFragment();
                    return tab4;
                }
            }
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the pager that no existing fragment may stay at its position,
            // forcing a fresh getItem call.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Must match the number of tab models added in initUI, since the tab bar and the pager
            // share the same positions.
            return 4;
        }
    }



    @Override
    protected void onStart() {
        super.onStart();
         }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Downloads the employee's current schedule: the HUD is shown on the UI thread, the request
     * and parsing run in doInBackground, and the outcome string decides in onPostExecute whether
     * to show an error toast. As the HUD's cancel listener it stops the task when the dialog is
     * cancelled.
     */
    public class TimeConsumingTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        ProgressHUD mProgressHUD;
        /**
         * Holds the raw reply while parsing, then "Success", the server's Message or the generic
         * problem text.
         */
        public String result;
        String TokenNo;

        @Override
        protected void onPreExecute() {
            // The task itself is passed as the cancel listener, so cancelling the dialog reaches
            // onCancel below.
            mProgressHUD = ProgressHUD.show(selfservice.this, "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Delivered to onProgressUpdate on the UI thread, which puts the text on the HUD.
                publishProgress("Loading");
                try {
                    WebserviceCall obj = new WebserviceCall(getBaseContext());
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    // The English locale keeps the digits ASCII whatever the device locale, giving
                    // year-month-day, a literal T, then hours:minutes:seconds.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String formattedDate = dateFormat.format(c.getTime());
                    String token;
                    HashMap<String, String> compdetails = session.getcompanydata();
                    token = compdetails.get("KEY_SECURITY_TOKEN");

                    HashMap<String, String> details = session.getlogindata();
                    String employeeid = details.get("FK_EmployeeId");
                    // The request is made with the logged-in employee id from the login data and
                    // the current local time.
                    result = obj.Mobile_GetEmployeeCurrentInfo(employeeid, formattedDate);

                    try {
                        JSONObject jsonRootObject = new JSONObject(result);
                        Boolean Success =  jsonRootObject.getBoolean("Success");
                        // A reply whose Success is false carries its reason in Message, which
                        // becomes the result.
                        if (Success){

                            JSONObject Data = jsonRootObject.getJSONObject("Data");
                            JSONArray Information = Data.getJSONArray("EmployeeSchedule");
                            // Store each schedule entry in the session
                            for(int i =0; i < Information.length(); i++){
                                JSONObject object = Information.getJSONObject(i);
                                // Each value gets its localized label as a prefix, and Schedule
                                // puts TimeVal on a second line. A missing key throws
                                // JSONException, which turns the result into the generic message
                                // even if earlier entries were already stored.
                                String NameValue = getResources().getString(R.string.INTime) + object.getString("InTimeValue");
                                String typeValue = getResources().getString(R.string.ScheduleType) + object.getString("ScheduleTypeValue");
                                String valueOf = getResources().getString(R.string.ExpectedOut) + object.getString("ExpectOutValue");
                                String exptee = getResources().getString(R.string.OutTime) + object.getString("OutTimeValue");
                                String Schedule = getResources().getString(R.string.Schedule) + object.getString("ScheduleValue") + "\n" + object.getString("TimeVal");

                                // One popupdata call per schedule entry, in array order.
                                session.popupdata(NameValue,typeValue, valueOf, Schedule, exptee);
                            }
                            result = "Success";
                        }else {
                            String Message = jsonRootObject.getString("Message");
                            result = Message;
                        }

                    } catch (JSONException e) {
                        result = "There was a problem processing your request";
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                result = "There was a problem processing your request";
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // update progress
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {

            mProgressHUD.dismiss();
            // Any result other than "Success", including a server Message, shows the same
            // localized problem text rather than the result itself.
            if (!result.equals("Success")) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // cancel(true) may interrupt doInBackground, and a cancelled task gets onCancelled
            // instead of onPostExecute, so the HUD is dismissed here.
            cancel(true);
            mProgressHUD.dismiss();
        }
    }




}
