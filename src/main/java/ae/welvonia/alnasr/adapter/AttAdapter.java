package ae.welvonia.alnasr.adapter;

import ae.welvonia.alnasr.model.AttModel;
import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows each AttModel reason as a titled icon in a GridView, like AdvancePunchAdapter does for the
 * advance punch list.
 */
public class AttAdapter extends ArrayAdapter<AttModel> {

    private final int resource;
    private final SessionManager session;

    public AttAdapter(Context context, int resource, ArrayList<AttModel> list) {
        super(context, resource, list);
        this.resource = resource;
        this.session = new SessionManager(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        AttModel item = getItem(position);
        // Only a langDetails of "0" shows the English name; any other value shows the Arabic name.
        ((TextView) convertView.findViewById(R.id.gridTitleTxv)).setText(
                "0".equals(session.getLangDetails()) ? item.getReasonName() : item.getReasonArabicName());
        // The icon is looked up by the lower-cased English name, with "default" as the fallback.
        Integer resourceId = session.getimage().get(item.getReasonName().toLowerCase(Locale.getDefault()));
        if (resourceId == null) {
            resourceId = session.getimage().get("default");
        }
        if (resourceId != null) {
            ((ImageView) convertView.findViewById(R.id.grid_item_iv)).setImageResource(resourceId);
        }
        return convertView;
    }
}
