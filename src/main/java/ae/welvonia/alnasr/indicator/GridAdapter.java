/*
 * Supplies the cells of a grid from an array of GridItems. Each cell shows the item's title and an
 * icon looked up by that title. getView reuses recycled cells through a ViewHolder kept in the
 * view tag. setCatImage then fills in the text and picks the icon from one of two session lookups,
 * chosen by the stored language setting. Count, item and id lookups all treat a null array as
 * empty.
 */
package ae.welvonia.alnasr.indicator;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GridAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;

    /**
     * Backing array; getCount reports its length, or 0 when it is null.
     */
    private GridItems[] items;
    Context context;
    int[] images = null;

    int[] numval = null;
    SessionManager session;
    public GridAdapter(Context context, GridItems[] items,int[] images, int[] numval ) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
        this.images = images;
        this.numval = numval;
    session = new SessionManager(context);
    }

    public GridItems[] getItems() {
        return items;
    }

    /**
     * Swaps the array without notifying observers, so notifyDataSetChanged must follow for the
     * grid to redraw.
     */
    public void setItems(GridItems[] items)
    {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if ((items != null) && (position >= 0) && (position < getCount())) {
            return items[position];
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if ((items != null) && (position >= 0) && (position < getCount())) {
            // A null array or an out-of-range position yields id 0 rather than throwing.
            return items[position].id;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // A null convertView means there is no recycled cell, so one is inflated and its two child
        // views are cached in a holder on the tag; later reuse then skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.custom, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            holder.textTitle = (TextView) convertView.findViewById(R.id.grid_item_label);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        GridItems item = items[position];
        // The title is both the displayed text and the key for the image lookup.
        String titles=item.title;

        setCatImage(position, holder, titles);

        return convertView;
    }



    // Language "0" uses the default image map, otherwise the Arabic one
    private void setCatImage(int position, ViewHolder resultViewHolders,String text) {
        try {

            // setText runs before the image lookup, so if the lookup or setImageResource throws,
            // the catch prints it and a recycled cell keeps its new title with its previous image.
            if(session.getLangDetails().equals("0")) {
                resultViewHolders.textTitle.setText(text);
                resultViewHolders.imageView.setImageResource(session.getimagedas().get(text));
            }else {
                resultViewHolders.textTitle.setText(text);
                resultViewHolders.imageView.setImageResource(session.getimagedasar().get(text));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();

    }

    public class ViewHolder
    {
        public TextView textTitle;
        public ImageView imageView;
    }



}
