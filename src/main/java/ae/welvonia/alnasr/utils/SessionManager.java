/*
 * Keeps the app's session state in one private SharedPreferences file named "STSPref": login flag,
 * profile and permission fields, company settings, language, location, punch popup values,
 * last-login time and UI flags. Writers stage values on one shared editor and then commit or apply
 * them. Readers pull the same keys back into HashMaps, with null where a key was never stored.
 * Navigation helpers pick the English or Arabic login screen from the stored language code.
 * CompanyData is round-tripped as Gson JSON. companydata also decodes the base64 header image to
 * sts/header.jpg on external storage, and setimage later reads that file back, so it must run
 * first for a header to appear.
 */
package ae.welvonia.alnasr.utils;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.activity.LoginSTSArActivity;
import ae.welvonia.alnasr.model.CompanyData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Each instance opens its own handle and editor on the same preference file, so values committed
 * by one instance are visible to every other instance built on the same context.
 */
public class SessionManager {
    /**
     * Key under which saveCompanyData stores the Gson JSON of a CompanyData and from which
     * getCompanyData parses it back.
     */
    public static final String COMPANY_DATA = "Company.Data";
    public static final String IS_ANNOUNCE_CLICKED = "is.Announce.Clicked";
    /**
     * Read with an empty-string default through getSharedString and written with a synchronous
     * commit through putSharedString.
     */
    public static final String ANNOUNCE_DATE = "ANNOUNCE_DATE";
    /**
     * Stored as a real boolean through the helper pair, unlike most flags here, which are kept as
     * strings.
     */
    public static final String SHOW_BADGE = "SHOW_BADGE";
    private static final String PREF_NAME = "STSPref";
    /**
     * Set true by both createLoginSession and logindata and read by isLoggedIn; logoutUser wipes
     * it because only language and name survive a logout.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * Passed as the mode to getSharedPreferences; 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    /**
     * Several of these key constants share their names with parameters of logindata, companydata
     * and popupdata, which is why those methods write SessionManager.X when they mean the key.
     */
    public static final String KEY_Token = "token";
    public static final String KEY_NAME = "name";
    public static final String FK_EmployeeId = "FK_EmployeeId";
    public static final String Full_Name = "Full_Name";
    public static final String Full_Name_Arabic = "Full_Name_Arabic";
    public static final String KeyEmployeeName = "KeyEmployeeName";
    public static final String KeyEmployeeArabicName = "keyEmployeeArabicName";
    public static final String UserEmail = "UserEmail";
    /**
     * Written only by companydata, but read back by getlogindata, getcompanydata and
     * getserviceurl.
     */
    public static final String KEY_URL = "KEY_URL";
    public static final String UserType = "UserType";
    public static final String ID = "ID";
    public static final String HasSelfServiceReports = "HasSelfServiceReports";
    public static final String IsMobile = "IsMobile";
    public static final String IsSelfService = "IsSelfService";
    public static final String IsManager = "IsManager";
    public static final String IsHR = "IsHR";
    public static final String userID = "userID";
    public static final String LoginCurrenDateTime = "LoginCurrenDateTime";
    public static final String Lastcurrenttime = "Lastcurrenttime";
    public static final String Lastlocationval = "Lastlocationval";
    public static final String typeshow = "typeshow";
    public static final String KEY_time = "KEY_time";
    public static final String KEY_dropva = "KEY_dropva";
    public static final String KEY_initemail = "KEY_initemail";
    public static final String InTimeValue = "InTimeValue";
    public static final String ExpectOutValue = "ExpectOutValue";
    public static final String ScheduleValue = "ScheduleValue";
    public static final String ScheduleTypeValue = "ScheduleTypeValue";
    public static final String outval = "outval";
    /**
     * Latitude and longitude are kept as whatever strings currentlocation receives; nothing here
     * parses them.
     */
    public static final String KEY_latt = "KEY_latt";
    public static final String KEY_langtu = "KEY_langtu";
    public static final String KEY_CUST_NAME = "KEY_CUST_NAME";
    public static final String KEY_PKG_CODE = "KEY_PKG_CODE";
    public static final String KEY_AUTHENTICATION_TYPE = "KEY_AUTHENTICATION_TYPE";
    public static final String KEY_OTP_ATTEMPT_COUNT = "KEY_OTP_ATTEMPT_COUNT";
    public static final String KEY_SECURITY_TOKEN = "KEY_SECURITY_TOKEN";
    public static final String KEY_DOMAIN_NAME = "KEY_DOMAIN_NAME";
    public static final String KEY_ADDITIONAL_FIELD = "KEY_ADDITIONAL_FIELD";
    public static final String KEY_Cust_Log = "KEY_Cust_Log";
    public static final String KEY_CUST_CODE = "KEY_CUST_CODE";
    public static final String KEY_BEACON_SEARCH_TIMEOUT = "KEY_BEACON_SEARCH_TIMEOUT";
    public static final String KEY_BEACON_ENABLED = "KEY_BEACON_ENABLED";
    public static final String KEY_BEACON_HEARTBEAT_TIMEOUT = "KEY_BEACON_HEARTBEAT_TIMEOUT";
    public static final String KEY_ANDROID_HS = "KEY_ANDROID_HS";
    /**
     * Holds a base64 image string; companydata decodes it to a file, and setimage only looks for
     * that file when this value is non-empty.
     */
    public static final String KEY_ANDROID_HB = "KEY_ANDROID_HB";

