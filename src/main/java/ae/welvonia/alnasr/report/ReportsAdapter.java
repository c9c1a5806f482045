/*
 * A BaseAdapter that makes one list row per Item. Row count, items and labels all come from the
 * Item list, not from the name array.
 */
package ae.welvonia.alnasr.report;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.model.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ReportsAdapter extends BaseAdapter {
    String[] result;
    private ArrayList<Item> mAppList;
    Context context;
    int[] imageId;
    int[] imageIdarr;
    /**
     * The inflater is static, so it is shared by all instances, and each new adapter replaces it
     * with one from its own context.
     */
    private static LayoutInflater inflater = null;
    public ReportsAdapter(Context mainActivity, String[] prgmNameList, int[] prgmImages,int[] arrImages,ArrayList<Item> apps) {
        result = prgmNameList;
        mAppList=apps;
        context=mainActivity;
        imageId=prgmImages;
        imageIdarr=arrImages;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public Item getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids change if the list is reordered.
        return position;
    }

    public class Holder
    {
        TextView tv;
        ImageView img;
        ImageView imgar;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item app = getItem(position);
        Holder holder=new Holder();
        View rowView = inflater.inflate(R.layout.reportcustomlist, null);
        holder.tv=(TextView) rowView.findViewById(R.id.headingtextview);
        holder.img=(ImageView) rowView.findViewById(R.id.iconadd);
        holder.imgar=(ImageView) rowView.findViewById(R.id.arrowlist);
        holder.tv.setText(app.getName());
        holder.img.setImageResource(imageId[0]);
        holder.imgar.setImageResource(imageIdarr[0]);
        return rowView;
    }
}
