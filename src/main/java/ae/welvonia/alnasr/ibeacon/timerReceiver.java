/*
 * Callback that timerforscann invokes when its countdown finishes without being canceled.
 */
package ae.welvonia.alnasr.ibeacon;

public interface timerReceiver {
    public void ontimerReceiver();

}