    public static final String KEY_BTCOLOR = "KEY_BTCOLOR";
    public static final String KEY_STCOLOR = "KEY_STCOLOR";
    public static final String KEY_ADGTYPE1COLOR = "KEY_ADGTYPE1COLOR";
    public static final String KEY_ADGTYPE2COLOR = "KEY_ADGTYPE2COLOR";
    public static final String KEY_DDLCOLOR = "KEY_DDLCOLOR";
    public static final String KEY_BMDCOLOR = "KEY_BMDCOLOR";
    public static final String KEY_COLOR_CODES = "KEY_COLOR_CODES";
    public static final String KEY_DROP = "dropvalue";
    public static final String WorkLocationjson = "WorkLocationjson";

    public static final String getreasonskey = "getreasonskey";
    public static final String fileNameTest = "testdata.txt";
    public String errorlogfile = "";
    public static final String HAS_LEAVE_TYPE = "HAS_LEAVE_TYPE";

    public static final String Key_ShowDashEmpViewer ="Key_ShowDashEmpViewer";
    public static final String Key_AllowAutoPunch ="Key_AllowAutoPunch";
    public static final String COMPENSATION_PERM_ID = "COMPENSATION_PERM_ID";
    /**
     * Holds the language code: "0" is treated as English, and the default when nothing is stored.
     * checklogin acts only on "1", while logoutUser and getlastlogin treat any value other than
     * "0" as Arabic.
     */
    public static final String KEY_LANG = "lang";
    public static final String KEY_LANG_TXT = "langttxt";
    /**
     * companydata writes its ANDROID_BACKGROUND parameter under this key without qualification,
     * since no parameter shares this constant's name.
     */
    public static final String aNDROID_BACKGROUND = "ANDROID_BACKGROUND";



    /**
     * Both are set in the constructor; the read and write helpers rebuild them from _context if
     * they are ever null.
     */
    Context _context = null;
    SharedPreferences pref = null;
    // Editor for Shared preferences
    public SharedPreferences.Editor editor = null;

