/*
 * Shows attendance reasons as RecyclerView grid cells, each with a title and an icon, and passes a
 * tapped reason to an OnAdvancePunchSelect callback. Every bind reads the language setting and the
 * icon map from SessionManager. The English or Arabic name is chosen by that setting, and the icon
 * is looked up by the lowercased English reasonName.
 */
package ae.welvonia.alnasr.adapter

import ae.welvonia.alnasr.R
import ae.welvonia.alnasr.interfaces.OnAdvancePunchSelect
import ae.welvonia.alnasr.model.AttModel
import ae.welvonia.alnasr.utils.SessionManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

class AdvancePunchAdapter(val context: Context, var list: ArrayList<AttModel>, private val onAdvancePunchSelect: OnAdvancePunchSelect): RecyclerView.Adapter<AdvancePunchAdapter.ViewHolder>() {

    private var session: SessionManager = SessionManager(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.grid_item_adv_punch, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = this.list[position]

        holder.gridTitleTxv.text = item.reasonName

        // Only the exact value "0" shows reasonName. Any other value shows reasonArabicName.
        if (session.langDetails =="0") {
            holder.gridTitleTxv.text = item.reasonName
        } else {
            holder.gridTitleTxv.text = item.reasonArabicName
        }

        // getting image resource id from map
        val resourceId = session.getimage()[item.reasonName.lowercase(Locale.getDefault())]

        // getting image from resource
        if (resourceId != null) {
            // The map key always comes from reasonName, even when the Arabic title is shown. For
            // example, "Sick" looks up "sick".
            holder.gridImv.setImageResource(resourceId)
        } else {
            // in case image not found getting default resource
            val defaultResourceId: Int? = session.getimage()["default"]
            // If the map also has no "default" key, the image view is left as it was, so a
            // recycled cell keeps its earlier icon.
            if (defaultResourceId != null) {
                holder.gridImv.setImageResource(defaultResourceId)
            }
        }

        // The listener is replaced on every bind and captures this item, so a recycled cell
        // reports the item it is currently bound to.
        holder.holderRlay.setOnClickListener {
            onAdvancePunchSelect.onAdvancePunchSelect(item)
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gridTitleTxv: TextView = itemView.findViewById(R.id.gridTitleTxv)
        val gridImv: ImageView = itemView.findViewById(R.id.grid_item_iv)
        val holderRlay: LinearLayout = itemView.findViewById(R.id.holderRlay)
    }

}
