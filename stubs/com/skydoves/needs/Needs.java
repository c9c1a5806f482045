// Replacement for skydoves' Needs permission pop-up (not served by any registry): a PopupWindow with
// a title, a description, one row per needed item and a Confirm button. Only what this app's code calls.
package com.skydoves.needs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

public class Needs {
    private final PopupWindow popup;
    private final Button confirm;
    private OnConfirmListener onConfirmListener;

    /**
     * Rows are plain bulleted strings passed straight to this constructor, while the library
     * builds a Needs through Needs.Builder from NeedsItem rows that carry an icon and texts.
     */
    public Needs(Context context, LifecycleOwner owner, String title, String description,
                 List<String> items, String confirmText, int backgroundColor, int textColor) {
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(backgroundColor);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        body.setPadding(pad, pad, pad, pad);
        body.addView(text(context, title, textColor, 18));
        body.addView(text(context, description, textColor, 14));
        for (String item : items) {
            body.addView(text(context, "\u2022 " + item, textColor, 14));
        }
        confirm = new Button(context);
        confirm.setText(confirmText);
        confirm.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
        body.addView(confirm);
        popup = new PopupWindow(body, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        if (owner != null) {
            owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    dismiss();
                }
            });
        }
    }

    private static TextView text(Context context, String value, int color, int sp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(sp);
        return view;
    }

    public void show(View anchor) {
        anchor.post(() -> {
            if (anchor.getWindowToken() != null && !popup.isShowing()) {
                popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** Builds a Needs for a context and the lifecycle that owns it. */
    public abstract static class Factory {
        public abstract Needs create(Context context, LifecycleOwner lifecycle);
    }
}
