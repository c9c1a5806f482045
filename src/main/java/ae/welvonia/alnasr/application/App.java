/*
 * Application subclass that sets the app's display language from a value stored through
 * SessionManager, once at creation and again on each configuration change. It also keeps the
 * application context in a static field for code that has no context of its own, and keeps a
 * static visibility flag that activities must set by calling activityResumed and activityPaused
 * themselves. getLangCode derives its code from the JVM default locale, not from the stored
 * session value.
 */
package ae.welvonia.alnasr.application;

import ae.welvonia.alnasr.utils.SessionManager;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.util.Locale;

public class App extends ae.welvonia.alnasr.App {


    private static final String TAG = "ReferenceApplication";
    private static Context context;
    public static final String langAR = "ar";
    public static final String langEN = "en";

    private static boolean activityVisible;

    public void onCreate() {

        super.onCreate();
        // Assigned before setLocale runs, so getAppContext returns null until onCreate has been
        // called.
        App.context = getApplicationContext();
        setLocale();


    }

    public static boolean isEnglishLanguage() {
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("en"))
            return true;
        else
            return false;
    }
    public String getLangCode(){
        // For example, a default locale of "en" or "EN" gives "1"; "ar" or any other language
        // gives "2".
        if(App.isEnglishLanguage())
            return "1";
        else
            return "2";
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, before onCreate, so classes in
        // secondary dex files can load.
        MultiDex.install(this);
    }

    public void handleUncaughtException(Thread thread, Throwable e) {
        e.printStackTrace();
        System.out.println("Exception  " + e.getClass().getSimpleName());
    }


    public static Context getAppContext() {
        return App.context;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
        Log.e("App log", "App Destroyed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the stored language again so that a system configuration change does not replace
        // it.
        setLocale();
    }

    private void setLocale() {
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = getLocale(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only the first entry of the locale list is compared, and resources are updated only
            // when it differs.
            if (!conf.getLocales().get(0).equals(locale)) {
                conf.setLocale(locale);
                res.updateConfiguration(conf, null);
            }
        } else {
            if (!conf.locale.equals(locale)) {
                // Below API 17 conf is left unchanged and only updateConfiguration is called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(locale);
                }
                res.updateConfiguration(conf, null);
            }
        }
    }

    public Locale getLocale(Context context) {

        String language = "";
        language = new SessionManager(getBaseContext()).getLangDetails();

        // stored "1" selects Arabic, anything else English
        switch (language) {
            case "0":
                language = langEN;
                break;
            case "1":
                language = langAR;
                break;
            default:
                language = langEN;
                break;
        }
        return new Locale(language);
    }
}
