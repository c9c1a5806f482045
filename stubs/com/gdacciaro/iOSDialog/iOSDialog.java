// Replacement for the iOSDialog library's dialog (not served by any registry): a plain Dialog built
// in code with a rounded white card, a bold title, a subtitle and a row of one or two buttons whose
// listeners get this dialog. show() and dismiss() are Dialog's own.
package com.gdacciaro.iOSDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class iOSDialog extends Dialog {

    iOSDialog(iOSDialogBuilder b) {
        super(b.context);
        Context context = b.context;
        float dp = context.getResources().getDisplayMetrics().density;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(b.cancelable);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * dp);
        card.setBackground(bg);
        int pad = (int) (16 * dp);
        card.setPadding(pad, pad, pad, pad / 2);
        card.addView(text(context, b.title, 17, true));
        card.addView(text(context, b.subtitle, 14, false));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, pad, 0, 0);
        if (b.negativeListener != null) {
            buttons.addView(button(context, b.negativeLabel, false, b.negativeListener));
        }
        if (b.positiveListener != null) {
            buttons.addView(button(context, b.positiveLabel, b.boldPositiveLabel, b.positiveListener));
        }
        card.addView(buttons);

        setContentView(card);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout((int) (270 * dp), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView text(Context context, String value, int sp, boolean bold) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }

    private TextView button(Context context, String label, boolean bold, iOSDialogClickListener listener) {
        TextView view = text(context, label, 17, bold);
        view.setTextColor(Color.rgb(0, 122, 255));
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.setOnClickListener(v -> listener.onClick(this));
        return view;
    }
}
