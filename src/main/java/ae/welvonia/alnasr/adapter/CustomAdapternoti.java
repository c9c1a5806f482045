/*
 * Fills one announcement row per NotiModel. A row view is inflated from the given layout only when
 * the list offers none to recycle, and then its four text fields are set from the item. The layout
 * must therefore contain announce_title, announce_desc, announce_month and announce_day.
 */
package ae.welvonia.alnasr.adapter;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.model.NotiModel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Announcement rows: title, content, month and day. It takes the fragment that shows the list and
 * uses that fragment's context.
 */
public class CustomAdapternoti extends ArrayAdapter<NotiModel> {

    private final int resource;

    public CustomAdapternoti(Fragment fragment, int resource, ArrayList<NotiModel> list) {
        // The context is read from the fragment when the adapter is built, so the fragment must
        // already be attached, since Fragment.getContext returns null before that.
        super(fragment.getContext(), resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // The row title comes from getdesc and the body from getDescription.
        NotiModel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.announce_title)).setText(item.getdesc());
        ((TextView) convertView.findViewById(R.id.announce_desc)).setText(item.getDescription());
        ((TextView) convertView.findViewById(R.id.announce_month)).setText(item.getMonthval());
        ((TextView) convertView.findViewById(R.id.announce_day)).setText(item.getDayNo());
        return convertView;
    }
}
