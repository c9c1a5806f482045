// Replacement for the iOSDialog library's click listener (not served by any registry): called with
// the dialog whose button was tapped.
package com.gdacciaro.iOSDialog;

public interface iOSDialogClickListener {
    void onClick(iOSDialog dialog);
}
