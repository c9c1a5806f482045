/*
 * Shows a daily report PDF inside a WebView and, when the header icon is tapped, fetches the
 * employee's current schedule to show in a popup. onCreateView wires the header buttons, installs
 * a WebViewClient that dismisses the loading dialog or shows errors, and loads the page only when
 * NetworkUtil reports a connection. The showpopupsync task calls the web service off the main
 * thread, stores each schedule entry through SessionManager.popupdata, and on "Success" calls
 * showpopup, which reads those stored values back. setlocale runs from onStart and
 * onConfigurationChanged, so the language chosen in the session is reapplied whenever the fragment
 * starts or the configuration changes.
 */
package ae.welvonia.alnasr.report;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.network.NetworkUtil;
import ae.welvonia.alnasr.network.WebserviceCall;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends Fragment {
    Dialog dialog_change;
    public SessionManager Session;
    private WebView webview ;
    ImageView logoutbut;
    ImageView announcement;
    ProgressDialog progressBar;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The default uncaught-exception handler is process-wide, so this replaces any handler set
        // earlier each time the view is created.
        View view = inflater.inflate(R.layout.reportsdetails, container, false);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(),"Report Page"));
        // One dialog instance is shared by every onReceivedError call, so later errors overwrite
        // the title and message of the same dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        webview = (WebView)view.findViewById(R.id.webviewid);
        Session=new SessionManager(getContext());
        RelativeLayout headerid= (RelativeLayout)view.findViewById(R.id.headerid);
        Session.setimage(getActivity(),headerid);
        logoutbut=(ImageView)view.findViewById(R.id.logoutImv);
        announcement=(ImageView)view.findViewById(R.id.announcementImv);
        // Tapping logoutImv does not log out here; it starts the schedule fetch that ends in
        // showpopup.
        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
               new showpopupsync().execute();
            }
        });
        // Tapping announcementImv replaces the content of root_frame with ReportsFragment, which
        // removes this fragment from that container.
        announcement.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                Fragment reportfragment=new ReportsFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.root_frame, reportfragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();

            }
        });

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
         // The modal loading dialog stays up until onPageFinished or the offline branch dismisses
         // it.
         progressBar = ProgressDialog.show(getActivity(), "", "Loading...");

        webview.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, final String url)
            {
                // onPageFinished can fire more than once, for example after redirects, so the
                // check keeps dismiss from running on a dialog already closed.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                alertDialog.setTitle(getResources().getString(R.string.Error));
                alertDialog.setMessage(description);
                // The OK handler is empty because pressing the button already closes the dialog.
                alertDialog.setButton(getResources().getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.show();
            }

        });

        String status = NetworkUtil.getConnectivityStatusString(getContext());
        // The check is an exact string comparison with NetworkUtil's status text, so any other
        // status, mobile or wifi, falls through to loading.
        if (status.equals("Not connected to Internet")) {
            progressBar.dismiss();
            Toast.makeText(getContext(), status, Toast.LENGTH_LONG).show();
        } else {

            // The PDF is wrapped in the Google Docs embedded viewer so the WebView renders it as a
            // page.
            String finalUrl = "https://docs.google.com/gview?embedded=true&url="+ "http://203.0.113.10/reportService/files/Employee2_dailyreport.pdf";
            webview.loadUrl(finalUrl);

        }

        return view;
    }

    /**
     * When installed, this client prints each finished page as a borderless, monochrome, landscape
     * job titled "test". Returning false from shouldOverrideUrlLoading lets the WebView load links
     * itself.
     */
    private void setWebViewClient() {
        webview.setWebViewClient(new WebViewClient()
        {

            @Override
            public void onPageFinished(WebView webView, String url)
            {
                PrintManager printManager = (PrintManager) getActivity().
                        getSystemService(Context.PRINT_SERVICE);

                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);

                builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);

                builder.setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE);
                printManager.print("test",printAdapter,builder.build());
                // Clears the fragment's WebView field once the print job has been handed to
                // PrintManager.
                webview=null;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                return false;
            }
        });}

    /**
     * Builds a fullscreen translucent dialog that can be dismissed by touching outside or by the
     * back key. It fills the dialog from three SessionManager maps: login data, the popup data
     * saved by showpopupsync, and company data. It therefore expects showpopupsync to have stored
     * popup data first.
     */
    public void showpopup(){
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);
        ImageView grid_item_iv = (ImageView)dialog_change.findViewById(R.id.grid_item_iv);
        TextView employeename = (TextView)dialog_change.findViewById(R.id.employeename);
        TextView employeenum = (TextView)dialog_change.findViewById(R.id.employeenum);
        TextView intime= (TextView)dialog_change.findViewById(R.id.intime);
        TextView ScheduleValue= (TextView)dialog_change.findViewById(R.id.ScheduleValue);
        TextView ExpectOutValue= (TextView)dialog_change.findViewById(R.id.ExpectOutValue);
        TextView ScheduleTypeValue= (TextView)dialog_change.findViewById(R.id.ScheduleTypeValue);
        employeename.setText(Session.getlogindata().get("Full_Name"));
        employeenum.setText(getResources().getString(R.string.EmployeeNo) +Session.getlogindata().get("UserType"));
        // In-time and out-time share one TextView, separated by a line break.
        String InTime= Session.getpopupdata().get("InTimeValue")+"\n" +Session.getpopupdata().get("outval");
        intime.setText(InTime);
        ScheduleValue.setText(Session.getpopupdata().get("ScheduleValue"));
        ExpectOutValue.setText(Session.getpopupdata().get("ExpectOutValue"));
        ScheduleTypeValue.setText(Session.getpopupdata().get("ScheduleTypeValue"));
        String Cust_Log = Session.getcompanydata().get("KEY_Cust_Log");
        // The company logo is stored as Base64 text; Glide loads the decoded bytes as a bitmap
        // into the popup's image view.
        byte[] decodedString = Base64.decode(Cust_Log, Base64.DEFAULT);
        Glide.with(this).asBitmap()
                .load(decodedString)
                .into(grid_item_iv);

        ImageView btnClose = (ImageView)dialog_change.findViewById(R.id.add_personal_exit);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog_change.cancel();
            }
        });
        dialog_change.show();

    }

    @Override public void onStart() {
        super.onStart();
        setlocale();
    }

    public void setlocale() {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale myLocale=getLocale(getContext());

        // From API 24 the configuration holds a locale list, so the first entry is compared. Older
        // versions expose a single conf.locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(!conf.getLocales().get(0).equals(myLocale)) {
                conf.setLocale(myLocale);
                // The update runs only when the locale differs, which avoids a needless resource
                // reload when the session language is already active.
                res.updateConfiguration(conf, null);
            }

            // prior to N
        } else {
            if(!conf.locale.equals(myLocale)) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    conf.setLocale(myLocale);
                res.updateConfiguration(conf, null);
            }
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setlocale();
    }

    // "1" selects Arabic, "0" English; any other value is used as the language code itself
    public Locale getLocale(Context applicationContext){
        String selecteLanguage=Session.getLangDetails();
        String lang="";
        switch (selecteLanguage){
            case "1":
                lang="ar";
                return new Locale(lang);
            case "0":
                lang="en";
                return new Locale(lang);
        }
        lang=selecteLanguage;
        return new Locale(lang);
    }



    /**
     * The dialog passed to ProgressHUD gets this task as its cancel listener, so cancelling the
     * HUD cancels the request. doInBackground leaves a single status string in the result field:
     * "Success", the server's Message, or a generic error text.
     */
    public  class showpopupsync extends AsyncTask<String , String, String> implements DialogInterface.OnCancelListener  {

        ProgressHUD mProgressHUD;
        public String result;
        String TokenNo;


        @Override
        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this
            );
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

                try {
                    publishProgress("Loading");
                try {
                    WebserviceCall webserviceCall=new WebserviceCall(getContext());
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    // A fixed English locale keeps the timestamp in ASCII digits with the pattern
                    // yyyy-MM-dd'T'HH:mm:ss, even when the UI runs in Arabic.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String dateTimeFormatted = df.format(c.getTime());

                    String TokenNo=Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    result = webserviceCall.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"),dateTimeFormatted);




                } catch (Exception e) {
                    // If the call fails, this text is not valid JSON, so the parse below throws
                    // JSONException and sets the same message again.
                    result="There was a problem processing your request";
                    e.printStackTrace();
                }
                try {
                    JSONObject Root =new JSONObject(result);
                    Boolean Success=Root.getBoolean("Success");

                    // An empty EmployeeSchedule array still yields "Success" but never calls
                    // popupdata, so showpopup displays whatever was stored before.
                    if(Success) {
                        JSONObject Data = Root.getJSONObject("Data");
                        JSONArray STDemployeeInfoArr = Data.getJSONArray("EmployeeSchedule");


                        // popupdata is called once per entry in array order. With three entries,
                        // the last call is made with the third entry's values.
                        for(int i = 0; i<STDemployeeInfoArr.length(); i++) {
                            JSONObject STDemployeeInfoObj = STDemployeeInfoArr.getJSONObject(i);
                            // Each stored value is prefixed with its localized label, so showpopup
                            // can set the text directly without adding labels.
                            String InTimeValue =getResources().getString(R.string.INTime)+STDemployeeInfoObj.getString("InTimeValue");
                            String ScheduleTypeValue =getResources().getString(R.string.ScheduleType) + STDemployeeInfoObj.getString("ScheduleTypeValue");
                            String ExpectOutValue =getResources().getString(R.string.ExpectedOut) + STDemployeeInfoObj.getString("ExpectOutValue");
                            String outval=getResources().getString(R.string.OutTime) + STDemployeeInfoObj.getString("OutTimeValue");
                            String ScheduleValue=getResources().getString(R.string.Schedule) + STDemployeeInfoObj.getString("ScheduleValue")+"\n"+STDemployeeInfoObj.getString("TimeVal");
                            Session.popupdata(InTimeValue,ScheduleTypeValue,ExpectOutValue,ScheduleValue,outval);

                        }
                        result="Success";
                    }else{
                        // A server-side failure keeps the server's Message here, but onPostExecute
                        // shows only the generic problem text for anything other than "Success".
                        result=Root.getString("Message");
                    }
                }catch (JSONException e) {
                    result="There was a problem processing your request";
                    e.printStackTrace();

                }
            } catch (Exception e) {
                result="There was a problem processing your request";
                e.printStackTrace();
            }


            return result;

        }

        @Override protected void onProgressUpdate(String... values) {
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }




        protected void onPostExecute(String result) {
            // The HUD is dismissed before the isAdded check so it closes even when the fragment
            // has been detached meanwhile.
            mProgressHUD.dismiss();
            // getContext and getResources need the fragment to be attached, so a detached fragment
            // shows nothing.
            if (!isAdded()) return;
            if(this.result.equals("Success")){

                showpopup();
            }else{
                Toast.makeText( getContext(), getResources().getString(R.string.problem_process_request) , Toast.LENGTH_LONG).show();

            }
            super.onPostExecute(this.result);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the HUD has to
            // be dismissed here.
            cancel(true);
            mProgressHUD.dismiss();
        }
    }
}
