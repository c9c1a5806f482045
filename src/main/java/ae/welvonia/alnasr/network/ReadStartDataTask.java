/*
 * Fetches the company configuration from the login-authenticate service and saves it in the
 * session. The response is a JSON array. Each element is mapped to CompanyData with Gson. For
 * entries whose STATUS is 1, empty colour and code fields get fixed defaults before the values go
 * to session.companydata and the whole object goes to saveCompanyData. Entries with any other
 * status are not stored. Nothing happens on the UI thread before or after the work.
 */
package ae.welvonia.alnasr.network;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.model.CompanyData;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadStartDataTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String fileName;
    private String charsetName;
    private SessionManager session;

    public ReadStartDataTask(Context context, String fileName, String charsetName) {
        this.context = context;
        this.fileName = fileName;
        this.charsetName = charsetName;
        this.session = new SessionManager(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {

            WebserviceCall wsCall = new WebserviceCall(context);
            String user_name = "company.example";
            // The user name is sent with an "@" prefix.
            String call = wsCall.int_login_authenticate("@" + user_name);

            // The response must be a top-level JSON array; anything else throws JSONException,
            // which the outer catch logs before the task ends.
            JSONArray jsnobjectArr = new JSONArray(call);

            String colorCodes = "";

            // Each STATUS 1 element is written to the session in turn, in array order.
            for (int i = 0; i < jsnobjectArr.length() ; i++)
            {
                JSONObject object = jsnobjectArr.getJSONObject(i);

                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                // Gson fills CompanyData from the element's JSON text; fields absent from the JSON
                // keep their Java defaults.
                CompanyData companyData = gson.fromJson(object.toString(), CompanyData.class);

                // Only a STATUS of exactly 1 is stored; other values go to the branch that only
                // reads ERROR_MESSAGE.
                if (companyData.getSTATUS() == 1)
                {


                    String android_BACKGROUND = companyData.getANDROID_BACKGROUND();
                    // The fallback background value comes from a string resource, unlike the
                    // colour fallbacks below, which are literals.
                    String baase41 = context.getResources().getString(R.string.baase4);
                    String btcolor_ = companyData.getBTCOLOR();
                    String stcolor_ = companyData.getSTCOLOR();
                    String adgtype1COLOR_ = companyData.getADGTYPE1COLOR();
                    String adgtype2COLOR_ = companyData.getADGTYPE2COLOR();
                    String ddlcolor = companyData.getDDLCOLOR();
                    String bmdcolor = companyData.getBMDCOLOR();



                    // Defaults that stay in place if reading the beacon fields throws below.
                    String BEACON_ENABLED = "false";
                    String BEACON_SEARCH_TIMEOUT = "0";
                    String HEARTBEAT_TIMEOUT = "0";



                    // A separate try, so a failure here keeps the defaults instead of aborting the
                    // whole element.
                    try
                    {
                        BEACON_ENABLED = String.valueOf(companyData.getBEACON_ENABLED());
                        BEACON_SEARCH_TIMEOUT = String.valueOf(companyData.getBEACON_SEARCH_TIMEOUT());
                        HEARTBEAT_TIMEOUT = String.valueOf(companyData.getBEACON_HEARTBEAT_TIMEOUT());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Read from the raw JSON rather than from CompanyData; if the key is missing,
                    // getString throws JSONException, which ends the loop for every remaining
                    // element.
                    colorCodes = object.getString("COLOR_CODES");

                    // Fall back to default values when the server sends empty ones
                    if (android_BACKGROUND.equals(""))
                    {
                        android_BACKGROUND = baase41;
                    }

                    // Each colour field must be non-null here: the fallbacks replace only empty
                    // strings, and only JSONException is caught below.
                    if (btcolor_.equals(""))
                    {
                        btcolor_ = "25653B";
                    }

                    if (stcolor_.equals(""))
                    {
                        stcolor_ = "25653B";
                    }

                    if (adgtype1COLOR_.equals(""))
                    {
                        adgtype1COLOR_ = "1B653B";
                    }

                    if (adgtype2COLOR_.equals(""))
                    {
                        adgtype2COLOR_ = "005C39";
                    }



                    if (ddlcolor.equals(""))
                    {
                        ddlcolor = "005C39";
                    }


                    if (bmdcolor.equals(""))
                    {
                        bmdcolor = "005C39";
                    }

                    if (colorCodes.equals(""))
                    {
                        colorCodes = "CUSSV12";
                    }


                    // Arguments are positional and must follow the parameter order of companydata;
                    // note the beacon values go in as search timeout, enabled, heartbeat, which
                    // differs from the order they are declared above.
                    session.companydata(companyData.getCUST_NAME(),
                        companyData.getPKG_CODE(),
                        companyData.getURL(),
                        companyData.getAUTHENTICATION_TYPE(),
                        String.valueOf(companyData.getOTP_ATTEMPT_COUNT()),
                        companyData.getSECURITY_TOKEN(),
                        companyData.getDOMAIN_NAME(),
                        companyData.getADDITIONAL_FIELD(),
                        companyData.getCust_Log(),
                        companyData.getCUST_CODE() , android_BACKGROUND, btcolor_,stcolor_, adgtype1COLOR_ ,
                        adgtype2COLOR_,ddlcolor,bmdcolor,
                        colorCodes,
                            BEACON_SEARCH_TIMEOUT, BEACON_ENABLED, HEARTBEAT_TIMEOUT , companyData.getANDROID_HS() , companyData.getANDROID_HB() );

                    session.saveCompanyData(companyData);

                }
                else
                {
                    // The message is only read; a missing key throws JSONException and stops
                    // processing of later elements.
                    String ERROR_MESSAGE = object.getString("ERROR_MESSAGE");
                }

            }

        } catch (JSONException e) {
            // Only JSONException is caught; other exceptions thrown in the loop are not handled
            // here.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
