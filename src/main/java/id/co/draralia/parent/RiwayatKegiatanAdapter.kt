/*
 * Binds each element of a JSON array to one item_riwayat_kegiatan row, which shows the activity's
 * name, its day and time, and its status. The array's length is the row count.
 */
package id.co.draralia.parent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray

class RiwayatKegiatanAdapter(private val dataSource: JSONArray) : RecyclerView.Adapter<RiwayatKegiatanAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNamaKegiatan: TextView = view.findViewById(R.id.tvNamaKegiatan)
        val tvHariJamKegiatan: TextView = view.findViewById(R.id.tvHariJamKegiatan)
        val tvStatus: TextView = view.findViewById(R.id.tvStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_riwayat_kegiatan, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Throws if the element at this position is not a JSON object.
        val item = dataSource.getJSONObject(position)

        holder.tvNamaKegiatan.text = item.optString("nama_kegiatan", "Kegiatan")
        // Day and time share one line: a hari of Senin and a jam of 07:00 give "Senin, 07:00", and
        // with both keys missing the line reads "-, -".
        holder.tvHariJamKegiatan.text = "${item.optString("hari", "-")}, ${item.optString("jam", "-")}"
        holder.tvStatus.text = item.optString("status", "-")
    }

    override fun getItemCount(): Int {
        return dataSource.length()
    }
}
