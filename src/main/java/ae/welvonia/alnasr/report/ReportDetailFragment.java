/*
 * Shows a report document in a WebView by wrapping its address in an embedded document-viewer URL,
 * behind a loading dialog that closes once a page has content or after one retry. The header has
 * two buttons. One returns to the reports list. The other runs a background web-service call that
 * stores the employee's current schedule in the session and then shows it in a full-screen popup.
 * The session's language is applied again to the resources each time the fragment starts or the
 * configuration changes. A separate helper can send a finished page to the system print service.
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
import android.net.Uri;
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

public class ReportDetailFragment extends Fragment {
    public SessionManager Session;
    ImageView logoutbut,announcement;
    Dialog dialog_change;
    /**
     * Shown before the first load and shared with the WebViewClient, which closes it. It is also
     * closed at once in the offline branch.
     */
    ProgressDialog progressBar;
    private WebView webview;
    String urlval;
    /**
     * Set to false before each fresh load, so a blank first render gets exactly one reload.
     */
    private boolean viewerReloaded;

    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState) {
        final View rootview = inflater.inflate(R.layout.reportsdetails, container, false);

        // Replaces the process-wide default handler each time the view is created, so crashes on
        // any thread go to this handler from then on.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(),"Report Details Page"));

        Bundle bundle = this.getArguments();
        // The fragment must be created with an arguments bundle holding "urlval". With no
        // arguments, getArguments() returns null and this line throws.
        urlval = bundle.getString("urlval");

        // One dialog instance is created here and reused by every load error, which overwrites its
        // title and message each time.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        webview = (WebView) rootview.findViewById(R.id.webviewid);

        Session = new SessionManager(getContext());

        RelativeLayout headerid = (RelativeLayout) rootview.findViewById(R.id.headerid);
        Session.setimage(getActivity(), headerid);

        logoutbut = (ImageView)rootview.findViewById(R.id.logoutImv);
        announcement = (ImageView)rootview.findViewById(R.id.announcementImv);

        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Runs the web-service call off the main thread. The popup opens only from
                // onPostExecute, once the session has been filled.
                new showpopupsync().execute();
            }
        });

        announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Replaces the content of root_frame without adding to the back stack, so Back
                // does not return to this report.
                Fragment fragment = new ReportsFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.root_frame, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();
            }
        });

        // JavaScript is enabled because the embedded viewer page renders the document with
        // scripts.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        progressBar = ProgressDialog.show(getActivity(), "", "Loading...");

        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link the user follows inside this WebView instead of passing it to
                // an external browser. Returning true tells the WebView this method has handled
                // the load.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String google = "https://docs.google.com/gview?embedded=true&url=";
                // An empty page means the viewer did not render yet, so load it again once; the
                // dialog is dismissed after that reload or once a page with content has finished.
                if(webview.getContentHeight() == 0 && !viewerReloaded)
                {
                    viewerReloaded = true;
                    // The address is rebuilt from urlval rather than reusing the finished url, so
                    // the retry loads the same viewer request as the first attempt.
                    String finalUrl = google + Uri.encode(urlval);
                    webview.loadUrl(finalUrl);
                }
                else{
                    // This is reached on the retry's finish even if the page is still blank,
                    // because viewerReloaded is now true. Example: height 0 on the first finish
                    // causes a reload; height 0 on the second finish closes the dialog.
                    if(progressBar.isShowing())
                    {
                        progressBar.dismiss();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Uses the error description supplied by the WebView as the message. The OK button
                // has no action beyond closing the dialog.
                alertDialog.setTitle(getResources().getString(R.string.Error));
                alertDialog.setMessage(description);
                alertDialog.setButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                });
                alertDialog.show();
            }
        });

        String status = NetworkUtil.getConnectivityStatusString(getContext());
        // Only this exact status text counts as offline. Any other string returned by NetworkUtil
        // goes on to load the page.
        if(status.equals("Not connected to Internet"))
        {
            progressBar.dismiss();
            Toast.makeText(getContext(), status, Toast.LENGTH_LONG).show();
        }
        else {
            String google = "https://docs.google.com/gview?embedded=true&url=";

            // urlval is encoded and appended after "url=", so any "&" parameters inside it stay
            // part of the report address.
            String finalUrl = google + Uri.encode(urlval);

            viewerReloaded = false;
            webview.loadUrl(finalUrl);
        }

        return rootview;
    }

    private void setWebViewClient()
    {
        // Sets up a client that prints each page as soon as it finishes loading. Replacing the
        // client this way also removes the reload-and-dismiss logic installed in onCreateView.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url)
            {
                PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                // The adapter is created from the WebView that just finished, so the print job
                // holds the rendered page as it stands now.
                PrintDocumentAdapter printDocumentAdapter = view.createPrintDocumentAdapter();
                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
                builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);
                builder.setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE);
                printManager.print("test", printDocumentAdapter, builder.build());
                // Clears the fragment's reference once the job is handed to the print manager. Any
                // later use of the webview field will see null.
                webview = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning false lets the WebView load the link itself, and that load triggers
                // another print when it finishes.
                return false;
            }
        });
    }

    public void showpopup() {

        // The popup depends on the session already holding popup data, which showpopupsync stores
        // before it calls this method.
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);


        ImageView gm_pic = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);
        TextView emp_name = (TextView) dialog_change.findViewById(R.id.employeename);
        TextView emp_num = (TextView) dialog_change.findViewById(R.id.employeenum);
        TextView intime = (TextView) dialog_change.findViewById(R.id.intime);
        TextView schedule = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
        TextView expectout = (TextView) dialog_change.findViewById(R.id.ExpectOutValue);
        TextView scheduleval = (TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);

        emp_name.setText(Session.getlogindata().get("Full_Name"));
        emp_num.setText(getResources().getString(R.string.EmployeeNo) + Session.getlogindata().get("UserType"));
        // Shows two stored values on separate lines of the same text view.
        intime.setText(Session.getpopupdata().get("InTimeValue") + "\n" + Session.getpopupdata().get("outval"));

        schedule.setText(Session.getpopupdata().get("ScheduleValue"));
        expectout.setText(Session.getpopupdata().get("ExpectOutValue"));
        scheduleval.setText(Session.getpopupdata().get("ScheduleTypeValue"));

        // The company logo is stored in the session as Base64 text. The decoded bytes are handed
        // to Glide, which turns them into a bitmap.
        byte[] decodedString = Base64.decode(Session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(this).asBitmap().load(decodedString).into(gm_pic);

        ImageView img_exit = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);

        img_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_change.cancel();
            }
        });

        dialog_change.show();
    }

    /**
     * Also acts as the HUD's cancel listener, so dismissing the HUD cancels the task.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
        public String result;
        String TokenNo;
        ProgressHUD mProgressHUD;

        @Override
        protected void onPreExecute() {
            // The HUD is cancelable and passes this task as its cancel listener.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Loading");
                try {
                    WebserviceCall Webcall = new WebserviceCall(getContext());
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    // Formats the device's current local time as year-month-day 'T'
                    // hour:minute:second, with no zone or milliseconds. The English locale keeps
                    // the digits ASCII whatever language the app is using.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String MobileDate = df.format(c.getTime());

                    String Security_Token = Session.getcompanydata().get("KEY_SECURITY_TOKEN");

                    // The result is either the raw JSON reply, or the generic error text set in
                    // the catch below.
                    result = Webcall.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"), MobileDate);
                } catch (Exception e) {
                    result = "There was a problem processing your request";
                    e.printStackTrace();
                    return result;
                }
                try {

                    // The result ends up as "Success", the server's Message text, or the generic
                    // error text. Only "Success" leads to the popup.
                    JSONObject json1 = new JSONObject(result);

                    Boolean success = Boolean.valueOf(json1.getBoolean("Success"));

                    if (success)
                    {
                        JSONObject jobj_data = json1.getJSONObject("Data");
                        JSONArray jobj_schedule = jobj_data.getJSONArray("EmployeeSchedule");

                        // Each entry overwrites the session's popup data, so the last schedule
                        // entry is the one shown. An empty array still returns "Success" and
                        // leaves earlier popup data in place.
                        for (int i = 0; i < jobj_schedule.length(); i++)
                        {
                            JSONObject json_inner = jobj_schedule.getJSONObject(i);
                            // Each value is prefixed with a localized label from resources, so the
                            // popup text follows the current locale.
                            String intime = getResources().getString(R.string.INTime) + json_inner.getString("InTimeValue");
                            String ScheduleTypetime = getResources().getString(R.string.ScheduleType) + json_inner.getString("ScheduleTypeValue");
                            String ExpectOuttime = getResources().getString(R.string.ExpectedOut) + json_inner.getString("ExpectOutValue");
                            String OutTime = getResources().getString(R.string.OutTime) + json_inner.getString("OutTimeValue");
                            String ShiftValue = json_inner.getString("ScheduleValue") + "\n" + json_inner.getString("TimeVal");
                            String schedule = getResources().getString(R.string.Schedule) + ShiftValue;

                            Session.popupdata(intime, ScheduleTypetime, ExpectOuttime, schedule, OutTime);
                        }
                        result = "Success";
                    }
                    else {
                        result = json1.getString("Message");
                    }
                }
                catch (JSONException e) {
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
        protected void onProgressUpdate(String... text) {
            mProgressHUD.setMessage(text[0]);
            super.onProgressUpdate(text);
        }

        @Override
        protected void onPostExecute(final String result) {
            // The HUD is closed before the attachment check, so it closes even when the fragment
            // has left.
            mProgressHUD.dismiss();
            // Returns before anything that needs a context or resources, because these are not
            // available once the fragment is detached.
            if (!isAdded()) return;
            if(result.equals("Success"))
            {
                showpopup();
            }
            else
            {
                // Any result other than "Success", including a server message, shows the same
                // generic toast.
                Toast.makeText(getContext(),getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface arg0) {
            // Passing true interrupts the background thread. After cancellation AsyncTask skips
            // onPostExecute, so the HUD has to be dismissed here.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Applying the locale again on start keeps the fragment's strings in the stored language
        // after the system resets the configuration.
        setlocale();
    }

    public void setlocale()
    {
        Resources res=getResources();
        Configuration conf = res.getConfiguration();
        Locale loc = this.getLocale(getContext());
        // From Android N the configuration holds a list of locales, and only the first one is
        // compared. Older versions compare the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(!conf.getLocales().get(0).equals(loc))
            {
                conf.setLocale(loc);
                // Passing null display metrics keeps the current metrics and changes only the
                // configuration.
                res.updateConfiguration(conf, null);
            }
        }
        else
        {
            if(!conf.locale.equals(loc)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(loc);
                }
                res.updateConfiguration(conf, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setlocale();
    }

    public Locale getLocale(Context context) {
        // setdata must not be null, since a switch on a null String throws NullPointerException.
        // Example: "1" gives Locale("ar"), "0" gives Locale("en").
        String setdata = Session.getLangDetails();
        // Unknown values are used as the language code unchanged
        String Language = setdata;
        switch (setdata) {
            case "1":
                Language = "ar";
                break;
            case "0":
                Language = "en";
                break;
            default:
                break;
        }
        return new Locale(Language);


}
}
