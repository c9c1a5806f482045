/*
 * A single callback through which a text message is handed over.
 */
package ae.welvonia.alnasr.ibeacon;

public interface IMessageReceiver {
    void onMessageReceived(String message);
}
