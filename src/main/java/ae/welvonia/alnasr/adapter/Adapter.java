/*
 * Backs a grid from two parallel arrays. getCount takes its size from names alone, so images must
 * be at least as long, or getView throws for the extra positions. A cell view is inflated from the
 * custom layout only when the grid has none to recycle, and is then refilled with the label and
 * image for its position.
 */
package ae.welvonia.alnasr.adapter;

import ae.welvonia.alnasr.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid of titled icons: names[i] is shown with the drawable images[i], so both arrays must stay
 * parallel.
 */
public class Adapter extends BaseAdapter {

    private final Context context;
    private final String[] names;
    private final int[] images;

    public Adapter(Context context, String[] names, int[] images) {
        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id stays tied to an item only while the arrays
        // keep their order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell skips inflation and only has its text and image replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.grid_item_label)).setText(names[position]);
        ((ImageView) convertView.findViewById(R.id.grid_item_image)).setImageResource(images[position]);
        return convertView;
    }
}
