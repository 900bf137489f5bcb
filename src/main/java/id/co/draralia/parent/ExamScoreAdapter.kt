/*
 * Binds exam score objects from a JSON array to rows showing subject, student name, exam date and
 * score, trying an alternate key before a placeholder for every field except the student name.
 */
package id.co.draralia.parent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray

class ExamScoreAdapter(private val dataSource: JSONArray) : RecyclerView.Adapter<ExamScoreAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNamaMapel: TextView = view.findViewById(R.id.tvNamaMapel)
        val tvNamaAnakNilai: TextView = view.findViewById(R.id.tvNamaAnakNilai)
        val tvTanggalUjian: TextView = view.findViewById(R.id.tvTanggalUjian)
        val tvNilaiAngka: TextView = view.findViewById(R.id.tvNilaiAngka)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_exam_score, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataSource.getJSONObject(position)

        // Mapping data dari JSON
        holder.tvNamaMapel.text = item.optString("nama_mapel", item.optString("nama_pelajaran", "Ulangan Formatif")).uppercase()
        holder.tvNamaAnakNilai.text = item.optString("nama_siswa", "Siswa")
        holder.tvTanggalUjian.text = "Tanggal: ${item.optString("tanggal", item.optString("tanggal_ujian", "-"))}"
        // The score is shown as text: nilai first, then skor, else "0"; for example {"skor":85}
        // shows "85".
        holder.tvNilaiAngka.text = item.optString("nilai", item.optString("skor", "0"))
    }

    override fun getItemCount(): Int {
        return dataSource.length()
    }
}
