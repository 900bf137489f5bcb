/*
 * Shows each Transaksi as a list row. onCreateViewHolder inflates item_transaksi for each new
 * holder. onBindViewHolder fills that holder's three TextViews for the item at a position, sets
 * the amount's sign and colour from tipe, and passes row clicks to the onItemClick callback.
 */
package id.co.draralia.parent

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat
import java.util.Locale

class TransaksiAdapter(
    private val listTransaksi: List<Transaksi>,
    private val onItemClick: (Transaksi) -> Unit
) : RecyclerView.Adapter<TransaksiAdapter.ViewHolder>() {

    // Menghubungkan ke XML item_transaksi
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvJudul: TextView = view.findViewById(R.id.tvJudulTransaksi)
        val tvKategoriTanggal: TextView = view.findViewById(R.id.tvKategoriTanggal)
        val tvNominal: TextView = view.findViewById(R.id.tvNominal)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_transaksi, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listTransaksi[position]

        // 1. Isi Teks
        holder.tvJudul.text = item.judul
        holder.tvKategoriTanggal.text = "${item.kategori} • ${item.tanggal}"

        // 2. Format Rupiah (Rp 5.000)
        val localeID = Locale("in", "ID")
        // A new formatter is built on every bind. The in/ID locale groups thousands with dots and
        // puts a comma before two decimals, which is why the next step strips ",00".
        val formatRupiah = NumberFormat.getCurrencyInstance(localeID)
        // Menghapus ",00" di belakang agar tampilan lebih bersih
        val formattedNominal = formatRupiah.format(item.nominal).replace(",00", "")

        // 3. Atur Warna & Tanda (+/-)
        if (item.tipe == "MASUK") {
            holder.tvNominal.text = "+ $formattedNominal"
            holder.tvNominal.setTextColor(Color.parseColor("#2E7D32")) // Hijau
        } else {
            // Any tipe other than exactly "MASUK" lands here with a minus in red, including
            // "KELUAR", a different letter case or an unexpected value.
            holder.tvNominal.text = "- $formattedNominal"
            holder.tvNominal.setTextColor(Color.parseColor("#C62828")) // Merah
        }

        // 4. Klik Item
        holder.itemView.setOnClickListener {
            // The lambda captures this bind's item, so a recycled holder gets a new listener
            // pointing at its new row.
            onItemClick(item)
        }
    }

    /**
     * The size comes straight from the constructor list, and this adapter has no method to swap
     * that list.
     */
    override fun getItemCount(): Int = listTransaksi.size
}
