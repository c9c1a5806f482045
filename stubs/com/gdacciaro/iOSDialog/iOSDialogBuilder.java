// Replacement for the iOSDialog library's builder (not served by any registry): collects the title,
// subtitle, cancelable flag and one or two labelled buttons for an iOSDialog.
package com.gdacciaro.iOSDialog;

import android.content.Context;

public class iOSDialogBuilder {
    final Context context;
    String title;
    String subtitle;
    boolean boldPositiveLabel;
    boolean cancelable = true;
    String positiveLabel;
    iOSDialogClickListener positiveListener;
    String negativeLabel;
    iOSDialogClickListener negativeListener;

    public iOSDialogBuilder(Context context) {
        this.context = context;
    }

    public iOSDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public iOSDialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public iOSDialogBuilder setBoldPositiveLabel(boolean bold) {
        boldPositiveLabel = bold;
        return this;
    }

    public iOSDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public iOSDialogBuilder setPositiveListener(String label, iOSDialogClickListener listener) {
        positiveLabel = label;
        positiveListener = listener;
        return this;
    }

    public iOSDialogBuilder setNegativeListener(String label, iOSDialogClickListener listener) {
        negativeLabel = label;
        negativeListener = listener;
        return this;
    }

    public iOSDialog build() {
        return new iOSDialog(this);
    }
}
