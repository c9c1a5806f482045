/*
 * Single-method callback, fragmentBecameVisible, signalling that a fragment became visible.
 */
package ae.welvonia.alnasr.interfaces;

public interface YourFragmentInterface {

    public void fragmentBecameVisible();
}
