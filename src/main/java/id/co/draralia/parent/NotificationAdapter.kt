/*
 * Binds each object of a JSON array of notifications to one item_notification row, showing the
 * title with an optional subject, the message followed by its sender, and the time.
 */
package id.co.draralia.parent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray

class NotificationAdapter(private val dataSource: JSONArray) :
    RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Throws if the element at this position is not a JSON object.
        val obj = dataSource.getJSONObject(position)

        // Ambil data title dan nama mapel dari API
        val title = obj.optString("title", "Pengumuman")
        val mapel = obj.optString("nama_mapel", "")
        val guru = obj.optString("nama_guru", "Guru") // Ambil nama guru juga jika ada

        // Format Judul: Jadwal Baru (Matematika)
        if (mapel.isNotEmpty() && mapel != "null") {
            holder.tvJudulNotif.text = "$title ($mapel)"
        } else {
            holder.tvJudulNotif.text = title
        }

        // Format Pesan: Menambahkan nama guru di bawahnya
        holder.tvPesanNotif.text = "${obj.optString("message")}\n\n- Pengirim: $guru"

        // Timestamp dari key "created_at"
        holder.tvWaktuNotif.text = obj.optString("created_at", "-")
    }

    override fun getItemCount() = dataSource.length()

    /**
     * Finds the three text views once per row view, so rebinding a recycled row needs no lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvJudulNotif: TextView = view.findViewById(R.id.tvJudulNotif)
        val tvPesanNotif: TextView = view.findViewById(R.id.tvPesanNotif)
        val tvWaktuNotif: TextView = view.findViewById(R.id.tvWaktuNotif)
    }
}