    public SessionManager(Context context) {
        this._context = context;
        // The file is opened once here; every getter reads through this handle, so a committed
        // write is visible immediately.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * A lighter login path than logindata: it sets the login flag and stores only the display name
     * and token, all in one synchronous commit.
     */
    public void createLoginSession(String name, String token) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_Token, token);
        // commit changes
        editor.commit();
    }
    /**
     * The help-screen and finger-switch setters commit synchronously, and their readers default to
     * true, so each screen or switch counts as shown until explicitly set to false.
     */
    public void setHelpScreenVisiblity(boolean value) {
        editor.putBoolean("helpscreen", value);
        // commit changes
        editor.commit();
    }
    public void setDashHelpScreenVisiblity(boolean value) {
        editor.putBoolean("helpscreendash", value);
        // commit changes
        editor.commit();
    }
    public void setfingerSwitch(boolean value) {
        editor.putBoolean("fingerSwitch", value);
        // commit changes
        editor.commit();
    }
    public boolean showfingerSwitch() {
        return pref.getBoolean("fingerSwitch", true);
    }
    public boolean showHelpScreen() {
        return pref.getBoolean("helpscreen", true);

    }
    public boolean showdashHelpScreen() {
        return pref.getBoolean("helpscreendash", true);

    }


    /**
     * Stores both the language code that the navigation methods test and a display text that no
     * method here reads.
     */
    public void createLangSessionnew(String value,String txt) {
        editor.putString(KEY_LANG, value);
        editor.putString(KEY_LANG_TXT, txt);
        // commit changes
        editor.commit();
    }

    /**
     * Both values are committed together, so a reader never sees a new latitude paired with an old
     * longitude.
     */
    public void currentlocation(String lat,String lang) {

        editor.putString(KEY_latt, lat);
        editor.putString(KEY_langtu, lang);

        editor.commit();
    }
    /**
     * Returns "" rather than null when no date was saved, so callers can compare strings without a
     * null check.
     */
    public String getLastAnnounceDate() {
        return getSharedString(ANNOUNCE_DATE, "");
    }
    public void saveLastAnnounceDate(String date) {
        putSharedString(ANNOUNCE_DATE, date);
    }
    /**
     * Returns a boxed Boolean that comes from a primitive read, so it is never null.
     */
    public Boolean getIsShowBadge() {
        return getSharedBoolean( SHOW_BADGE, false);
    }
    public void saveIsShowBadge(Boolean value) {
        putSharedBoolean( SHOW_BADGE, value);
    }

    /**
     * The null checks matter only if editor, which is public, or pref was cleared by someone;
     * after the constructor both are non-null.
     */
    private boolean getSharedBoolean(String key, boolean defaultValue) {
        if (!isValid(pref)) pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        if (!isValid(editor)) editor = pref.edit();

        return pref.getBoolean(key, defaultValue);
    }

    /**
     * Writes through apply, which updates the in-memory map at once and saves to disk in the
     * background, unlike the commit calls elsewhere, which block.
     */
    private void putSharedBoolean(String key, boolean value) {
        if (!isValid(pref)) pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        if (!isValid(editor)) editor = pref.edit();
        editor.putBoolean(key, value).apply();
        editor.apply();
    }



    /**
     * Both entries are null until currentlocation has been called once.
     */
    public HashMap<String, String> getcurrentlocation() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_latt, pref.getString(KEY_latt, null));
        user.put(KEY_langtu, pref.getString(KEY_langtu, null));
        return user;
    }


    /**
     * Only redirects when the login flag is false. FLAG_ACTIVITY_NEW_TASK is required because
     * _context may be an application context rather than an Activity, and CLEAR_TOP drops any copy
     * of the login screen already stacked above it.
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {

            Intent i = new Intent(_context, LoginSTSActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);

        }

    }


    public String getLangDetails(){
        String lang = pref.getString(KEY_LANG, "0");
        return lang;
    }

    /**
     * Unlike checkLogin, this ignores the login flag and acts only when the language code is "1",
     * opening the Arabic login screen; any other code leaves the user where they are.
     */
    public void checklogin() {
        String lang = pref.getString(KEY_LANG, "0");
        if (lang.equals("1")) {
            Intent i = new Intent(_context, LoginSTSArActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);

        }


    }


    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences, keeping language and name
        String langtxt = pref.getString(KEY_LANG, null);
        // Both values are read before clear, because clear followed by commit removes every key in
        // the file.
        String name = pref.getString(KEY_NAME, null);
        editor.clear();
        editor.commit();
        // If a saved value was null, putString with null removes the key instead, so a user who
        // never chose a language keeps reading the "0" default.
        editor.putString(KEY_LANG, langtxt);
        editor.putString(KEY_NAME, name);
        editor.commit();
        // A null or "0" code sends the user to the English login; any other code, for example "1",
        // goes to the Arabic one.
        if(langtxt == null || langtxt.equals("0")){
            // After logout redirect user to Loing Activity
            Intent i = new Intent(_context, LoginSTSActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            _context.startActivity(i);
        }else {
            // After logout redirect user to Loing Activity
            Intent i = new Intent(_context, LoginSTSArActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);

        }
    }
    // Get Login State
    public boolean isLoggedIn() {
        // False by default, so a fresh install or a cleared file counts as logged out.
        return pref.getBoolean(IS_LOGIN, false);
    }


    /**
     * Stores the whole profile after a login, including permission flags, as strings such as
     * IsManager, then sets the login flag in the same commit. It does not touch KEY_URL or the
     * token.
     */
    public void logindata(String Full_Nam, String Full_Name_Arabic, String FK_EmployeeId, String UserEmail, String UserType, String ID, String HasSelfServiceReports, String IsMobile, String IsSelfService, String IsManager, String IsHR, String LoginCurrenDateTime, String userID, String Key_ShowDashEmpViewer, String Key_AllowAutoPunch, String COMPENSATION_PERM_ID, String HAS_LEAVE_TYPE) {

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing name in pref
        editor.putString(Full_Name, Full_Nam);
        // Storing name in pref
        editor.putString(SessionManager.Full_Name_Arabic, Full_Name_Arabic);
        // The parameter hides the constant of the same name, so the qualified name is what makes
        // this a key rather than the value written twice.
        editor.putString(SessionManager.FK_EmployeeId, FK_EmployeeId);
        // Storing email in pref
        editor.putString(SessionManager.UserEmail, UserEmail);
        editor.putString(SessionManager.UserType, UserType);
        editor.putString(SessionManager.ID, ID);
        editor.putString(SessionManager.HasSelfServiceReports, HasSelfServiceReports);
        editor.putString(SessionManager.HAS_LEAVE_TYPE, HAS_LEAVE_TYPE);
        editor.putString(SessionManager.IsMobile, IsMobile);
        editor.putString(SessionManager.IsSelfService, IsSelfService);
        editor.putString(SessionManager.IsManager, IsManager);
        editor.putString(SessionManager.IsHR, IsHR);
        editor.putString(SessionManager.userID, userID);
        editor.putString(SessionManager.LoginCurrenDateTime, LoginCurrenDateTime);
        editor.putString(SessionManager.Key_ShowDashEmpViewer, Key_ShowDashEmpViewer);
        editor.putString(SessionManager.Key_AllowAutoPunch, Key_AllowAutoPunch);
        editor.putString(SessionManager.COMPENSATION_PERM_ID, COMPENSATION_PERM_ID);

        // commit changes
        editor.commit();
    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getlogindata() {
        // Includes KEY_URL, which comes from companydata, so the map mixes company and user data;
        // any key never written maps to null.
        HashMap<String, String> user = new HashMap<String, String>();
        // user name
        user.put(Full_Name, pref.getString(Full_Name, null));
        // user name
        user.put(Full_Name_Arabic, pref.getString(Full_Name_Arabic, null));
        user.put(FK_EmployeeId, pref.getString(FK_EmployeeId, null));
        // user email id
        user.put(UserEmail, pref.getString(UserEmail, null));
        user.put(KEY_URL, pref.getString(KEY_URL, null));
        user.put(UserType, pref.getString(UserType, null));
        user.put(ID, pref.getString(ID, null));
        user.put(HasSelfServiceReports, pref.getString(HasSelfServiceReports, null));
        user.put(HAS_LEAVE_TYPE, pref.getString(HAS_LEAVE_TYPE, null));
        user.put(IsMobile, pref.getString(IsMobile, null));
        user.put(IsSelfService, pref.getString(IsSelfService, null));
        user.put(IsManager, pref.getString(IsManager, null));
        user.put(IsHR, pref.getString(IsHR, null));
        user.put(userID, pref.getString(userID, null));
        user.put(LoginCurrenDateTime, pref.getString(LoginCurrenDateTime, null));
        user.put(Key_ShowDashEmpViewer, pref.getString(Key_ShowDashEmpViewer, null));
        user.put(Key_AllowAutoPunch, pref.getString(Key_AllowAutoPunch, null));
        user.put(COMPENSATION_PERM_ID, pref.getString(COMPENSATION_PERM_ID, null));

        // return user
        return user;
    }
    /**
     * Stages every company setting, including colours, beacon timeouts and the two image strings,
     * and writes all of them in one commit at the end.
     */
    public void companydata(String KEY_CUST_NAME, String KEY_PKG_CODE,
                            String KEY_URL,
                            String KEY_AUTHENTICATION_TYPE,
                            String KEY_OTP_ATTEMPT_COUNT,
                            String KEY_SECURITY_TOKEN,
                            String KEY_DOMAIN_NAME,
                            String KEY_ADDITIONAL_FIELD,
                            String KEY_Cust_Log,
                            String KEY_CUST_CODE,
                            String ANDROID_BACKGROUND,
                            String KEY_BTCOLOR,
                            String KEY_STCOLOR,
                            String KEY_ADGTYPE1COLOR,
                            String KEY_ADGTYPE2COLOR,
                            String KEY_DDLCOLOR,
                            String KEY_BMDCOLOR,
                            String KEY_COLOR_CODES,
                            String KEY_BEACON_SEARCH_TIMEOUT,
                            String KEY_BEACON_ENABLED,
                            String KEY_BEACON_HEARTBEAT_TIMEOUT,
                            String KEY_ANDROID_HS,
                            String KEY_ANDROID_HB) {


        // Storing company settings in pref
        editor.putString(SessionManager.KEY_CUST_NAME, KEY_CUST_NAME);
        // Each parameter hides the constant of the same name, so the SessionManager prefix selects
        // the key string.
        editor.putString(SessionManager.KEY_PKG_CODE, KEY_PKG_CODE);
        editor.putString(SessionManager.KEY_URL, KEY_URL);
        editor.putString(SessionManager.KEY_AUTHENTICATION_TYPE, KEY_AUTHENTICATION_TYPE);
        editor.putString(SessionManager.KEY_OTP_ATTEMPT_COUNT, KEY_OTP_ATTEMPT_COUNT);
        editor.putString(SessionManager.KEY_SECURITY_TOKEN, KEY_SECURITY_TOKEN);
        editor.putString(SessionManager.KEY_DOMAIN_NAME, KEY_DOMAIN_NAME);
        editor.putString(SessionManager.KEY_ADDITIONAL_FIELD, KEY_ADDITIONAL_FIELD);
        editor.putString(SessionManager.KEY_Cust_Log, KEY_Cust_Log);
        editor.putString(SessionManager.KEY_CUST_CODE, KEY_CUST_CODE);
        editor.putString(aNDROID_BACKGROUND, ANDROID_BACKGROUND);
        editor.putString(SessionManager.KEY_BTCOLOR, KEY_BTCOLOR);
        editor.putString(SessionManager.KEY_STCOLOR, KEY_STCOLOR);
        editor.putString(SessionManager.KEY_ADGTYPE1COLOR, KEY_ADGTYPE1COLOR);
        editor.putString(SessionManager.KEY_ADGTYPE2COLOR, KEY_ADGTYPE2COLOR);
        editor.putString(SessionManager.KEY_DDLCOLOR, KEY_DDLCOLOR);
        editor.putString(SessionManager.KEY_BMDCOLOR, KEY_BMDCOLOR);
        editor.putString(SessionManager.KEY_COLOR_CODES, KEY_COLOR_CODES);
        editor.putString(SessionManager.KEY_BEACON_HEARTBEAT_TIMEOUT, KEY_BEACON_HEARTBEAT_TIMEOUT);
        editor.putString(SessionManager.KEY_BEACON_ENABLED, KEY_BEACON_ENABLED);
        editor.putString(SessionManager.KEY_BEACON_SEARCH_TIMEOUT, KEY_BEACON_SEARCH_TIMEOUT);
        editor.putString(SessionManager.KEY_ANDROID_HB, KEY_ANDROID_HB);
        // Runs while the values are still only staged, so the image file is written before the
        // preferences are committed; a decode or file error is only logged and does not stop the
        // commit below.
        SaveImageToSDCard(KEY_ANDROID_HB);
        editor.putString(SessionManager.KEY_ANDROID_HS, KEY_ANDROID_HS);
        // commit changes
        editor.commit();
    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getcompanydata() {
        // Mirrors companydata key for key, so adding a setting means updating both methods.
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_CUST_NAME, pref.getString(KEY_CUST_NAME, null));
        user.put(KEY_PKG_CODE, pref.getString(KEY_PKG_CODE, null));
        user.put(KEY_URL, pref.getString(KEY_URL, null));
        user.put(KEY_AUTHENTICATION_TYPE, pref.getString(KEY_AUTHENTICATION_TYPE, null));
        user.put(KEY_OTP_ATTEMPT_COUNT, pref.getString(KEY_OTP_ATTEMPT_COUNT, null));
        user.put(KEY_SECURITY_TOKEN, pref.getString(KEY_SECURITY_TOKEN, null));
        user.put(KEY_DOMAIN_NAME, pref.getString(KEY_DOMAIN_NAME, null));
        user.put(KEY_ADDITIONAL_FIELD, pref.getString(KEY_ADDITIONAL_FIELD, null));
        user.put(KEY_Cust_Log, pref.getString(KEY_Cust_Log, null));
        user.put(KEY_CUST_CODE, pref.getString(KEY_CUST_CODE, null));
        user.put(aNDROID_BACKGROUND, pref.getString(aNDROID_BACKGROUND, null));
        user.put(KEY_BTCOLOR, pref.getString(KEY_BTCOLOR, null));
        user.put(KEY_STCOLOR, pref.getString(KEY_STCOLOR, null));
        user.put(KEY_ADGTYPE1COLOR, pref.getString(KEY_ADGTYPE1COLOR, null));
        user.put(KEY_ADGTYPE2COLOR, pref.getString(KEY_ADGTYPE2COLOR, null));
        user.put(KEY_DDLCOLOR, pref.getString(KEY_DDLCOLOR, null));
        user.put(KEY_BMDCOLOR, pref.getString(KEY_BMDCOLOR, null));
        user.put(KEY_COLOR_CODES, pref.getString(KEY_COLOR_CODES, null));
        user.put(KEY_BEACON_SEARCH_TIMEOUT, pref.getString(KEY_BEACON_SEARCH_TIMEOUT, null));
        user.put(KEY_BEACON_ENABLED, pref.getString(KEY_BEACON_ENABLED, null));
        user.put(KEY_BEACON_HEARTBEAT_TIMEOUT, pref.getString(KEY_BEACON_HEARTBEAT_TIMEOUT, null));
        user.put(KEY_ANDROID_HB, pref.getString(KEY_ANDROID_HB, null));
        user.put(KEY_ANDROID_HS, pref.getString(KEY_ANDROID_HS, null));
        // return user
        return user;
    }
    /**
     * A one-entry map for callers that need only the service URL; null until companydata has run.
     */
    public HashMap<String, String> getserviceurl() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_URL, pref.getString(KEY_URL, null));
        return user;
    }
    /**
     * Get stored session data
     */
    public HashMap<String, String> getlogo() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_Cust_Log, pref.getString(KEY_Cust_Log, null));

        // return user
        return user;
    }

    /**
     * Until a commit or apply happens on this same editor, for example through createdropvalue,
     * pref.getString on this key still returns the previous value.
     */
    public void createinitemail(String inite) {
        // Staged only; not committed here
        editor.putString(KEY_initemail, inite);
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getcreateinitemail() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_initemail, pref.getString(KEY_initemail, null));

        // return user
        return user;
    }
    /**
     * The JSON is stored as text; getworklocation hands it back unparsed, and parsing is left to
     * the caller.
     */
    public void worklocation(String json) {

        editor.putString(WorkLocationjson, json);

        editor.commit();
    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getworklocation() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(WorkLocationjson, pref.getString(WorkLocationjson, null));
        // return user
        return user;
    }

    /**
     * Same pattern as worklocation, under the reasons key.
     */
    public void setreasons(String json) {

        editor.putString(getreasonskey, json);

        editor.commit();
    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getreasons() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(getreasonskey, pref.getString(getreasonskey, null));
        // return user
        return user;
    }


    /**
     * Get stored session data
     */
    public CompanyData getCompanyData() {
        // Any failure while reading or parsing is caught and turns into null, so callers must
        // handle a null CompanyData.
        CompanyData model = null;
        try {
            String result = getSharedString(SessionManager.COMPANY_DATA, "");
            GsonBuilder  gsonBuilder = new GsonBuilder();
            // Pretty printing affects only the JSON that Gson writes, so it makes no difference to
            // this parse.
            Gson gson = gsonBuilder.setPrettyPrinting().create();
            model = gson.fromJson(result, CompanyData.class);
        } catch (Exception ex) {
            model = null;
            ex.printStackTrace();
        }
        return model;
    }

    /**
     * save
     */
    public void saveCompanyData(CompanyData data) {
        // Writes with a synchronous commit through putSharedString. Gson serialises a null
        // CompanyData as the text "null", which parses back to null.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(data);
            putSharedString(COMPANY_DATA, json);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    /**
     * Saves the time and location of the last status together, in one commit.
     */
    public void setlaststatus(String currentt, String locationval) {
        editor.putString(Lastcurrenttime, currentt);
        editor.putString(Lastlocationval, locationval);
        editor.commit();
    }

    public HashMap<String, String> getlaststatus() {
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(Lastcurrenttime, pref.getString(Lastcurrenttime, null));
        user.put(Lastlocationval, pref.getString(Lastlocationval, null));
        return user;
    }

    /**
     * Returns the full printed stack trace, with any "Caused by" sections, as one string.
     */
    public String converterror(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();

    }

    /**
     * Maps punch-type labels to drawable ids. Lookups are exact and case-sensitive, so a label not
     * listed here gives null unless the caller falls back to the "default" entry itself.
     */
    public HashMap<String, Integer> getimage() {

        HashMap<String, Integer> image = new HashMap<String, Integer>();

        image.put("in", R.drawable.ic_checkin);
        image.put("out", R.drawable.ic_checkout);
        image.put("official out", R.drawable.ic_official_out);
        image.put("personal out", R.drawable.ic_personal_out);
        image.put("sick out", R.drawable.ic_sick_out);
        image.put("personal out", R.drawable.ic_personal_out);
        image.put("advance punch", R.drawable.ic_advncepunch);
        image.put("default", R.drawable.ic_permission);
        image.put("permission in", R.drawable.ic_permission_in);
        image.put("permission out", R.drawable.ic_permission_out);
        image.put("Self Service", R.drawable.ic_selfservice);
        image.put("Help", R.drawable.ic_help);
        image.put("Rate", R.drawable.ic_rateapp);


        return image;
    }

    /**
     * The Arabic-screen variant of getimagedas: dashboard labels are written as Unicode escapes,
     * mixed with some of the same English keys, and all point to the same drawables.
     */
    public HashMap<String, Integer> getimagedasar() {

        HashMap<String, Integer> image = new HashMap<String, Integer>();

        image.put("\u0627\u0644\u062d\u0636\u0648\u0631", R.drawable.ic_attendance);
        image.put("\u0627\u0644\u062e\u062f\u0645\u0629 \u0627\u0644\u0630\u0627\u062A\u064A\u0629", R.drawable.ic_selfservice);
        image.put("\u0637\u0644\u0628 \u0627\u0644\u0645\u0648\u0638\u0641", R.drawable.ic_employee_request);
        image.put("\u0627\u0644\u062a\u0642\u0627\u0631\u064a\u0631", R.drawable.ic_report);
        image.put("\u0644\u0648\u062d\u0629 \u0627\u0644\u0627\u0639\u062f\u0627\u062F\u0627\u062A", R.drawable.ic_dashboard);
        image.put("\u0645\u0644\u0641 \u0627\u0644\u0645\u0648\u0638\u0641", R.drawable.ic_employee_profile);
        image.put("advance punch", R.drawable.ic_advncepunch);
        image.put("default", R.drawable.ic_permission);
        image.put("\u062A\u0642\u064A\u064A\u0645 \u0627\u0644\u062A\u0637\u0628\u064A\u0642", R.drawable.ic_rateapp);
        image.put("permission out", R.drawable.ic_personal_out);
        image.put("Self Service", R.drawable.ic_selfservice);
        image.put("\u0645\u0633\u0627\u0639\u062F\u0629", R.drawable.ic_help);
        image.put("Rate", R.drawable.ic_rateapp);


        return image;
    }

    /**
     * Dashboard tile labels for the English screen; "Rate the App" and "Rate" both map to the same
     * icon.
     */
    public HashMap<String, Integer> getimagedas() {

        HashMap<String, Integer> image = new HashMap<String, Integer>();
        image.put("Attendance", R.drawable.ic_attendance);
        image.put("Employee Request", R.drawable.ic_employee_request);
        image.put("Reports", R.drawable.ic_report);
        image.put("Dashboard", R.drawable.ic_dashboard);
        image.put("Employee Profile", R.drawable.ic_employee_profile);
        image.put("advance punch", R.drawable.ic_advncepunch);
        image.put("default", R.drawable.ic_permission);
        image.put("Rate the App", R.drawable.ic_rateapp);
        image.put("permission out", R.drawable.ic_personal_out);
        image.put("Self Service", R.drawable.ic_selfservice);
        image.put("Help", R.drawable.ic_help);
        image.put("Rate", R.drawable.ic_rateapp);


        return image;
    }

    /**
     * The parameter order differs from the storage order: outvals goes to ExpectOutValue and
     * outval to the outval key. Swapping arguments at a call site would silently store values
     * under the wrong keys.
     */
    public void popupdata(String inval, String scheduletypevalue, String outvals, String scheduleval, String outval) {
        editor.putString(InTimeValue, inval);
        editor.putString(ScheduleValue, scheduleval);
        editor.putString(ExpectOutValue, outvals);
        editor.putString(ScheduleTypeValue, scheduletypevalue);
        // The parameter outval hides the constant, so the prefix is needed to use the key.
        editor.putString(SessionManager.outval, outval);
        editor.commit();
    }

    public HashMap<String, String> getpopupdata() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(InTimeValue, pref.getString(InTimeValue, null));
        user.put(ScheduleValue, pref.getString(ScheduleValue, null));
        user.put(ExpectOutValue, pref.getString(ExpectOutValue, null));
        user.put(ScheduleTypeValue, pref.getString(ScheduleTypeValue, null));
        user.put(outval, pref.getString(outval, null));
        return user;
    }




    public void createdropvalue(String dropvalue) {
        editor.putString(KEY_dropva, dropvalue);
        // commit changes
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getcreatedropvalue() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_dropva, pref.getString(KEY_dropva, null));
        return user;
    }


    /**
     * Stores the current time as text: full weekday, " , ", short month, two-digit day, year, two
     * spaces, 12-hour time and an AM/PM marker, always in the English locale so getlastlogin can
     * parse it back.
     */
    public void createlastlogin() {

        Date cal = Calendar.getInstance().getTime();
        SimpleDateFormat day = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
        String date = day.format(cal);
        editor.putString(KEY_time, date);

        editor.commit();
    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getlastlogin() {
        HashMap<String, String> user = new HashMap<String, String>();
        Date cal;
        String date = null;
        try {
            // Must match the pattern and locale used in createlastlogin exactly, or parsing fails
            // and the stored text is returned unchanged.
            SimpleDateFormat ParseFrom = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
            SimpleDateFormat day = null;
            String lang = getLangDetails();
            // Any code other than "0" formats with the Arabic (UAE) locale, which changes the
            // names of the day and month and the AM/PM marker while keeping the same layout.
            if (lang.equals("0")) {
                day = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", Locale.ENGLISH);
            } else {
                day = new SimpleDateFormat("EEEE , MMM dd yyyy  hh:mm aaa", new Locale("ar", "AE"));
            }

            // If nothing is stored the parse throws, and the catch then returns the raw stored
            // value, which in that case is null.
            cal = ParseFrom.parse(pref.getString(KEY_time, null));
            date = day.format(cal);
        } catch (Exception e) {
            date = pref.getString(KEY_time, null);
            e.printStackTrace();
        }

        user.put(KEY_time, date);
        return user;
    }

    /**
     * Stores a single value under typeshow with a synchronous commit.
     */
    public void createtype(String typ) {

        editor.putString(typeshow, typ);

        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getcreatetype() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(typeshow, pref.getString(typeshow, null));
        return user;
    }

    /**
     * Sets the layout's background only when the header string is non-empty and the file exists.
     * If the header string was never stored, length() throws and the catch leaves the background
     * unchanged.
     */
    public void setimage(Activity activity, RelativeLayout layout) {
        try {
            if (getcompanydata().get(KEY_ANDROID_HB).length() > 0) {
                // The same file that SaveImageToSDCard writes; the doubled slash in that method's
                // path is collapsed by File, so both paths resolve to it.
                String path = Environment.getExternalStorageDirectory() + "/sts/" + "header.jpg";
                File file = new File(path);
                if (file.exists()) {
                    Bitmap d = BitmapFactory.decodeFile(file.getAbsolutePath());
                    layout.setBackground(new BitmapDrawable(activity.getResources(), d));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The general getter behind the announce date and company JSON; it rebuilds pref or editor if
     * either is null.
     */
    public String getSharedString(String key, String defaultValue) {
        if (!isValid(pref)) pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        if (!isValid(editor)) editor = pref.edit();

        return pref.getString(key, defaultValue);
    }

    public void putSharedString(String key, String value) {
        if (!isValid(pref)) pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        if (!isValid(editor)) editor = pref.edit();

        // Commits synchronously, so the value is on disk before this returns.
        editor.putString(key, value).commit();
    }
    /**
     * Returns a boxed Boolean; the callers' negation unboxes it, which is safe because the result
     * is never null.
     */
    public Boolean isValid(Object value) {
        return (value != null);
    }

    // Decodes the base64 header image and stores it as sts/header.jpg on external storage
    void SaveImageToSDCard(String base64) {
        {
            try {

                // Malformed or null input makes decoding throw; the outer catch only logs it.
                byte[] imageAsBytes = Base64.decode(base64, Base64.DEFAULT);
                   InputStream inputStream = new ByteArrayInputStream(imageAsBytes);
                   Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                // Bytes that do not form an image leave any existing header.jpg untouched.
                if (bitmap == null) {
                    return;
                }

                String sdCardPath = Environment.getExternalStorageDirectory() + "/sts/";
                // mkdirs creates sts and any missing parent folders.
                if (!new File(sdCardPath).exists()) {
                    new File(sdCardPath).mkdirs();
                }
                String path = sdCardPath + "/" + "header.jpg";
                File mf = new File(path);
                // Opening the stream creates header.jpg or truncates an existing one, so the old
                // image is replaced.
                FileOutputStream outputStream = new FileOutputStream(mf);
                try {
                    if (!mf.exists()) {
                        mf.createNewFile();
                    }
                    // Re-encodes at JPEG quality 100, whatever format the original image was in.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    inputStream.close();
                    // Frees the bitmap's pixel memory once compressing has finished, since the
                    // bitmap is not used afterwards.
                    bitmap.recycle();
                    outputStream.flush();
                } finally {
                    // Closes the file even if compress or flush throws.
                    outputStream.close();
                }
            } catch (Exception e) {
                // Failures are logged at verbose level only; the caller, companydata, carries on
                // and still commits its values.
                Log.v("SaveFile", "" + e);
            }
        }
    }
}
