/*
 * Single-method callback, onConfirm, run when a confirmation happens.
 */
package ae.welvonia.alnasr.interfaces;

public interface OnConfirmed  {
    public void onConfirm();
}
