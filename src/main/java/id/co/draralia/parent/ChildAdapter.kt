/*
 * Shows one card per student object in a JSON array, filling the name, class, coin and XP labels
 * from whichever of several possible keys the object carries. Tapping a card opens
 * PelanggaranActivity with that student's id and name. Each card also hosts a nested list that
 * hands the student's drill history array to DrillAdapter. Positions map straight to array
 * indices, so the row count and each bind read the same array.
 */
package id.co.draralia.parent

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray

class ChildAdapter(private val childrenList: JSONArray) :
    RecyclerView.Adapter<ChildAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNamaSiswa: TextView = view.findViewById(R.id.tvNamaSiswa)
        val tvKelas: TextView = view.findViewById(R.id.tvKelas)
        val tvKoin: TextView = view.findViewById(R.id.tvKoin)
        val tvXp: TextView = view.findViewById(R.id.tvXp)
        val rvDrillList: RecyclerView = view.findViewById(R.id.rvDrillList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_child, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val child = childrenList.getJSONObject(position)

        // 1. Ambil ID Siswa (Cek 'id_siswa' dulu, kalau ga ada cek 'id')
        val idSiswa = child.optString("id_siswa", child.optString("id", ""))

        // 2. BULLETPROOF EXTRACTION NAMA SISWA
        val namaSiswa = if (child.has("nama_siswa")) {
            // has() only checks that the key exists, so a present but empty nama_siswa still wins
            // over nama_lengkap and nama.
            child.optString("nama_siswa")
        } else if (child.has("nama_lengkap")) {
            child.optString("nama_lengkap")
        } else if (child.has("nama")) {
            child.optString("nama")
        } else {
            "Siswa"
        }

        // Class falls back from nama_kelas to kelas to a placeholder; for example {"kelas":"5A"}
        // shows "Kelas: 5A".
        val namaKelas = child.optString("nama_kelas", child.optString("kelas", "Belum ada kelas"))
        val koin = child.optString("koin", "0")
        val xp = child.optString("xp", "0")

        holder.tvNamaSiswa.text = namaSiswa
        holder.tvKelas.text = "Kelas: $namaKelas"
        holder.tvKoin.text = "🪙 $koin Koin"
        holder.tvXp.text = "⚡ $xp XP"

        // =========================================================
        // KLIK KARTU ANAK (NAVIGASI KE PELANGGARAN).
        // =========================================================
        holder.itemView.setOnClickListener {
            // The listener is replaced on every bind and captures this bind's idSiswa and
            // namaSiswa, so a recycled card never opens the previous student.
            val context = holder.itemView.context
            val intent = Intent(context, PelanggaranActivity::class.java)
            intent.putExtra("id_siswa", idSiswa)
            intent.putExtra("nama_siswa", namaSiswa)
            context.startActivity(intent)
        }

        // =========================================================
        // SETUP RECYCLERVIEW RIWAYAT DRILL ANAK
        // =========================================================
        var drillArray = child.optJSONArray("materi_drill")
        // The first of materi_drill, drill and list_materi that holds an array is used; with none
        // of them, an empty array gives a nested list with zero rows.
        if (drillArray == null) drillArray = child.optJSONArray("drill")
        if (drillArray == null) drillArray = child.optJSONArray("list_materi")
        if (drillArray == null) drillArray = JSONArray()

        // A fresh layout manager and DrillAdapter are attached on each bind, so a recycled card
        // does not keep another student's drills.
        holder.rvDrillList.layoutManager = LinearLayoutManager(holder.itemView.context)
        holder.rvDrillList.adapter = DrillAdapter(drillArray)
    }

    override fun getItemCount(): Int {
        return childrenList.length()
    }
}
