// Replacement for the listener of skydoves' Needs library (not served by any registry):
// only what this app's code calls.
package com.skydoves.needs;

public interface OnConfirmListener {
    void onConfirm();
}
