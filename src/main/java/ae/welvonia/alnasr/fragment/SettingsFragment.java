/*
 * Builds the settings screen: it inflates the layout, ties the language buttons and the help and
 * fingerprint switches to SessionManager, and wires rows that share the app, open the
 * change-password, ranging and rating fragments, start an email to an address read from company
 * data, log out, or show an announcement dialog. Stored session values set the starting state of
 * every control, and user changes are written straight back to the session. Choosing a language
 * saves it, applies it to the resources and restarts the host activity so each view is rebuilt in
 * that locale. setlocale re-applies the saved locale on every start and configuration change, and
 * each resume runs a new AnnounceTask.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.ibeacon.RangingFragment;
import ae.welvonia.alnasr.network.AnnounceTask;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;
import ae.welvonia.alnasr.utils.Utility;
import ae.welvonia.alnasr.utils.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Locale;

/**
 * Serves as the click listener for both language buttons and as the check listener of the
 * segmented group.
 */
public class SettingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private ImageView Dashboardbut, logoutbut, announcementImv;
    private SegmentedGroup segmented2;
    RadioButton eng, arabic;
    SessionManager session;

    RelativeLayout headerbb;
    /**
     * Recipient for the complaint email; it stays empty until the company data parses, and it
     * keeps the last parsed value if a later parse fails.
     */
    String emailsendval = "";
    LinearLayout shareapp, changepass, scanapp, rateapp, complain;

    private Switch helpSwitch, fingerSwitch;

    private ImageView mylocation;
    private AnnouncementDialogFragment mySampleDialogFragment;
    private boolean isViewShown = false;
    private Boolean isStarted = false;
    private Boolean isVisible = false;

    /**
     * On API 23 and above this uses Context.getColor, which applies the context's theme. Older
     * releases fall back to the deprecated Resources.getColor, which takes no theme.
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
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.settings, container, false);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, and
        // does so again each time this view is created, so it is not limited to this fragment.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(getContext(),
                "SettingsFragment Page"));
        session = new SessionManager(getContext());

        segmented2 = (SegmentedGroup) rootView.findViewById(R.id.segmented2);
        // eng holds the button with id arabiclang and arabic holds the one with id kulalang; the
        // session codes below follow these ids, "0" for arabiclang and "1" for kulalang.
        eng = (RadioButton) rootView.findViewById(R.id.arabiclang);
        eng.setOnClickListener(this);
        arabic = (RadioButton) rootView.findViewById(R.id.kulalang);

        arabic.setOnClickListener(this);
        // The check listener is attached before the stored language is applied, so the check calls
        // below also reach onCheckedChanged.
        segmented2.setOnCheckedChangeListener(this);
        String langItem = session.getLangDetails();
        // Any value other than "0" or "1" leaves the group unchecked, and a null value makes the
        // string switch throw NullPointerException.
        switch (langItem) {
            case "0":
                segmented2.check(R.id.arabiclang);

                break;
            case "1":
                segmented2.check(R.id.kulalang);
                break;
        }
        // Turns the dashboard help flag on every time the view is created, whatever the switch
        // shows.
        session.setDashHelpScreenVisiblity(true);
        logoutbut = (ImageView) rootView.findViewById(R.id.logoutImv);
        announcementImv = (ImageView) rootView.findViewById(R.id.announcementImv);
        complain = (LinearLayout) rootView.findViewById(R.id.consuggest);
        rateapp = (LinearLayout) rootView.findViewById(R.id.conrate);
        scanapp = (LinearLayout) rootView.findViewById(R.id.scan);
        headerbb = (RelativeLayout) rootView.findViewById(R.id.headerid);
        shareapp = (LinearLayout) rootView.findViewById(R.id.shareapp);
        changepass = (LinearLayout) rootView.findViewById(R.id.changepass);

        helpSwitch = (Switch) rootView.findViewById(R.id.helpSwitch);
        fingerSwitch = (Switch) rootView.findViewById(R.id.fingerSwitch);
        // Starting states are set before the listeners are attached below, so restoring them does
        // not write anything back to the session.
        if (session.showHelpScreen()) {
            switchColor(true);
            helpSwitch.setChecked(true);
        } else {
            switchColor(false);
            helpSwitch.setChecked(false);
        }
        if (session.showfingerSwitch()) {
            switchColor(true);
            fingerSwitch.setChecked(true);
        } else {
            switchColor(false);
            fingerSwitch.setChecked(false);
        }

        fingerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchColor(isChecked);
                if (isChecked) {

                    session.setfingerSwitch(true);

                } else {

                    session.setfingerSwitch(false);

                }
            }
        });
        helpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchColor(isChecked);
                // Checking turns on both the dashboard and the general help flags, while
                // unchecking clears only the general flag.
                if (isChecked) {

                    session.setDashHelpScreenVisiblity(true);

                    session.setHelpScreenVisiblity(true);

                } else {

                    session.setHelpScreenVisiblity(false);

                }
            }
        });
        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a fixed plain-text string through the system chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                String msg3="https://play.google.com/store/apps/details?id=ae.sharjah.muncipality";
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg3);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share link using"));
            }

        });
        // This row and the next two each push a new fragment through
        // Utility.Companion.goToFragment, using this fragment's context.
        changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassswordFragment logoutFragment = new ChangePassswordFragment();
                Utility.Companion.goToFragment(logoutFragment, getContext());
            }

        });
        scanapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RangingFragment logoutFragment = new RangingFragment();
                Utility.Companion.goToFragment(logoutFragment, getContext());
            }

        });

        rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateFragment logoutFragment = new RateFragment();
                Utility.Companion.goToFragment(logoutFragment, getContext());
            }

        });
        complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // KEY_ADDITIONAL_FIELD is split on "~", and the second piece is split on
                    // "ID:". For "a~ID:b" this gives t2 = {"a", "ID:b"} and t3 = {"", "b"}, so the
                    // recipient becomes "b". A value without that shape throws, and the exception
                    // is caught and printed.
                    String testing1 = session.getcompanydata().get("KEY_ADDITIONAL_FIELD");
                    String[] t2 = testing1.split("~");
                    String[] t3 = t2[1].split("ID:");
                    emailsendval = t3[1];

                } catch (Exception io) {
                    io.printStackTrace();
                }
                // The email is still built when parsing failed, using whatever emailsendval holds
                // at that moment.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailsendval});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                //need this to prompts email client only
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "Choose an Email client :"));
            }
        });
        logoutbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginSTSActivity.class);
                // With CLEAR_TOP, if a LoginSTSActivity already exists in the target task, the
                // activities stacked above it are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

            }
        });

        announcementImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog anchored to the announcement icon and passes
                // alignment flags 144 unchanged. The badge in this view is hidden once the dialog
                // is shown.
                mySampleDialogFragment = new AnnouncementDialogFragment();
                mySampleDialogFragment.setAnchorView(announcementImv);
                mySampleDialogFragment.setAligmentFlags(144);
                mySampleDialogFragment.show(getActivity().getSupportFragmentManager(), null);
                Utils.hideBadge(rootView);
            }
        });

        RelativeLayout reletiveid = rootView.findViewById(R.id.headerid);
        session.setimage(getActivity(), reletiveid);
        Utils.createReceiverForBadge(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs a new AnnounceTask on every resume; requireContext throws IllegalStateException if
        // the fragment is not attached.
        new AnnounceTask(requireContext()).execute();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only a kulalang check is handled, and it re-checks the same button; any other id has no
        // effect.
        switch (checkedId) {
            case R.id.kulalang:
                segmented2.check(R.id.kulalang);
                break;


        }

    }


    private void switchColor(boolean isChecked) {
        int sdkInt = Build.VERSION.SDK_INT;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-applies the saved locale on each start, so resources resolved afterwards follow the
        // session language.
        setlocale();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes items to the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Compares the first locale of the current resource configuration with the one getLocale
     * derives from the session, and updates the shared Resources only when they differ. Before API
     * 24 the single locale field is compared instead, and setLocale is applied only on API 17 and
     * above.
     */
    public void setlocale() {
        Resources res = getResources();
// Change locale settings in the app.
        Configuration conf = res.getConfiguration();
        Locale newLocale = getLocale(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!conf.getLocales().get(0).equals(newLocale)) {
                conf.setLocale(newLocale);
                // Passing null as the metrics keeps the current display metrics.
                res.updateConfiguration(conf, null);

            }
        } else {
            if (!conf.locale.equals(newLocale)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    conf.setLocale(newLocale);
                }
                res.updateConfiguration(conf, null);

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setlocale();
    }

    public Locale getLocale(Context context) {
        Locale language = null;
        String userSelectedLang = session.getLangDetails();

        // "0" becomes "en" and "1" becomes "ar"; any other string is passed on unchanged as the
        // language code for the new Locale.
        switch (userSelectedLang) {
            case "0": {
                userSelectedLang = "en";
            }
            break;
            case "1": {
                userSelectedLang = "ar";
            }
            break;


        }

        language = new Locale(userSelectedLang);

        return language;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The arabiclang button stores ("0", "en") and the kulalang button stores ("1", "ar"); the
        // locale is then applied at once.
        switch (id) {
            case R.id.arabiclang:
                segmented2.check(R.id.kulalang);

                session.createLangSessionnew("0", "en");
                setlocale();
                segmented2.check(R.id.arabiclang);
                // The launching intent is read before finish(); starting it again recreates the
                // screen, so every view is inflated under the new locale.
                Intent refresh = getActivity().getIntent();
                getActivity().finish();
                startActivity(refresh);
                break;
            case R.id.kulalang:
                segmented2.check(R.id.arabiclang);

                session.createLangSessionnew("1", "ar");
                setlocale();
                Intent refresh1 = getActivity().getIntent();
                getActivity().finish();
                startActivity(refresh1);
                break;
        }


    }

    public void fragmentBecameVisible() {
    }


}
