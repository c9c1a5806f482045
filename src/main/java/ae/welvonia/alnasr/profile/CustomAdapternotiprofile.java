/*
 * Keeps two list references: all, which is the caller's list, and shown, which getCount, getItem
 * and getView read. A filter replaces shown with a new list of matches taken from the current
 * shown list, so each filter narrows the previous result. resetData points shown back at all.
 * Matching is case-insensitive in the default locale and checks both the English and the Arabic
 * name.
 */
package ae.welvonia.alnasr.profile;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Employee rows (name and employee number) with a name filter. The filter narrows the rows shown
 * now; resetData() shows the whole list again, which the caller does before filtering a shorter
 * text.
 */
public class CustomAdapternotiprofile extends ArrayAdapter<profilemodel> {

    private final int resource;
    private final SessionManager session;
    // The caller's list, which it fills later and then calls notifyDataSetChanged.
    private final List<profilemodel> all;
    /**
     * Starts as the same list as all. After a filter it is a separate list, so rows the caller
     * adds later only appear after resetData.
     */
    private List<profilemodel> shown;

    public CustomAdapternotiprofile(Context context, int resource, ArrayList<profilemodel> list) {
        super(context, resource, list);
        this.resource = resource;
        this.session = new SessionManager(context);
        this.all = list;
        this.shown = list;
    }

    public void resetData() {
        // This does not notify, so the view keeps the old rows until the next filter or the caller
        // refreshes it.
        shown = all;
    }

    @Override
    public int getCount() {
        // Overrides ArrayAdapter's count so the list sees only the filtered rows.
        return shown.size();
    }

    @Override
    public profilemodel getItem(int position) {
        return shown.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // The title is the English name when langDetails is "0" and the Arabic name otherwise; the
        // description is the employee number.
        profilemodel item = getItem(position);
        ((TextView) convertView.findViewById(R.id.announce_title)).setText(
                "0".equals(session.getLangDetails()) ? item.EmployeeName : item.EmployeeArabicName);
        ((TextView) convertView.findViewById(R.id.announce_desc)).setText(item.EmployeeNo);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes empty text, which every non-null name contains, so it
                // keeps every shown row that has a name.
                String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                List<profilemodel> found = new ArrayList<>();
                // Searches shown, not all, on the filter's worker thread; for example, typing "ah"
                // after "a" only searches the rows that "a" matched.
                for (profilemodel item : shown) {
                    if (contains(item.EmployeeName, text) || contains(item.EmployeeArabicName, text)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the matches on the main thread and redraws the list.
                shown = (List<profilemodel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String name, String text) {
        // A null name never matches.
        return name != null && name.toLowerCase(Locale.getDefault()).contains(text);
    }
}
