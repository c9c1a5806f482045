/*
 * Static UI helpers for screens that show a notification badge, a yes/no confirmation dialog, and
 * paired date or time fields. The badge methods toggle a shared badge image, and
 * createReceiverForBadge calls them from a broadcast receiver whose registration follows the root
 * view's window attachment. The picker methods read the field's current text as the starting value
 * and write the chosen value back as "yyyy-MM-dd" or "HH:mm" text. When a second field is given,
 * the chosen value is checked against it, and an invalid pick shows a toast and reopens the same
 * picker.
 */
package ae.welvonia.alnasr.utils;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.interfaces.OnAlertHide;
import ae.welvonia.alnasr.interfaces.OnConfirmed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /**
     * Does nothing when rootView has no badge_image child, so any layout can be passed.
     */
    public static void hideBadge(View rootView) {
        ImageView badgeImg = rootView.findViewById(R.id.badge_image);
        if (badgeImg != null)
            badgeImg.setVisibility(View.GONE);
    }

    public static void showBadge(View rootView) {
        ImageView badgeImg = rootView.findViewById(R.id.badge_image);
        if (badgeImg != null)
            badgeImg.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of the two buttons. Each
     * button dismisses the dialog before running its callback, and exactly one of the callbacks
     * runs.
     */
    public static void showIosDialogWithNegative(Context context, String title, String subtitle, OnConfirmed OnConfirmed, OnAlertHide OnAlertHide) {
        iOSDialogBuilder builder = new iOSDialogBuilder(context)
                .setTitle(title)
                .setSubtitle(subtitle)
                .setBoldPositiveLabel(true)
                .setCancelable(false)
                .setPositiveListener(context.getResources().getString(R.string.yes), dialog -> {
                    dialog.dismiss();
                    OnConfirmed.onConfirm();
                })
                .setNegativeListener(context.getResources().getString(R.string.no), dialog -> {
                    dialog.dismiss();
                    OnAlertHide.onAlertHide();
                });

        iOSDialog iOSDialog = builder.build();

        iOSDialog.show();
    }

    /**
     * Single-field form: the pick is never checked against another field.
     */
    public static void showDatePicker(Activity context, TextView tvDate) {
        showDatePicker(context, tvDate, true, null);
    }

    /**
     * isFrom says whether tv is the start field (checked so it is not after otherTV) or the end
     * field (checked so it is not before otherTV). Nothing happens when tv is null.
     */
    public static void showDatePicker(Activity act, TextView tv, boolean isFrom, TextView otherTV) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        String fromDateLbl = act.getResources().getString(R.string.StartDate);
        String toDateLbl = act.getResources().getString(R.string.EndDate);
        if (tv != null) {
            Calendar c = Calendar.getInstance();
            // Text that is empty or equal to the placeholder label leaves the dialog opening on
            // today's date. Unparseable text is logged and also falls back to today.
            if (!tv.getText().toString().isEmpty() && !tv.getText().equals(isFrom ? fromDateLbl : toDateLbl)) {
                final String inputDateStr = tv.getText().toString();
                try {
                    final Date inputDateObj = sdf.parse(inputDateStr);
                    if (inputDateObj != null) {
                        c.setTime(inputDateObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            int year_start = c.get(Calendar.YEAR);
            int month_start = c.get(Calendar.MONTH);
            int day_start = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(act, (view, year, monthOfYear, dayOfMonth) -> {
                Calendar calendarTmp = Calendar.getInstance();
                Calendar otherCalendarTmp = Calendar.getInstance();
                // set() leaves the milliseconds that getInstance() took from the clock.
                calendarTmp.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

                try {
                    // The format-then-parse round trip cuts the value down to midnight with zero
                    // milliseconds, the same form that parsing otherTV produces. Without it, the
                    // leftover milliseconds would make a pick on the same day as otherTV look
                    // later than it. With it, equal days pass both checks.
                    calendarTmp.setTime(sdf.parse(sdf.format(calendarTmp.getTime())));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Date dateTmp = calendarTmp.getTime();
                if (otherTV != null && !otherTV.getText().toString().isEmpty() && !otherTV.getText().toString().equals(isFrom ? toDateLbl : fromDateLbl)) {
                    final String inputDateStrOther = otherTV.getText().toString();

                    try {
                        final Date inputDateObj = sdf.parse(inputDateStrOther);
                        if (inputDateObj != null) {
                            otherCalendarTmp.setTime(inputDateObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Example: otherTV holds day 10 as the end date. Picking day 10 for the start
                    // is accepted, but picking day 11 makes the end "before" the pick, so the user
                    // gets a toast and the picker reopens.
                    if (isFrom) {
                        if (otherCalendarTmp.before(calendarTmp)) {
                            Toast.makeText(act, fromDateLbl + act.getResources().getString(R.string.can_not_after) + toDateLbl, Toast.LENGTH_LONG).show();
                            // The reopened picker starts from tv's unchanged text, because the
                            // rejected value was never written.
                            showDatePicker(act, tv, true, otherTV);
                        } else {
                            tv.setText(sdf.format(dateTmp));
                        }
                    } else {
                        if (otherCalendarTmp.after(calendarTmp)) {
                            Toast.makeText(act, toDateLbl + act.getResources().getString(R.string.can_not_before) + fromDateLbl, Toast.LENGTH_LONG).show();
                            showDatePicker(act, tv, false, otherTV);
                        } else {
                            tv.setText(sdf.format(dateTmp));
                        }
                    }
                } else {
                    tv.setText(sdf.format(dateTmp));
                }
            }, year_start, month_start, day_start);

            // Limits the dialog itself to dates on the allowed side of otherTV, in addition to the
            // check in the callback. If otherTV cannot be parsed, the exception skips setMaxDate
            // or setMinDate, and the picker opens with no limit.
            if (otherTV != null && !otherTV.getText().toString().isEmpty() && !otherTV.getText().toString().equals(isFrom ? toDateLbl : fromDateLbl)) {
                final String inputDateStrOther = otherTV.getText().toString();
                try {
                    final Date inputDateObj = sdf.parse(inputDateStrOther);
                    if (inputDateObj != null) {
                        calendar.setTime(inputDateObj);
                    }
                    if (isFrom) {
                        dpd.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                    } else {
                        dpd.getDatePicker().setMinDate(calendar.getTimeInMillis());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            dpd.show();
        }
    }

    /**
     * Single-field form: isFrom is fixed to true, and no other field is compared.
     */
    public static void showTimePicker(Activity context, TextView tvTime, boolean from) {
        showTimePicker(context, tvTime, true, null, from);
    }

    public static void showTimePicker(Activity act, TextView tv, boolean isFrom, TextView otherTV, boolean from) {
        if (tv != null) {
            String fromTimeLbl = act.getResources().getString(R.string.FromTime);
            String toTimeLbl = act.getResources().getString(R.string.ToTime);
            Calendar mcurrentTime = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            // Unlike the date picker, the placeholder label is matched here regardless of case.
            if (!tv.getText().toString().isEmpty() && !tv.getText().toString().equalsIgnoreCase(isFrom ? fromTimeLbl : toTimeLbl)) {
                try {
                    // Parsing "HH:mm" yields a time on the epoch base day. Only the hour and
                    // minute are read from it below.
                    mcurrentTime.setTime(sdf.parse(tv.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            // The last argument, false, asks the dialog for a 12-hour display, but the value
            // written to the field is always in 24-hour "HH:mm" form.
            TimePickerDialog dpd = new TimePickerDialog(act, (timePicker, selectedHour, selectedMinute) -> {
                Calendar mcurrentTimeTmp = Calendar.getInstance();
                Calendar mcurrentTimeOtherTmp = Calendar.getInstance();

                mcurrentTimeTmp.set(Calendar.HOUR_OF_DAY, selectedHour);
                mcurrentTimeTmp.set(Calendar.MINUTE, selectedMinute);
                try {
                    // Re-parsing moves the picked time onto the same epoch base day that parsing
                    // otherTV uses, with zero seconds and milliseconds. Without this step, a time
                    // of day built on today's date would always compare as after the other field's
                    // time. Example: otherTV 17:00 as the end, pick 17:30 for the start, and the
                    // pick is rejected, while 17:00 passes.
                    mcurrentTimeTmp.setTime(sdf.parse(sdf.format(mcurrentTimeTmp.getTime())));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (otherTV != null && !otherTV.getText().toString().isEmpty() && !otherTV.getText().toString().equals(isFrom ? toTimeLbl : fromTimeLbl)) {
                    final String otherTimeStr = otherTV.getText().toString();

                    try {
                        final Date otherTimeObj = sdf.parse(otherTimeStr);
                        if (otherTimeObj != null) {
                            mcurrentTimeOtherTmp.setTime(otherTimeObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isFrom) {
                        if (mcurrentTimeOtherTmp.before(mcurrentTimeTmp)) {
                            Toast.makeText(act, fromTimeLbl + act.getResources().getString(R.string.can_not_after) + toTimeLbl, Toast.LENGTH_LONG).show();
                            // Reopens with the same fields and flags, so the user keeps picking
                            // until a valid time is chosen or the dialog is dismissed.
                            showTimePicker(act, tv, true, otherTV, from);
                        } else {
                            tv.setText(sdf.format(mcurrentTimeTmp.getTime()));
                        }
                    } else {
                        if (mcurrentTimeOtherTmp.after(mcurrentTimeTmp)) {
                            Toast.makeText(act, toTimeLbl + act.getResources().getString(R.string.can_not_before) + fromTimeLbl, Toast.LENGTH_LONG).show();
                            showTimePicker(act, tv, false, otherTV, from);
                        } else {
                            tv.setText(sdf.format(mcurrentTimeTmp.getTime()));
                        }
                    }
                } else {
                    tv.setText(sdf.format(mcurrentTimeTmp.getTime()));
                }
            }, hour, minute, false);
            dpd.show();
        }
    }

    /**
     * Each call registers a new receiver on the activity while the rootView passed in is attached to
     * a window, and unregisters it when that view is detached. On every
     * ACTION_UPDATE_ANNOUNCEMENTS broadcast it re-reads the badge flag from the session.
     */
    public static void createReceiverForBadge(Fragment fragment, View rootView) {
        Activity activity = fragment.requireActivity();
        // The session is created once and read on every broadcast, so each broadcast reflects the
        // flag's current value.
        SessionManager session = new SessionManager(activity);
        IntentFilter broadcastFilter = new IntentFilter();

        broadcastFilter.addAction("ACTION_UPDATE_ANNOUNCEMENTS");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Skips the badge update while the fragment is not added, so a broadcast that
                // arrives after the fragment leaves does not touch its views.
                if (fragment.isAdded()) {
                    if (session.getIsShowBadge()){
                        showBadge(rootView);
                    } else {
                        hideBadge(rootView);
                    }
                }
            }

        };
        // Each attach registers the receiver and each detach unregisters it, so the pair stays
        // balanced across repeated attach and detach cycles.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                activity.registerReceiver(receiver, broadcastFilter);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                activity.unregisterReceiver(receiver);
            }
        });
        // The listener only hears future attach events. A view that is already attached needs this
        // direct registration, or the receiver would stay inactive until the view detaches and
        // reattaches.
        if (rootView.isAttachedToWindow()) {
            activity.registerReceiver(receiver, broadcastFilter);
        }
    }
}
