/*
 * Asks the web service for the employee's available minutes in the background and, on the UI
 * thread, shows the Message text from the reply. doInBackground keeps the parsed reply in
 * resultObj and returns null, so onPostExecute reads that field and not its parameter.
 */
package ae.welvonia.alnasr.network;

import ae.welvonia.alnasr.ibeacon.Utils;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;

class AvailableMinutesAsyncTask extends AsyncTask<String, String, String> implements DialogInterface.OnCancelListener {
    private String result;
    private SessionManager session;
    private Context context;
    private TextView availableBalance;
    private JSONObject resultObj;
    View view;
    /**
     * The session is built from the view's context, while the web service call uses the context
     * argument.
     */
    public AvailableMinutesAsyncTask(Context context, View view) {
		this.context = context;
        this.view = view;
        session = new SessionManager(view.getContext());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.cancel(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... arg0) {
        try {
            WebserviceCall webserviceCall = new WebserviceCall(context);
            HashMap<String, String> user = session.getlogindata();
            HashMap<String, String> company = session.getcompanydata();
            String employeeId = user.get("FK_EmployeeId");
            String securityToken = company.get("KEY_SECURITY_TOKEN");

            result = webserviceCall.Mobile_GetAvailableMinutes(employeeId);
            resultObj = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        try{
            String message = resultObj.getString("Message");
            availableBalance.setText(message);
            super.onPostExecute(this.result);
        }
        catch (Exception e){
            Utils.showToast(context,"Could not get any response from server");
        }
    }
}
