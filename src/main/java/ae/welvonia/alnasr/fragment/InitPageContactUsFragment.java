/*
 * Puts a new ContactUsFragment into contact_frame each time the container creates or shows this
 * page.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;

import androidx.fragment.app.Fragment;

/**
 * Contact us tab.
 */
public class InitPageContactUsFragment extends TabContainerFragment {
    public InitPageContactUsFragment() {
        super(R.id.contact_frame);
    }

    @Override protected Fragment page() {
        return new ContactUsFragment();
    }
}
