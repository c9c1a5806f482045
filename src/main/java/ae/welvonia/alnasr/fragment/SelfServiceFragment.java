/*
 * Shows the signed-in employee's violations, permissions and leaves between two dates in a
 * swipeable list, loaded from a web service. onCreateView fills the date fields with one month ago
 * and today, starts a background fetch and shows a progress overlay. The AsyncTask then parses the
 * JSON reply into Item objects in mAppList, which the adapter reads. Swiping a row shows one
 * action whose label depends on the row's view type; tapping it sends the item, by status and
 * type, to a permission or leave request fragment with its details in a bundle. The locale is
 * reapplied from the session language on start and on configuration change.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.DashboardActivity;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.manager.ManagerServiceActivity;
import ae.welvonia.alnasr.model.Item;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.selfservice.selfservice;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed as the cancel listener when the progress overlay is shown, so cancelling the overlay
 * calls this class's onCancel.
 */
public class SelfServiceFragment extends Fragment implements DialogInterface.OnCancelListener {

    private AppAdapter mAdapter;
    /**
     * Shared list: GetReasonsArray fills it on the main thread in onPostExecute, the adapter reads
     * it for every row, and the swipe menu handler looks items up in it by list position.
     */
    private ArrayList<Item> mAppList;

    /**
     * Written by doInBackground on the worker thread and read again by onPostExecute when parsing.
     */
    public String result;
    SessionManager Session;
    TextView startDate, endDate;
    /**
     * Created just after the first fetch starts; both onCancel and onPostExecute dismiss it.
     */
    ProgressHUD mProgressHUD;
    ImageView menuButtonImv, announcement;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.selfservice_list, container, false);
        // Replaces the default uncaught-exception handler for every thread in the process, not
        // only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Self Service list Page"));
        Session = new SessionManager(getContext());

        RelativeLayout r = rootView.findViewById(R.id.headerid);
        Session.setimage(getActivity(), r);
        mAppList = new ArrayList<>();
        startDate = rootView.findViewById(R.id.startdateid);
        endDate = rootView.findViewById(R.id.enddateid);
        ImageView getListButton = rootView.findViewById(R.id.getlist);
        menuButtonImv = rootView.findViewById(R.id.logoutImv);
        announcement = rootView.findViewById(R.id.announcementImv);

        //////Start//////

        // Get Current Date
        Date currentDate;
        Calendar cal = Calendar.getInstance();
        currentDate = cal.getTime();
        // Get the date one month before
        Date previousDate;
        // Calendar.add clamps the day when the earlier month is shorter, so on the 31st of a month
        // that follows a 30-day month the start date becomes the 30th.
        cal.add(Calendar.MONTH, -1);
        previousDate = cal.getTime();
        // Initialize the format which date has to be shown
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        //Translate previous Date into String
        String sd = dateFormat.format(previousDate);
        // Locale.ENGLISH keeps the digits ASCII even when Arabic is selected, so the strings sent
        // to the web service stay in yyyy-MM-dd form.
        String enddate = dateFormat.format(currentDate);
        // set the start date and end date text values
        startDate.setText(sd);
        endDate.setText(enddate);
        ///call webservice///
        new GetReasonsArray(getContext()).execute(sd, enddate);
        // The overlay is cancelable; cancelling it only closes it through onCancel, and the fetch
        // keeps running and still fills the list when it returns.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, this);

        //////init ListView///////
        SwipeMenuListView listView = rootView.findViewById(R.id.self_listView);

        // Language "0" swipes left; any other stored value swipes right, matching the mirrored
        // Arabic layout.
        if (Session.getLangDetails().equals("0")) ///if language used english
            listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        else
            listView.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);

        // The adapter reads mAppList directly, so it starts empty and shows rows once
        // onPostExecute calls notifyDataSetChanged.
        mAdapter = new AppAdapter();
        listView.setAdapter(mAdapter);

        //////End//////

        ///click search button get employee violations with start and end dates////
        getListButton.setOnClickListener(v -> {
            // Fetches again unless both fields still show their placeholder strings; one changed
            // field is enough. This path does not show the progress overlay.
            if (!startDate.getText().equals(getResources().getString(R.string.StartDate)) || !endDate.getText().equals(getResources().getString(R.string.EndDate))) {
                new GetReasonsArray(getContext()).execute(startDate.getText().toString(), endDate.getText().toString());
            }
        });

        menuButtonImv.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getContext(), menuButtonImv);
            popup.getMenuInflater().inflate(R.menu.menu_in_scroll_view, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {
                // Only the item with id per opens the permission form; every other menu entry
                // opens the leave form. Both open with no bundle.
                if (item.getItemId() == R.id.per)
                    openFragment(new PermissionRequestFragment());
                else
                    openFragment(new LeaveRequestFragment());

                return true;
            });

            popup.show(); //showing popup menu

        });

        announcement.setOnClickListener(v -> {
            ////open dashboard//guard////manager services
            int index = -1;
            // Maps the company package code to a target: "01" to the dashboard, "02" to self
            // service, "03" to manager services. Any other code leaves index at -1 and nothing
            // starts.
            String codeData = Session.getcompanydata().get("KEY_PKG_CODE");
            switch (codeData) {
                case "01":
                    index = 0;
                    break;
                case "02":
                    index = 1;
                    break;
                case "03":
                    index = 2;
                    break;
            }

            switch (index) {
                case 0:
                    startActivity(new Intent(getActivity(), DashboardActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), selfservice.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), ManagerServiceActivity.class));
                    break;
            }
        });
        ///////////////////Start Date///////////////////
        startDate.setOnClickListener(view -> Utils.showDatePicker(requireActivity(), (TextView) view, true, endDate));
        /////////end////////////////

        ///////////////////End Date///////////////////
        endDate.setOnClickListener(view -> Utils.showDatePicker(requireActivity(), (TextView) view, false, startDate));
        /////////end////////////////

        // step 1. create a MenuCreator

        SwipeMenuCreator creator = menu -> {

            // set view type 0 for permission 1 for leave
            int index = -1;
            // The library builds one menu per view type, using the value returned by
            // AppAdapter.getItemViewType: 0 gets the permission action and 1 gets the leave
            // action.
            switch (menu.getViewType()) {
                case 0:
                    index = 0;
                    break;
                case 1:
                    index = 1;
                    break;

            }
            switch (index) {
                case 0:
                    createMenu1(menu);
                    break;
                case 1:
                    createMenu2(menu);
                    break;
            }

        };

        // Must be set before rows are swiped; the creator decides what each swipe menu contains.
        listView.setMenuCreator(creator);

        // step 2. listener item click event


        listView.setOnMenuItemClickListener((position, menu, index) -> {
            // position indexes mAppList, and index is the tapped menu item. Each menu holds a
            // single item, so only index 0 ever reaches open.
            Item item = mAppList.get(position);
            switch (index) {
                case 0:
                    // open
                    open(item);
                    break;
            }
            return false;
        });

        // set SwipeListener
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            // Both callbacks are empty; the listener has no effect.
            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        return rootView;
    }

    /**
     * Uses the manager that hosts this fragment, replacing root_frame and adding to the back stack
     * so that Back returns to this list.
     */
    private void openFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.root_frame, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }


    /**
     * Permission action: icon, 100 dp width and white 14-size title. It differs from createMenu2
     * only in its title.
     */
    private void createMenu1(SwipeMenu menu) {
        SwipeMenuItem item1 = new SwipeMenuItem(
                getContext());
        item1.setBackground(R.color.Colortransp);
        item1.setIcon(R.drawable.perm2);
        item1.setWidth(dp(100));
        // set item title
        item1.setTitle(getResources().getString(R.string.PermissionRequest));
        // set item title fontsize
        item1.setTitleSize(14);
        // set item title font color
        item1.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(item1);


    }

    /**
     * Leave action, built the same way as createMenu1 apart from its title string.
     */
    private void createMenu2(SwipeMenu menu) {
        SwipeMenuItem item1 = new SwipeMenuItem(
                getContext());
        item1.setBackground(R.color.Colortransp);
        item1.setIcon(R.drawable.perm2);
        item1.setWidth(dp(100));
        // set item title
        item1.setTitle(getResources().getString(R.string.LeaveRequest));
        // set item title fontsize
        item1.setTitleSize(14);
        // set item title font color
        item1.setTitleColor(Color.WHITE);
        // add to menu
        menu.addMenuItem(item1);


    }

    /**
     * Declares two view types so that rows of different kinds get separate swipe menus from the
     * creator in onCreateView.
     */
    class AppAdapter extends BaseAdapter {


        @Override
        public int getViewTypeCount() {
            // menu type count
            return 2;
        }



        @Override
        public int getItemViewType(int position) {
            Item item = getItem(position);
            int index = 0;
            // JSON nulls arrive as the string "null". Examples: status "null" gives 0 whatever the
            // type; status "2" with type "A" or "L" gives 1; type "V" or "P" gives 0; an unlisted
            // type keeps the default 0.
            if (!item.getStatusID().equals("null")) {
                switch (item.getTypeType()) {
                    case "V":
                        index = 0;
                        break;
                    case "P":
                        index = 0;
                        break;
                    case "L":
                        index = 1;
                        break;
                    case "A":
                        index = 1;
                        break;

                }
            } else {
                index = 0;
            }
            // Passes 0 and 1 through unchanged; any other value falls back to type 0.
            switch (index) {
                case 0:
                    return 0;
                case 1:
                    return 1;


            }
            return 0;
        }

        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public Item getItem(int position) {

            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Fresh rows get a ViewHolder, whose constructor stores itself as the view's tag, so
            // the line after reads it for both new and recycled rows.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.customlist, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();

            Item item = getItem(position);

            // Only the "A" branch colours the description red, and only the other branch fills
            // date_text.
            if (item.getTypeType().equals("A")) {
                holder.nameval.setTextColor(Color.RED);
                // Gives the same text as the concatenation in the other branch, for example start
                // "08:00" and end "09:00" become "08:00-09:00".
                final String format = String.format("%s-%s", item.getPermStart(), item.getPermEnd());
                holder.timediff.setText(format);
                holder.datelist.setText(item.getM_DATE());
                holder.permisstype.setText(item.getType());
            } else {
                final String format = item.getPermStart() + "-" + item.getPermEnd();
                holder.timediff.setText(format);
                holder.datelist.setText(item.getM_DATE());
                holder.permisstype.setText(item.getType());
                holder.date_text.setText(item.getM_DATE());
            }

            // nameval is bound to the view with id Delay but shows the record's description.
            holder.nameval.setText(item.getDesc());
            // A delay of "null" hides both the duration value and its label; any other delay shows
            // them again, since a reused row may come with them hidden.
            if (item.getResourceUri().equals("null")) {
                holder.timedur.setVisibility(View.INVISIBLE);
                holder.Durationtxt.setVisibility(View.INVISIBLE);
            } else {
                holder.timedur.setVisibility(View.VISIBLE);
                holder.Durationtxt.setVisibility(View.VISIBLE);
            }
            // The text is set even while the value is hidden, so the row always holds the current
            // item's delay.
            holder.timedur.setText(item.getResourceUri());

            return convertView;
        }

        /**
         * Caches the seven lookups, so recycled rows skip findViewById; setTag in the constructor
         * is what getView relies on.
         */
        class ViewHolder {
            TextView timediff, datelist, timedur, nameval, permisstype, Durationtxt, date_text;

            public ViewHolder(View view) {
                timediff = view.findViewById(R.id.timediff);
                datelist = view.findViewById(R.id.datelist);
                timedur = view.findViewById(R.id.timedur);
                nameval = view.findViewById(R.id.Delay);
                permisstype = view.findViewById(R.id.permisstype);
                Durationtxt = view.findViewById(R.id.Duration);
                date_text = view.findViewById(R.id.date_text);
                view.setTag(this);
            }
        }
    }

    /**
     * Examples: status "null" opens the permission form with "true"; status "1" with "P" opens it
     * with "true"; "1" with "A" opens the leave form with "false"; "1" with any other type opens
     * the permission form with "false"; any other status opens the leave form with "true" for "A"
     * and shows the not-allowed toast otherwise.
     */
    private void open(Item item) {
        if (item.getStatusID().equals("null")) { //no status
            setBundle(item, new PermissionRequestFragment(), "true");
        } else {
            if (item.getStatusID().equals("1")) {
                switch (item.getTypeType()) {
                    case "P":
                        setBundle(item, new PermissionRequestFragment(), "true"); //true value to make set spinner value to permission
                        break; //open permission fragment
                    case "A":
                        setBundle(item, new LeaveRequestFragment(), "false");
                        break; //open leave fragment
                    default:
                        setBundle(item, new PermissionRequestFragment(), "false");
                        break; //open permission fragment
                }
            } else {
                if (item.getTypeType().equals("A")) {
                    setBundle(item, new LeaveRequestFragment(), "true");
                } else { //not allowed to open
                    Toast.makeText(getContext(), getResources().getString(R.string.NotAllowed), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Every value is passed as a string. Eid comes from the session login data; all the other
     * values come from the item except the setspinner flag.
     */
    private void setBundle(Item item, Fragment fragment, String setspinner) {/// opening permission or leave fragment based on Type
        final Bundle bundle = new Bundle();
        bundle.putString("Eid", Session.getlogindata().get("FK_EmployeeId")); //get Eid
        bundle.putString("Pid", item.getFK_PermId());//permission id
        bundle.putString("Pstart", item.getPermStart());//get permission or leave start
        bundle.putString("Pend", item.getPermEnd());//permission end
        bundle.putString("remarks", item.getremarks());//single delay remark
        bundle.putString("Mdate", item.getM_DATE());//permission date
        bundle.putString("setspinner", setspinner);// set spinner value

        fragment.setArguments(bundle);
        openFadeFragment(fragment);
    }

    private void openFadeFragment(Fragment fragment) {
        if (fragment != null) {
            // Uses the activity's support fragment manager through a cast, so the host context
            // must be an AppCompatActivity; it also adds to the back stack.
            FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_frame, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Turns density-independent pixels into pixels for the current screen. At density 2.0, dp(100)
     * gives 200, and the int cast drops any fraction.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    /**
     * Closes the dialog and the overlay; this fragment keeps no handle on the running task, so it
     * cannot stop it here.
     */
    @Override
    public void onCancel(DialogInterface arg0) {
        arg0.cancel();
        mProgressHUD.dismiss();

    }

    /**
     * A non-static inner class, so it reads and writes the fragment's Session, result, mAppList,
     * mAdapter and mProgressHUD. Its own onCancel cancels the task with interruption.
     */
    public class GetReasonsArray extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

        private Context context;

        public GetReasonsArray(Context c) {
            this.context = c;
        }


        @Override
        protected void onPreExecute() {
            SessionManager session = new SessionManager(context); //getting context session
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            // Needs the start and end dates in that order as yyyy-MM-dd strings; fewer than two
            // parameters throws before the try block.
            String sdate = params[0];
            String edate = params[1];

            try {

                WebserviceCall wsc = new WebserviceCall(context);
                // The employee id comes from the fragment's session login data, not from the
                // session built in onPreExecute.
                result = wsc.Mobile_GetEmployeeViolations(Session.getlogindata().get("FK_EmployeeId"), sdate, edate);

            } catch (Exception ex) {
                // Any failure, including a network error, leaves a null result for onPostExecute.
                result = null;
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result12) {
            // Dismiss the progress dialog

            mProgressHUD.dismiss();
            // The overlay is dismissed first so that it closes even when the fragment has
            // detached; the isAdded check then keeps a detached fragment from touching its views
            // or resources.
            if (!isAdded()) return;


            try {
                // Parses the shared result field, which holds the same string that doInBackground
                // returned.
                JSONObject jRoot = new JSONObject(result);
                // The reply must carry a Success flag, then Data.EmployeeViolations on success or
                // Message on failure; a missing key throws into the catch block.
                boolean successflag = jRoot.getBoolean("Success");


                if (successflag) { //Success
                    JSONObject jData = jRoot.getJSONObject("Data");
                    // Cleared only after Success and Data are read, so each new search replaces
                    // the list rather than adding to it.
                    mAppList.clear();
                    JSONArray jViolation = jData.getJSONArray("EmployeeViolations");

                    // Iterate through the violations storage elements
                    for (int a = 0; a < jViolation.length(); a++) {
                        // Every listed key is required; one missing key throws, leaving the list
                        // partly filled and the adapter not notified.
                        JSONObject jRec = jViolation.getJSONObject(a);

                        String name = jRec.getString("EmployeeName");
                        String nameval = jRec.getString("PermissionId");
                        String timediff = jRec.getString("DURATION");
                        String datelist = jRec.getString("Description");
                        String timedur = jRec.getString("delay");
                        String nameval2 = jRec.getString("FK_StatusId");
                        String nameval3 = jRec.getString("Remark");
                        String nameval4 = jRec.getString("Type"); //permission type P or leave
                        String nameval5 = jRec.getString("M_DATE");
                        String nameval6 = jRec.getString("EmployeeArabicName");//employee arabic name
                        String permdesc = jRec.getString("PermEnd");//permission end time
                        String permtype = jRec.getString("PermStart");//permission start time
                        String permDescTitle = jRec.getString("PermType"); //permission type Description
                        String FK_PermId = jRec.getString("FK_PermId");//permission id

                        // Mapping used by the adapter and open: delay becomes ResourceUri (the
                        // shown duration), Type becomes TypeType (used for routing and view type),
                        // and PermType becomes Type (the label shown).
                        Item item = new Item();
                        item.setName(name);
                        item.setid(nameval);
                        item.setextension(timediff);
                        item.setDesc(datelist);
                        item.setResourceUri(timedur);
                        item.setStatusID(nameval2);
                        item.setremarks(nameval3);
                        item.setTypeType(nameval4);//permission type P or leave
                        item.setM_DATE(nameval5);
                        item.setnamearabic(nameval6);
                        item.setPermEnd(permdesc);
                        item.setPermStart(permtype);
                        item.setType(permDescTitle);
                        item.setFK_PermId(FK_PermId); //set permission id
                        mAppList.add(item); /// adding item to the list
                    }
                    // set the data list to listview
                    mAdapter.notifyDataSetChanged();
                } else { //no data
                    // On a failure reply the list is emptied, the server message is shown, and the
                    // message is sent to the error log task with a page label.
                    mAppList.clear(); //clear arraylist when no data exist
                    mAdapter.notifyDataSetChanged();
                    String Statuserror = jRoot.getString("Message");
                    Toast.makeText(getActivity(), Statuserror, Toast.LENGTH_LONG).show();
                    Session.errorlogfile = Statuserror;
                    new starterrorlog(getActivity()).execute(Session.errorlogfile, "SelfServices request page");

                }

            } catch (Exception ex) { //convert error
                // The converted exception is only stored in the session; unlike the failure
                // branch, no log task is started.
                Session.errorlogfile = Session.converterror(ex);
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }


        }

        @Override
        public void onCancel(DialogInterface arg0) {
            cancel(true);
        }


    }

    /**
     * Runs each time the fragment becomes visible, so a language changed elsewhere is applied
     * before this screen is used again.
     */
    @Override
    public void onStart() {
        super.onStart();
        setLocale(); ////call setlocale
    }

    /**
     * Updates the shared resources only when the session locale differs from the current one,
     * checking the first entry of the locale list on API 24 and later and the older locale field
     * before that.
     */
    public void setLocale() {
        final Resources resources = getResources();
        final Configuration configuration = resources.getConfiguration();
        final Locale locale = getLocale(getContext());
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (!configuration.getLocales().get(0).equals(locale)) {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, null);
            }

        } else {
            if (!configuration.locale.equals(locale)) {
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, null);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the session locale, since a system configuration change can replace it.
        setLocale();
    }

    /**
     * "1" maps to Arabic and "0" to English; any other stored value is used directly as the
     * language code.
     */
    public Locale getLocale(Context context) {
        final String lag = Session.getLangDetails();

        String language = lag;
        switch (lag) {
            case "1":
                language = "ar";
                break;
            case "0":
                language = "en";
                break;
        }

        Context applicationContext = context.getApplicationContext();

        return new Locale(language);
    }

}
