/*
 * Binds each object of a drill history array to a row showing the material name, status, date and
 * a coin and XP summary, and colours the status label by outcome. Missing keys fall back to fixed
 * placeholders.
 */
package id.co.draralia.parent

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray

class DrillAdapter(private val drillList: JSONArray) :
    RecyclerView.Adapter<DrillAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMateriName: TextView = view.findViewById(R.id.tvMateriName)
        val tvMateriStatus: TextView = view.findViewById(R.id.tvMateriStatus)
        val tvMateriTanggal: TextView = view.findViewById(R.id.tvMateriTanggal)
        val tvMateriAksi: TextView = view.findViewById(R.id.tvMateriAksi)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_drill_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val drill = drillList.getJSONObject(position)
        val namaMateri = drill.optString("nama_materi", "Materi")
        val status = drill.optString("status", "Bermain")
        val tanggal = drill.optString("tanggal", "-")
        val koin = drill.optString("koin", "+0")
        val xp = drill.optString("xp", "+0 XP")

        holder.tvMateriName.text = namaMateri
        holder.tvMateriStatus.text = status
        // A date that comes through as the text "null", or as an empty string, also shows as "-",
        // not only a missing key.
        holder.tvMateriTanggal.text = if (tanggal != "null" && tanggal.isNotEmpty()) tanggal else "-"
        // With the defaults this reads "+0 | +0 XP"; koin "+5" and xp "+10 XP" give "+5 | +10 XP".
        holder.tvMateriAksi.text = "$koin | $xp"

        // Logic Warna Status
        if (status.equals("Selesai", ignoreCase = true) || status.equals("Menang", ignoreCase = true)) {
            holder.tvMateriStatus.setBackgroundColor(Color.parseColor("#10b981")) // Hijau
            holder.tvMateriStatus.setTextColor(Color.WHITE)
        } else {
            holder.tvMateriStatus.setBackgroundColor(Color.parseColor("#f59e0b")) // Kuning
            holder.tvMateriStatus.setTextColor(Color.WHITE)
        }
    }

    override fun getItemCount(): Int {
        return drillList.length()
    }
}
