/*
 * Loads the logged-in employee's manager list from the web service and binds it to the spinner
 * with id permissiontype, behind a placeholder entry with id "0". doInBackground returns null on
 * success, or an error text: either the server Message or a generic localized string.
 * onPostExecute binds whatever list was built, preselects the entry matching the constructor's
 * value, and shows any returned error text as a toast. Cancelling the progress HUD cancels the
 * task. No selection listener is attached, so picking an entry stores nothing.
 */
package ae.welvonia.alnasr.network;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.adapter.PermissionTypeAdapter;
import ae.welvonia.alnasr.dialog.ProgressHUD;
import ae.welvonia.alnasr.model.Classification;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportTypeAsyncTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {

    /**
     * Localized placeholder label, read in onPreExecute on the UI thread before doInBackground
     * needs it.
     */
    String EmployeeList;
    ArrayList<Classification> classificationList = new ArrayList<>();
    Context context_value;
    ProgressHUD mProgressHUD;
    String result ,ID,Textvalue;
    View Rootview;
    SessionManager session;
    /**
     * Id of the employee entry to preselect; no match selects the placeholder at position 0.
     */
    String Dropvalue;


    public ReportTypeAsyncTask(Context context, View Rootview , String Dropvalue) {
        context_value = context;
        this.Rootview = Rootview;
        session = new SessionManager(Rootview.getContext());
        this.Dropvalue=Dropvalue;
    }



    @Override
    protected void onPreExecute() {
        mProgressHUD = ProgressHUD.show(context_value, "Connecting", true, true, this);
        EmployeeList = context_value.getResources().getString(R.string.EmployeeList);
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try
        {

            // Added before the request, so the spinner always has this entry even when the call
            // fails.
            classificationList.add(new Classification("0", EmployeeList));
            publishProgress("Loading");
            WebserviceCall wsCall = new WebserviceCall(context_value);
            HashMap<String, String> loginData = session.getlogindata();
            session.getcompanydata();
            result = wsCall.Mobile_GetEmployeeManagerLists((loginData.get("FK_EmployeeId")),"P");
            JSONObject jsnobject = new JSONObject(result);
            if (Boolean.valueOf(jsnobject.getBoolean("Success")))
            {
                JSONObject jsnobject1 =jsnobject.getJSONObject("Data");
                JSONArray jsonArray = jsnobject1.getJSONArray("EmployeeManagerLists");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject explrObject = jsonArray.getJSONObject(i);
                    // optString gives an empty string for a missing key, so entries without an id
                    // are still added.
                    ID=explrObject.optString("FK_EmployeeId").toString();
                    Textvalue=explrObject.optString("EmployeeName").toString();
                    Classification classification = new Classification(ID, Textvalue);
                    classification.setId(ID);
                    classification.setName(Textvalue);
                    classificationList.add(classification);
                }
            } else {
                // The server's message becomes the task result and is shown as a toast after
                // binding.
                result = jsnobject.getString("Message");
                return result;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or network failure returns the generic message; entries parsed before the
            // failure remain in the list.
            return context_value.getResources().getString(R.string.problem_process_request);
        }

        // Null means success, so onPostExecute shows no toast.
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        mProgressHUD.setMessage(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String jsonString) {
        // Dismissed before binding so the HUD closes even if the spinner work throws.
        mProgressHUD.dismiss();

        try {

            Spinner spinner = (Spinner) Rootview.findViewById(R.id.permissiontype);

            PermissionTypeAdapter spinnerAdapter = new PermissionTypeAdapter(context_value, R.layout.classification, classificationList);
            spinner.setAdapter(spinnerAdapter);
            spinner.setSelection(getIndex(spinner,Dropvalue));
            // The toast comes after binding, so on failure the spinner still shows the placeholder
            // and any partial list.
            if (jsonString != null) {
                Toast.makeText(context_value, jsonString, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast toast = Toast.makeText(context_value, context_value.getResources().getString(R.string.problem_process_request), Toast.LENGTH_LONG);
            e.printStackTrace();
            toast.show();
        }
        // Passes the result field rather than the returned jsonString; the base implementation
        // does nothing with either.
        super.onPostExecute(result);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // cancel(true) interrupts the request; AsyncTask then skips onPostExecute.
        cancel(true);
    }

    // Position of the last item with the given id, or 0 if none matches
    private int getIndex(Spinner spinner, String myValue) {
        int index = 0;

        // Scans all items, so duplicate ids resolve to the later position. For example, ids "0",
        // "12", "15" and value "15" give 2, and an unknown or null value gives 0.
        for (int i = 0; i < spinner.getCount(); i++) {

            Classification classification= (Classification)spinner.getItemAtPosition(i);
            if (classification.getId().equals(myValue)) {
                index = i;
            }
        }
        return index;
    }
}
