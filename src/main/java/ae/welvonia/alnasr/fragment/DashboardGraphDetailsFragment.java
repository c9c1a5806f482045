/*
 * Shows an attendance pie chart for a date range and for the classification picked in a spinner,
 * and a popup with the employee's current schedule. onCreateView wires the views and sets the
 * range to the six months ending today. It also starts a DashboardTypeAsyncTask that is given the
 * root view. Picking a spinner item or tapping the refresh icon runs TimeConsumingTask, which
 * fetches chart JSON on a background thread into the shared field result and builds the chart in
 * onPostExecute. The logoutbut icon runs showpopupsync, which stores schedule strings through
 * SessionManager, and showpopup then reads them back.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.DashboardActivity;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.errorsend.starterrorlog;
import ae.welvonia.alnasr.manager.ManagerServiceActivity;
import ae.welvonia.alnasr.model.Classification;
import ae.welvonia.alnasr.network.DashboardTypeAsyncTask;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.selfservice.selfservice;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardGraphDetailsFragment extends Fragment {

    /**
     * Both hold the range as yyyy-MM-dd text. The picker listeners and Utils.showDatePicker write
     * them, and both fetch paths read them back as the first two request arguments.
     */
    public TextView startdate;
    public TextView enddate;
    /**
     * Written by TimeConsumingTask.doInBackground and read in its onPostExecute; showpopupsync
     * declares its own field of the same name, which hides this one inside that class.
     */
    String result;
    View rootView;
    Dialog dialog_change;
    SessionManager Session;
    private Spinner permissiontype;
    private ImageView getlist;
    ProgressHUD mProgressHUD;
    ImageView announcement, logoutbut;
    private RelativeLayout startDateRlay;
    private ImageView startImv;
    private ImageView endImv;
    private RelativeLayout endDateRlay;

    /**
     * Puts the picked parts on a Calendar set to now; DatePicker months are zero-based like
     * Calendar.MONTH, so month index 0 formats as "01".
     */
    public DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date picked = c.getTime();
            String formatted = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(picked);
            startdate.setText(formatted);
        }
    };

    /**
     * Same as datePickerListener, but writes to the end date view.
     */
    public DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date picked = c.getTime();
            String formatted = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(picked);
            enddate.setText(formatted);
        }
    };

    /**
     * API 23 and later resolve the color through Context.getColor; older versions use the
     * deprecated Resources.getColor. Both return the color as an ARGB int.
     */
    public static int getColorWrapper(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        } else {
            //noinspection deprecation
            return context.getResources().getColor(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.graph, container, false);
        Session = new SessionManager(rootView.getContext());
        RelativeLayout rvv = (RelativeLayout) rootView.findViewById(R.id.headerid);

        Session.setimage(getActivity(), rvv);
        startdate = (TextView) rootView.findViewById(R.id.startdateid);
        enddate = (TextView) rootView.findViewById(R.id.enddateid);

        getlist = (ImageView) rootView.findViewById(R.id.getlist);

        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        announcement = (ImageView) rootView.findViewById(R.id.announcementImv);

        permissiontype = (Spinner) rootView.findViewById(R.id.permissiontype);
        startDateRlay = rootView.findViewById(R.id.startDateRlay);
        startImv = rootView.findViewById(R.id.startDateImv);
        endImv = rootView.findViewById(R.id.endDateImv);
        endDateRlay = rootView.findViewById(R.id.endDateRlay);
        // Both branches store the selected id first, so the later
        // getcreatedropvalue().get("KEY_dropva") reads this selection. Id "0" only stores the
        // value, while any other id also starts a fetch.
        permissiontype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            Classification cn;
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cn = (Classification) parent.getItemAtPosition(position);
                if(cn.getId().equals("0")){
                    Session.createdropvalue(cn.getId());
                }else {
                    Session.createdropvalue(cn.getId());
                    // A fetch is skipped only when both texts still equal their placeholder
                    // strings; onCreateView fills both with dates, so this normally passes.
                    if (!startdate.getText().equals(getResources().getString(R.string.StartDate)) || !enddate.getText().equals(getResources().getString(R.string.EndDate))) {
                        TimeConsumingTask t = new TimeConsumingTask();
                        t.execute(startdate.getText().toString(), enddate.getText().toString(), Session.getcreatedropvalue().get("KEY_dropva"));
                    }

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Calendar c = Calendar.getInstance();

        // dt_from is taken before the subtraction and so holds now; despite the names, it becomes
        // the end of the range and dt_to becomes the start.
        Date dt_from = c.getTime();

        // Calendar.add moves back into the previous year when the month index is below six, and it
        // clamps the day, so the 31st becomes the last day of a shorter month.
        c.add(Calendar.MONTH, -6);

        Date dt_to = c.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String startdata = dateFormat.format(dt_to);

        String endata = dateFormat.format(dt_from);//current date
        startdate.setText(startdata);
        enddate.setText(endata);

        // The text, its row and its icon all open the same picker, so any part of the row can be
        // tapped.
        startdate.setOnClickListener(e -> pickStartDate());
        startDateRlay.setOnClickListener(e -> pickStartDate());
        startImv.setOnClickListener(e -> pickStartDate());

        // Uses the same guard and arguments as the spinner handler; the third argument is whatever
        // selection the session last stored.
        getlist.setOnClickListener(v -> {
            if (!startdate.getText().equals(getResources().getString(R.string.StartDate)) || !enddate.getText().equals(getResources().getString(R.string.EndDate))) {
                TimeConsumingTask t = new TimeConsumingTask();
                t.execute(startdate.getText().toString(), enddate.getText().toString(), Session.getcreatedropvalue().get("KEY_dropva"));
            }
        });

        enddate.setOnClickListener(e -> pickEndDate());
        endDateRlay.setOnClickListener(e -> pickEndDate());
        endImv.setOnClickListener(e -> pickEndDate());

        // Does not end the session here; it runs showpopupsync, which loads the schedule and then
        // opens the popup.
        logoutbut.setOnClickListener(v -> {
            showpopupsync t = new showpopupsync();
            t.execute();
        });

        announcement.setOnClickListener(v -> {

            // The package code is read again for each comparison; a code other than the three
            // listed starts nothing.
            if (Session.getcompanydata().get("KEY_PKG_CODE").equals("01")) {
                startActivity(new Intent(getActivity(), DashboardActivity.class));
            } else if (Session.getcompanydata().get("KEY_PKG_CODE").equals("02")) {
                startActivity(new Intent(getActivity(), selfservice.class));
            } else if (Session.getcompanydata().get("KEY_PKG_CODE").equals("03")) {
                startActivity(new Intent(getActivity(), ManagerServiceActivity.class));
            }
        });
        DashboardTypeAsyncTask dashbodTypeTask = new DashboardTypeAsyncTask(rootView.getContext(), rootView, "1");
        dashbodTypeTask.execute();
        return rootView;
    }

    private void pickEndDate() {
        // Mirrors pickStartDate, with the two text views swapped and the flag set to false.
        Utils.showDatePicker(requireActivity(), enddate, false, startdate);
    }

    private void pickStartDate() {
        Utils.showDatePicker(requireActivity(), startdate, true, enddate);
    }
    //region Popup
    public void showpopup() {
        // A new full-screen translucent dialog is built on each call and kept in dialog_change so
        // the close icon's listener can cancel it. Its values come from what showpopupsync stored
        // with Session.popupdata.
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);
        ImageView sc = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);
        TextView sc5 = (TextView) dialog_change.findViewById(R.id.employeename);
        TextView sc6 = (TextView) dialog_change.findViewById(R.id.employeenum);
        TextView sc7 = (TextView) dialog_change.findViewById(R.id.intime);
        TextView sch = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
        TextView exp = (TextView) dialog_change.findViewById(R.id.ExpectOutValue);
        TextView schdu = (TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);

        sc5.setText(Session.getlogindata().get("Full_Name"));
        // The localized label is followed by the login "UserType" value.
        sc6.setText(getResources().getString(R.string.EmployeeNo) + Session.getlogindata().get("UserType"));
        // The in-time and out-time strings go into one view on two lines, read under the keys as
        // stored in the session.
        sc7.setText(Session.getpopupdata().get("InTimeValue") + "\n" + Session.getpopupdata().get("outval"));
        sch.setText(Session.getpopupdata().get("ScheduleValue"));

        exp.setText(Session.getpopupdata().get("ExpectOutValue"));
        schdu.setText(Session.getpopupdata().get("ScheduleTypeValue"));
        // The company logo is kept in the session as Base64 text; flag 0 is Base64.DEFAULT. Glide
        // decodes the bytes as a bitmap and ties the load to this fragment's lifecycle.
        byte[] bb = Base64.decode(Session.getcompanydata().get("KEY_Cust_Log"), 0);
        Glide.with(DashboardGraphDetailsFragment.this)
                .asBitmap()
                .load(bb)
                .into(sc);
        ImageView basicExample = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);

        basicExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_change.cancel();
            }
        });
        dialog_change.show();
    }
    // endregion

    private SpannableString generateCenterSpannableText() {

        // Builds the chart's center label from the localized attendance string.
        SpannableString s = new SpannableString(getResources().getString(R.string.Attendance));

        s.setSpan(new RelativeSizeSpan(1.7f), 0, 0, 0);
        // The color span covers every character of the label; EXCLUSIVE_EXCLUSIVE keeps it from
        // growing over text inserted at either edge.
        s.setSpan(new ForegroundColorSpan(getColorWrapper(getContext(), R.color.blackColor)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * CHART
     */
    public class TimeConsumingTask extends AsyncTask<String, String, String>
            implements DialogInterface.OnCancelListener {
        /**
         * Both hold the last chart item parsed; TotCount is also what doInBackground returns.
         */
        String TotCount;
        String ChartDescription;
        /**
         * This task's own HUD, separate from the fragment field of the same name.
         */
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            // The HUD is cancelable and gets this task as its cancel listener, so dismissing it
            // runs onCancel and stops the task.
            mProgressHUD = ProgressHUD.show(getContext(), "Connecting", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... str) {


            // Arguments arrive in the order start date, end date, selection id.
            String strseart = str[0];
            String strsend = str[1];

            String dropva = str[2];


            {
                try {
                    publishProgress("Loading");
                    WebserviceCall w = new WebserviceCall(getContext());
                    // Writes the fragment's result field off the main thread; AsyncTask makes that
                    // write visible to onPostExecute.
                    result = w.Mobile_GetDashBoardAttendance(strseart, strsend, dropva);
                } catch (Exception e) {
                    TotCount = null;
                    e.printStackTrace();

                }
            }
            // onPostExecute ignores this return value and reads result instead.
            return TotCount;


        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Update progress
            mProgressHUD.setMessage(progress[0]);
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String file_url) {

            // The HUD is dismissed before the isAdded check so it closes even when the fragment
            // has left. Returning early avoids getResources, which throws on a detached fragment.
            mProgressHUD.dismiss();
            if (!isAdded()) return;
            ArrayList<String> temp_Description;
            try {

                System.out.println(" result   ---->>>" + result);

                {

                    try {


                        temp_Description = new ArrayList<String>();
                        ArrayList<Entry> temp_Count = new ArrayList<Entry>();

                        JSONObject j = new JSONObject(result);
                        // When Success is false, the Message is shown and logged, and the chart is
                        // still set up below with empty lists.
                        Boolean istr = j.getBoolean("Success");
                        if (istr) {

                            JSONArray posts = j.getJSONObject("Data").getJSONArray("Chart");
                            for (int i = 0; i < posts.length(); i++) {
                                JSONObject post = posts.getJSONObject(i);
                                TotCount = post.optString("number");
                                ChartDescription = post.optString("descrip");
                                temp_Description.add(ChartDescription);
                                // Each item's x index is i, matching its label's position in
                                // temp_Description; for example, numbers "12" and "4" give entries
                                // (12,0) and (4,1). Non-integer text throws NumberFormatException,
                                // which the outer catch turns into a generic toast.
                                temp_Count.add(new Entry(Integer.valueOf(TotCount), i));

                            }
                        } else {
                            String str = j.getString("Message");

                            Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();

                            // The message is kept in Session.errorlogfile and sent by
                            // starterrorlog with a page label.
                            Session.errorlogfile = str;
                            starterrorlog f = new starterrorlog(getActivity());
                            f.execute(Session.errorlogfile, "Attendence DashboardActivity board   page");
                        }

                        PieChart mChart = (PieChart) rootView.findViewById(R.id.chart);

                        // Extra padding in pixels on the left, top, right and bottom around the
                        // pie.
                        mChart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);

                        mChart.setDragDecelerationFrictionCoef(0.95f);

                        mChart.setDrawHoleEnabled(true);

                        mChart.setHoleColor(getContext().getResources().getColor(R.color.whiteColor));

                        mChart.setTransparentCircleColor(getContext().getResources().getColor(R.color.hole_trans));

                        // Alpha 0 hides the translucent ring around the hole.
                        mChart.setTransparentCircleAlpha(0);

                        mChart.setHoleRadius(30f);

                        // With rotation off, a drag does not spin the pie, and tapping a slice
                        // still highlights it.
                        mChart.setRotationEnabled(false);

                        mChart.setHighlightPerTapEnabled(true);

                        // Loads the bundled font from assets; it is used for the legend, the
                        // center text and the slice values.
                        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/elmessiri_regular.otf");
                        SpannableString s = new SpannableString(getResources().getString(R.string.Attendance));

                        s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        Legend l = mChart.getLegend();
                        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
                        l.setTypeface(tf);

                        mChart.setCenterText(generateCenterSpannableText());
                        mChart.setCenterTextTypeface(tf);


                        // Slices show shares of the total, so counts 12 and 4 show as 75 and 25.
                        mChart.setUsePercentValues(true);

                        PieDataSet set1 = new PieDataSet(temp_Count, "");

                        // The formatter drops the fraction and appends " %"; DecimalFormat rounds
                        // half-even, so 66.667 shows as "67 %".
                        set1.setValueFormatter(new DecimalRemover(new DecimalFormat("###,###,###")));

                        set1.setSliceSpace(3f);

                        set1.setSelectionShift(5f);

                        set1.setValueTypeface(tf);

                        // Only two colors are given, and the data set reuses them by index, so a
                        // third slice takes the first color again.
                        ArrayList<Integer> colors = new ArrayList<Integer>();
                        colors.add(Color.parseColor("#545c71"));
                        colors.add(Color.parseColor("#EA635E"));

                        set1.setColors(colors);


                        // The labels are passed beside the data set and are matched to entries
                        // through each entry's x index.
                        PieData data = new PieData(temp_Description, set1);

                        mChart.setCenterTextColor(Color.parseColor("#000000"));
                        mChart.setData(data);
                        data.setValueTextSize(15f);
                        mChart.setDescription("");
                        data.setValueTextColor(Color.WHITE);
                        // The 2000 ms vertical animation also triggers the first draw of the new
                        // data.
                        mChart.animateY(2000);

                    } catch (JSONException e) {


                        // Logs the parse error, then parses result again to read
                        // APIDATA.Error.Message. If result is not JSON or lacks those keys, the
                        // new exception goes to the outer catch.
                        Session.errorlogfile = Session.converterror(e);
                        starterrorlog f = new starterrorlog(getActivity());
                        f.execute(Session.errorlogfile, "Attendence DashboardActivity board   page");
                        JSONObject json1 = new JSONObject(result);
                        JSONObject j1 = json1.getJSONObject("APIDATA");

                        JSONObject jj = j1.getJSONObject("Error");

                        String str = jj.optString("Message");
                        e.printStackTrace();

                    }
                }

            } catch (Exception e) {

                // Any other failure, including a bad number, is logged and reported with the
                // generic localized message.
                Session.errorlogfile = Session.converterror(e);
                starterrorlog f = new starterrorlog(getActivity());
                f.execute(Session.errorlogfile, "Attendence DashboardActivity board   page");
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();

                e.printStackTrace();

            }

            // Passes the fragment's result rather than the file_url parameter.
            super.onPostExecute((result));
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) interrupts the background thread, and AsyncTask then skips
            // onPostExecute, so the chart keeps its previous state.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    /**
     * A PercentFormatter whose output comes from the given DecimalFormat instead of the parent's
     * formatting.
     */
    public class DecimalRemover extends PercentFormatter {
        protected DecimalFormat mFormat;

        public DecimalRemover(DecimalFormat f) {
            mFormat = f;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Example: with pattern "###,###,###", a value of 1234.6 gives "1,235 %".
            return mFormat.format(value) + " %";
        }
    }

    /**
     * Fetches the employee's current schedule for the present moment, then opens showpopup if that
     * succeeds.
     */
    public class showpopupsync extends AsyncTask<String, String, String>
            implements DialogInterface.OnCancelListener {

        String TokenNo;
        ProgressHUD mProgressHUD;
        public String result;

        @Override
        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... str) {


            {
                try {
                    publishProgress("Loading");
                    WebserviceCall w = new WebserviceCall(getContext());
                    Calendar now = Calendar.getInstance();
                    System.out.println("Current time => " + now.getTime());
                    // Device local time with no zone suffix.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String strneo = format.format(now.getTime());
                    String security_token = Session.getcompanydata().get("KEY_SECURITY_TOKEN");

                    // The employee id comes from the login data and is sent with the formatted
                    // timestamp.
                    result = w.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"), strneo);
                    JSONObject j = new JSONObject(result);

                    Boolean istr = j.getBoolean("Success");
                    if (istr) {

                        JSONObject jj = j.getJSONObject("Data");

                        JSONArray posts = jj.getJSONArray("EmployeeSchedule");
                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject post = posts.getJSONObject(i);

                            // Each value is prefixed with its localized label; the schedule text
                            // is followed by TimeVal on a new line. Session.popupdata is called
                            // once per schedule item.
                            String inval = getResources().getString(R.string.INTime) + post.getString("InTimeValue");
                            String schduleval = getResources().getString(R.string.ScheduleType) + post.getString("ScheduleTypeValue");
                            String exp = getResources().getString(R.string.ExpectedOut) + post.getString("ExpectOutValue");

                            String ouval = getResources().getString(R.string.OutTime) + post.getString("OutTimeValue");
                            String ch = getResources().getString(R.string.Schedule) + post.getString("ScheduleValue") + "\n" + post.getString("TimeVal");

                            Session.popupdata(inval, schduleval, exp, ch, ouval);

                        }
                        // "Success" is a marker checked in onPostExecute. A server Message and the
                        // catch text both take the failure branch there.
                        result = "Success";
                    } else {

                        result = j.getString("Message");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Set on any failure, including missing keys that make getString throw.
                    result = "There was a problem processing your request";
                }
            }
            return result;


        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Update progress
            mProgressHUD.setMessage(progress[0]);
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String file_url) {

            mProgressHUD.dismiss();
            // Stops before showpopup or the toast need an attached fragment.
            if (!isAdded()) return;

            // Any result other than the marker shows the localized generic message, not the server
            // text.
            if (result.equals("Success")) {
                showpopup();
            } else
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request) , Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Same cancel path as TimeConsumingTask: onPostExecute is skipped, so no popup opens.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }
}
