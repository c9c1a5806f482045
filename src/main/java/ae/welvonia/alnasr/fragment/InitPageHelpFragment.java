/*
 * Puts a new HelpFragment into help_frame whenever the container creates or shows this page.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;

import androidx.fragment.app.Fragment;

/**
 * User guide tab.
 */
public class InitPageHelpFragment extends TabContainerFragment {
    public InitPageHelpFragment() {
        super(R.id.help_frame);
    }

    @Override protected Fragment page() {
        return new HelpFragment();
    }
}
