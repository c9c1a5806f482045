/*
 * Shows a report, whose address arrives in the fragment arguments, inside a WebView through an
 * online document viewer. If the first finished page has no content height, the viewer is loaded
 * once more. Of the two header icons, one runs showpopupsync, which fetches the employee's current
 * schedule, stores it through Session.popupdata and then lets showpopup read it back into a
 * full-screen dialog. The other icon swaps in the self-service reports list. The resource locale
 * is reapplied from the session language setting on start and on configuration changes.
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
import android.util.Log;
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

public class ReportDetailSelfFragment extends Fragment {

    ImageView logoutbut,announcement;
    public SessionManager Session;
    Dialog dialog_change;
    ProgressDialog progressBar;
    private WebView webview;
    String urlval;
    /**
     * Guards the single viewer reload in onPageFinished, so a page that keeps reporting zero
     * height cannot trigger endless reloads; onCreateView resets it before the first load.
     */
    private boolean viewerReloaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.reportsdetails, container, false);

        // Replaces the process-wide default handler for all threads, not only for this fragment,
        // each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(), "Report Details Page"));
        Bundle bundle = this.getArguments();
         // Precondition: the fragment must be created with an arguments bundle holding "urlval",
         // because a missing bundle makes getString throw here.
         urlval  = bundle.getString("urlval");
        Log.d("SAMSAD", " URL:"+urlval);

        // One dialog instance is created per view and reused for every load error, so each new
        // error overwrites its title and message.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        webview = (WebView) rootView.findViewById(R.id.webviewid);
        Session = new SessionManager(getContext());
        RelativeLayout header = (RelativeLayout) rootView.findViewById(R.id.headerid);
        Session.setimage(getActivity(),header);

        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        announcement = (ImageView) rootView.findViewById(R.id.announcementImv);

        // The logoutbut icon does not end the session here; it starts the schedule lookup that
        // ends in showpopup.
        logoutbut.setOnClickListener(view -> new showpopupsync().execute());

        announcement.setOnClickListener(view -> {
            Fragment fragment_about = new ReportsSelfServiceFragment();
            // The transaction is committed without addToBackStack, so Back will not return to this
            // report after switching to the list.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.root_frame,  fragment_about);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        });


        // JavaScript is turned on because the embedded viewer page renders the document with
        // scripts.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Shown before any load starts; it is dismissed either by onPageFinished or by the offline
        // branch below.
        progressBar = ProgressDialog.show(getActivity(), "", "Loading...");
        webview.setWebViewClient(new WebViewClient() {

            // Loads every followed link in this same WebView and returns true, so no external
            // browser is opened.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                // A page that finishes with zero content height is loaded again through the
                // document viewer once. The progress dialog is dismissed after that reload or
                // once a page with content has finished loading.
                if (webview.getContentHeight() == 0 && !viewerReloaded) {
                    // The flag is set before the reload, so the second finish always reaches the
                    // dismiss branch. For example, a first finish with height 0 reloads, and the
                    // next finish dismisses whatever its height.
                    viewerReloaded = true;
                    String url1 = "https://docs.google.com/gview?embedded=true&url="+Uri.encode(urlval);
                    webview.loadUrl(url1);

                } else {
                    if (progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                alertDialog.setTitle(getResources().getString(R.string.Error));
                alertDialog.setMessage(description);
                // The listener does nothing; the button only closes the dialog, which AlertDialog
                // does by itself.
                alertDialog.setButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });

        String status = NetworkUtil.getConnectivityStatusString(getContext());
        // Only this exact status text counts as offline; any other string returned by NetworkUtil
        // goes on to load the report.
        if (status.equals("Not connected to Internet")) {
            progressBar.dismiss();
            Toast.makeText(getContext(), status,
                    Toast.LENGTH_LONG).show();
        } else {
            // urlval is encoded before it is appended to the viewer address.
            viewerReloaded = false;
            String pdfurl= "https://docs.google.com/gview?embedded=true&url="+Uri.encode(urlval);
            Log.d("SAMSAD "," URL ELSE "+pdfurl);
            webview.loadUrl(pdfurl);
        }
        return rootView;
    }


    /**
     * Once a page finishes loading, sends it to the system print service with no margins, in
     * monochrome and with an unknown landscape paper size. Returning false from
     * shouldOverrideUrlLoading lets the WebView handle navigation itself.
     */
    private void setWebViewClient() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);

                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
                PrintAttributes.Builder builder = new PrintAttributes.Builder();
                builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
                builder.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME);
                builder.setMediaSize(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE);
                printManager.print("test", printAdapter, builder.build());
                // After the print job is queued, the webview field is cleared, so any later use of
                // it in this fragment sees null.
                webview = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }




    /**
     * Reads the schedule strings that showpopupsync saved through Session.popupdata, so it is
     * meant to run after that task succeeds. The values already carry their localized labels, so
     * they are set as they are.
     */
    public void showpopup() {
        dialog_change = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog_change.setCanceledOnTouchOutside(true);
        dialog_change.setContentView(R.layout.popup);
        dialog_change.setTitle("");
        dialog_change.setCancelable(true);

        ImageView imageView = (ImageView) dialog_change.findViewById(R.id.grid_item_iv);
        TextView empname = (TextView) dialog_change.findViewById(R.id.employeename);
        TextView empno = (TextView) dialog_change.findViewById(R.id.employeenum);
        TextView outtime = (TextView) dialog_change.findViewById(R.id.intime);
        TextView countentry = (TextView) dialog_change.findViewById(R.id.ScheduleValue);
        TextView intime = (TextView) dialog_change.findViewById(R.id.ExpectOutValue);
        TextView outtype = (TextView) dialog_change.findViewById(R.id.ScheduleTypeValue);

        empname.setText(Session.getlogindata().get("Full_Name"));
        empno.setText(getResources().getString(R.string.EmployeeNo) + Session.getlogindata().get("UserType"));
        // This view shows two stored lines: the in-time text and the "outval" entry.
        outtime.setText(Session.getpopupdata().get("InTimeValue") + "\n" + Session.getpopupdata().get("outval"));
        countentry.setText(Session.getpopupdata().get("ScheduleValue"));
        intime.setText(Session.getpopupdata().get("ExpectOutValue"));
        outtype.setText(Session.getpopupdata().get("ScheduleTypeValue"));

        // The company logo is kept in the session as Base64 text; it is decoded to raw bytes, and
        // Glide loads them as a bitmap bound to this fragment's lifecycle.
        byte[] decodedString = Base64.decode(Session.getcompanydata().get("KEY_Cust_Log"), Base64.DEFAULT);
        Glide.with(ReportDetailSelfFragment.this).asBitmap().load(decodedString).into(imageView);

        ImageView personal_img = (ImageView) dialog_change.findViewById(R.id.add_personal_exit);
        personal_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog_change.cancel();
            }
        });
        dialog_change.show();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied on every start, because another screen may have changed the shared resource
        // configuration.
        setlocale();
    }

    @SuppressWarnings("deprecation")
    public void setlocale() {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        Locale localeval = getLocale(getContext());
        // From API 24 the first locale of the list is compared. Older versions use the deprecated
        // locale field, and setLocale is called only from API 17, where it exists. Resources are
        // updated only when the locale differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!config.getLocales().get(0).equals(localeval)) {
                config.setLocale(localeval);
                res.updateConfiguration(config, null);
            }
        } else {
            if (!config.locale.equals(localeval)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(localeval);
                }
                res.updateConfiguration(config, null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setlocale();
    }

    public Locale getLocale(Context con) {
        String cd = Session.getLangDetails();
        // Maps "1" to Arabic and "0" to English. Any other value is used directly as the language
        // code, and a null value makes the switch throw a NullPointerException.
        switch (cd) {
            case "1":
                cd = "ar";
                break;
            case "0":
                cd = "en";
                break;
        }
        return new Locale(cd);
    }


    /**
     * Runs the schedule request off the UI thread. It implements the cancel listener so that
     * dismissing the progress HUD cancels the task.
     */
    public class showpopupsync extends AsyncTask<String, String, String> implements
            DialogInterface.OnCancelListener {
        public String result;
        ProgressHUD mProgressHUD;
        String TokenNo;


        @Override
        protected void onPreExecute() {
            // The HUD is cancelable, with this task as its listener, which routes a user cancel to
            // onCancel.
            mProgressHUD = ProgressHUD.show(getContext(), "Loading", true, true, this);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Loading");
                try {
                    WebserviceCall webserviceCall = new WebserviceCall(getContext());
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());
                    // Builds a local timestamp without a zone, using English digits whatever the
                    // app locale is, as the date argument of the request.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    String feed_date = df.format(c.getTime());
                    String securityToken = Session.getcompanydata().get("KEY_SECURITY_TOKEN");
                    // result first holds the raw JSON reply, then is replaced by "Success" or by
                    // an error message.
                    result = webserviceCall.Mobile_GetEmployeeCurrentInfo(Session.getlogindata().get("FK_EmployeeId"), feed_date);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (Boolean.valueOf(jsonObject.getBoolean("Success"))) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jsonObject1.getJSONArray("EmployeeSchedule");
                            // Every schedule entry overwrites the same session slots, so with
                            // three entries only the third remains for the popup, and an empty
                            // array leaves earlier data in place.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String InTime = getResources().getString(R.string.INTime) + jsonObject2.getString("InTimeValue");
                                String outsc = getResources().getString(R.string.ScheduleType) + jsonObject2.getString("ScheduleTypeValue");
                                String outtime = getResources().getString(R.string.ExpectedOut)+jsonObject2.getString("ExpectOutValue");
                                String time = getResources().getString(R.string.OutTime) + jsonObject2.getString("OutTimeValue");
                                String sch = getResources().getString(R.string.Schedule)  + jsonObject2.getString("ScheduleValue") + "\n" + jsonObject2.getString("TimeVal");
                                Session.popupdata(InTime,outsc,outtime,sch,time);
                            }
                            result = "Success";
                        } else {
                            // A server failure sets result to its Message, which never equals
                            // "Success", so onPostExecute shows the generic toast instead.
                            result = jsonObject.getString("Message");
                        }
                    } catch (JSONException e) {
                        // Malformed or unexpected JSON ends up here. The outer catches cover other
                        // failures, such as the web service call throwing; all of them give the
                        // same message.
                        result = "There was a problem processing your request";
                        e.printStackTrace();
                    }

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

        protected void onProgressUpdate(String... values) {

            // Shows the text sent by publishProgress in doInBackground, here "Loading".
            mProgressHUD.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result1) {
            mProgressHUD.dismiss();
            // The HUD is dismissed first, even when the fragment is detached, and the method then
            // stops before it touches resources or opens a dialog.
            if (!isAdded()) return;
            // Only an exact "Success" opens the popup. Every other result, including a server
            // message, produces the same localized generic toast.
            if (result.equals("Success")) {
                showpopup();

            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }

        @Override
        public void onCancel(DialogInterface arg0) {
            // cancel(true) may interrupt the background thread; a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so no popup or toast follows.
            this.cancel(true);
            mProgressHUD.dismiss();
        }
    }


}
