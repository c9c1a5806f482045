/*
 * Single-method callback, onAlertHide, run when an alert is hidden.
 */
package ae.welvonia.alnasr.interfaces;

public interface OnAlertHide {
    public void onAlertHide();
}
