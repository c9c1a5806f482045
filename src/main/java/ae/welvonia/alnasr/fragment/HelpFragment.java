/*
 * Inflates the same user guide layout as HelpActivity and hides its close button, because inside a
 * tab there is no screen of its own to finish.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.interfaces.YourFragmentInterface;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * User guide page: the guide text of HelpActivity, without its close button.
 */
public class HelpFragment extends Fragment implements YourFragmentInterface {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.userguide, container, false);
        v.findViewById(R.id.userguide_close).setVisibility(View.GONE);
        return v;
    }

    /**
     * The guide holds no data, so there is nothing to reload when the tab is shown again.
     */
    @Override public void fragmentBecameVisible() {
    }
}
