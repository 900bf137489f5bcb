/*
 * Shows violation records in a RecyclerView, one item_pelanggaran row per entry with its
 * description, points and date text. The list is held by reference and replaced as a whole through
 * updateData. Each bind then colors the row orange and green when its date text marks a reference
 * standard, and red and grey otherwise.
 */
package id.co.draralia.parent

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class PelanggaranAdapter(private var list: List<ModelPelanggaran>) :
    RecyclerView.Adapter<PelanggaranAdapter.ViewHolder>() {

    /**
     * Replaces the list and redraws every row, because no per-item changes are reported.
     */
    fun updateData(newList: List<ModelPelanggaran>) { list = newList; notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pelanggaran, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvBentuk.text = item.bentukPelanggaran
        holder.tvPoin.text = "${item.poin} Poin"
        holder.tvTanggal.text = item.tanggal

        // Any date text containing "Referensi", such as "Standar Referensi", marks a reference
        // row; any other text goes to the red branch.
        val isRef = item.tanggal == "Standar Referensi" || item.tanggal.contains("Referensi")

        if (isRef) {
            // Teks Poin jadi ORANYE
            holder.tvPoin.setTextColor(Color.parseColor("#E65100")) // Orange Dark
            holder.tvPoin.setBackgroundColor(Color.parseColor("#FFF3E0")) // Orange Soft

            // Teks tanggal jadi HIJAU
            holder.tvTanggal.setTextColor(Color.parseColor("#00796B"))

        } else {
            // MERAH untuk pelanggaran biasa
            holder.tvPoin.setTextColor(Color.parseColor("#C62828"))
            holder.tvPoin.setBackgroundColor(Color.parseColor("#FFEBEE"))
            holder.tvTanggal.setTextColor(Color.parseColor("#757575"))
        }
    }
    override fun getItemCount() = list.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvBentuk: TextView = view.findViewById(R.id.tvBentukPelanggaran)
        val tvPoin: TextView = view.findViewById(R.id.tvPoin)
        val tvTanggal: TextView = view.findViewById(R.id.tvTanggal)
    }
}
