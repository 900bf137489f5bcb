/*
 * Binds each object of a JSON array to one attendance row: the student name, a colored status
 * badge, check-in and check-out times, and the date split into day number, month and weekday in
 * the Indonesian locale. Fields are read with optString defaults, so a missing key yields a
 * placeholder rather than an exception. The array is read directly at bind time and never changed,
 * so getItemCount always follows its length.
 */
package id.co.draralia.parent

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Locale

class AttendanceAdapter(private val dataSource: JSONArray) :
    RecyclerView.Adapter<AttendanceAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDayNumber: TextView = view.findViewById(R.id.tvDayNumber)
        val tvMonthYear: TextView = view.findViewById(R.id.tvMonthYear)
        val tvNamaHari: TextView = view.findViewById(R.id.tvNamaHari)
        val tvStatusBadge: TextView = view.findViewById(R.id.tvStatusBadge)
        val tvNamaAnakAbsen: TextView = view.findViewById(R.id.tvNamaAnakAbsen)
        val tvWaktuMasuk: TextView = view.findViewById(R.id.tvWaktuMasuk)
        val tvWaktuPulang: TextView = view.findViewById(R.id.tvWaktuPulang)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_attendance, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getJSONObject throws if the element at this position is not a JSON object.
        val item = dataSource.getJSONObject(position)

        holder.tvNamaAnakAbsen.text = item.optString("nama_siswa", "Siswa")

        // Kalibrasi status dengan membaca kolom status utama & cadangan keterangan
        val rawStatus = item.optString("status", "Hadir").trim()
        val keterangan = item.optString("keterangan", "").trim()
        // Joining both fields lets either one decide the badge. For example, status "Hadir" with
        // keterangan "Sakit" gives "HADIR SAKIT", which reaches the SAKIT branch rather than
        // HADIR.
        val gabunganStatus = "$rawStatus $keterangan".uppercase()

        when {
            // Branches are checked in order, so text containing several keywords takes the first
            // match, e.g. "IZIN SAKIT" is shown with IZIN styling.
            gabunganStatus.contains("IZIN") -> {
                // When keterangan is present it becomes the badge text itself, uppercased;
                // otherwise the fixed label is used.
                holder.tvStatusBadge.text = if (keterangan.isNotEmpty()) keterangan.uppercase() else "IZIN"
                holder.tvStatusBadge.setTextColor(Color.parseColor("#D97706"))
                holder.tvStatusBadge.setBackgroundColor(Color.parseColor("#FEF3C7"))
            }
            gabunganStatus.contains("SAKIT") -> {
                holder.tvStatusBadge.text = if (keterangan.isNotEmpty()) keterangan.uppercase() else "SAKIT"
                holder.tvStatusBadge.setTextColor(Color.parseColor("#B45309"))
                holder.tvStatusBadge.setBackgroundColor(Color.parseColor("#FEFE08"))
            }
            gabunganStatus.contains("PERGI") -> {
                holder.tvStatusBadge.text = if (keterangan.isNotEmpty()) keterangan.uppercase() else "PERGI"
                holder.tvStatusBadge.setTextColor(Color.parseColor("#4B5563"))
                holder.tvStatusBadge.setBackgroundColor(Color.parseColor("#E5E7EB"))
            }
            // The badge always reads ALPA here, even when keterangan is filled in.
            gabunganStatus.contains("ALPA") || gabunganStatus.contains("TIDAK HADIR") -> {
                holder.tvStatusBadge.text = "ALPA"
                holder.tvStatusBadge.setTextColor(Color.parseColor("#DC2626"))
                holder.tvStatusBadge.setBackgroundColor(Color.parseColor("#FEE2E2"))
            }
            else -> {
                // Anything unmatched, including the "Hadir" default for a missing status, is shown
                // as HADIR.
                holder.tvStatusBadge.text = "HADIR"
                holder.tvStatusBadge.setTextColor(Color.parseColor("#13855c"))
                // This branch uses a drawable, while the others set a plain color. Every branch
                // sets its own background, so a recycled row does not keep another row's badge.
                holder.tvStatusBadge.setBackgroundResource(R.drawable.bg_badge_green)
            }
        }

        val waktuMasukFull = item.optString("waktu_masuk", "-")
        val waktuPulangFull = item.optString("waktu_pulang", "--:--")

        // A full "yyyy-MM-dd HH:mm:ss" value is cut at characters 11 to 16 to get "HH:mm". Shorter
        // values are shown as they are, so a missing key displays "-".
        holder.tvWaktuMasuk.text = if (waktuMasukFull.length >= 16) {
            waktuMasukFull.substring(11, 16)
        } else waktuMasukFull

        // Unlike check-in, any check-out value shorter than 16 characters shows "--:--", whatever
        // it contains.
        holder.tvWaktuPulang.text = if (waktuPulangFull.length >= 16) {
            waktuPulangFull.substring(11, 16)
        } else "--:--"

        val tanggalStr = item.optString("tanggal", "")
        // Only values of at least 10 characters are parsed.
        if (tanggalStr.isNotEmpty() && tanggalStr.length >= 10) {
            try {
                // parse(String) reads the "yyyy-MM-dd" prefix and ignores any trailing time part.
                val formatterIn = SimpleDateFormat("yyyy-MM-dd", Locale("id", "ID"))
                val dateObj = formatterIn.parse(tanggalStr)
                if (dateObj != null) {
                    holder.tvDayNumber.text = SimpleDateFormat("dd", Locale("id", "ID")).format(dateObj)
                    // "MMM" gives the abbreviated month name and "EEEE" the full weekday name,
                    // both in Indonesian and uppercased for display.
                    holder.tvMonthYear.text = SimpleDateFormat("MMM", Locale("id", "ID")).format(dateObj).uppercase()
                    holder.tvNamaHari.text = SimpleDateFormat("EEEE", Locale("id", "ID")).format(dateObj).uppercase()
                }
            } catch (_: Exception) {
                // Placeholders are set when parsing fails, and below when tanggal is short or
                // empty, so a recycled row never keeps another row's date.
                holder.tvDayNumber.text = "-"
                holder.tvMonthYear.text = "-"
                holder.tvNamaHari.text = "----"
            }
        } else {
            holder.tvDayNumber.text = "-"
            holder.tvMonthYear.text = "-"
            holder.tvNamaHari.text = "----"
        }
    }

    /**
     * The row count is the array length, so an empty data array shows an empty list.
     */
    override fun getItemCount(): Int = dataSource.length()
}
