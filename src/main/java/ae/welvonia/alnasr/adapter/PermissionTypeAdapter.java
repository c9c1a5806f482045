package ae.welvonia.alnasr.adapter;

import ae.welvonia.alnasr.model.Classification;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter of Classification items. The row layout is a TextView, which shows the item's
 * name (Classification.toString) in both the spinner and its drop-down.
 */
public class PermissionTypeAdapter extends ArrayAdapter<Classification> {

    public PermissionTypeAdapter(Context context, int resource, ArrayList<Classification> list) {
        super(context, resource, list);
    }
}
