/*
 * Binds each list adapter directly, outside its screen, to check how it turns the school's rows
 * into text, badges and fills. rows() makes one view holder per position in a FrameLayout of a
 * bare Activity and binds it, so every item view exists without any layout or scrolling. Each test
 * feeds rows with missing, null, empty or oddly cased fields and reads back the fallback the
 * adapter chose. The same host Activity is reused within a test, so the child card's click can be
 * checked through its started activity.
 */
package id.co.draralia.parent

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The rules by which the list screens turn the school's rows into what a parent reads. */
class RowRulesTest : AppTest() {

    /**
     * Built on first use within a test; its started activities are what the child card's click is
     * checked against.
     */
    private val host by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Every position uses view type 0, so adapters with several view types get only their first
     * layout here.
     */
    private fun <VH : RecyclerView.ViewHolder> rows(adapter: RecyclerView.Adapter<VH>): List<View> =
        (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(FrameLayout(host), 0).also { adapter.onBindViewHolder(it, position) }.itemView
        }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads a view's fill, which works only where the background is a plain ColorDrawable.
     */
    private fun View.fill(id: Int) = (findViewById<View>(id).background as ColorDrawable).color

    @Test
    fun attendanceBadgeReadsStatusAndKeteranganFirstMatchWinning() {
        // Each row tests a rule: keterangan wins over status, "Izin Sakit" reads as IZIN, "Tidak
        // Hadir" reads as ALPA, and a row with no status is HADIR.
        val rows = rows(AttendanceAdapter(JSONArray("""[
            {"status": "Hadir", "keterangan": "Sakit"}, {"status": "Izin", "keterangan": "Acara keluarga"},
            {"status": "Izin Sakit"}, {"status": "Pergi"}, {"status": "Tidak Hadir"},
            {"waktu_masuk": "-", "waktu_pulang": "14:00", "tanggal": "bukan-tanggal"}]""")))
        assertEquals(listOf("SAKIT", "ACARA KELUARGA", "IZIN", "PERGI", "ALPA", "HADIR"), rows.map { it.text(R.id.tvStatusBadge) })
        // The ALPA badge gets its own plain fill rather than a drawable resource.
        assertEquals(Color.parseColor("#FEE2E2"), rows[4].fill(R.id.tvStatusBadge))
        // The HADIR badge's background is inflated from bg_badge_green, so it is checked by
        // resource id instead of by colour.
        assertEquals(R.drawable.bg_badge_green, shadowOf(rows[5].findViewById<View>(R.id.tvStatusBadge).background).createdFromResId)
        with(rows[5]) {
            // A tanggal that can't be parsed leaves dashes for the day number, month and day name.
            assertEquals(listOf("-", "--:--", "-", "-", "----"),
                listOf(R.id.tvWaktuMasuk, R.id.tvWaktuPulang, R.id.tvDayNumber, R.id.tvMonthYear, R.id.tvNamaHari).map { text(it) })
        }
    }

    @Test
    fun childCardFallsBackToOtherKeysAndDrillStatusIsColoured() {
        // Missing coin and XP keys show as 0.
        val card = rows(ChildAdapter(JSONArray("""[{"id": "7", "nama_lengkap": "Zahra", "kelas": "2A",
            "drill": [{"status": "menang", "tanggal": ""}, {"nama_materi": "Bangun Datar"}]}]"""))).single()
        assertEquals(listOf("Zahra", "Kelas: 2A", "🪙 0 Koin", "⚡ 0 XP"),
            listOf(R.id.tvNamaSiswa, R.id.tvKelas, R.id.tvKoin, R.id.tvXp).map { card.text(it) })
        card.performClick()
        // Clicking the card starts a screen carrying the child's id as id_siswa.
        assertEquals("7", shadowOf(host).nextStartedActivity.getStringExtra("id_siswa"))

        val drills = rows(card.findViewById<RecyclerView>(R.id.rvDrillList).adapter!!)
        // A drill with no nama_materi is named "Materi", its status is shown as given, and an
        // empty tanggal is shown as "-".
        assertEquals(listOf("Materi", "menang", "-", "+0 | +0 XP"),
            listOf(R.id.tvMateriName, R.id.tvMateriStatus, R.id.tvMateriTanggal, R.id.tvMateriAksi).map { drills[0].text(it) })
        // "menang" is matched in lower case and gets its own fill, while a drill with no status
        // reads "Bermain" with another.
        assertEquals(Color.parseColor("#10b981"), drills[0].fill(R.id.tvMateriStatus))
        assertEquals("Bermain", drills[1].text(R.id.tvMateriStatus))
        assertEquals(Color.parseColor("#f59e0b"), drills[1].fill(R.id.tvMateriStatus))
    }

    @Test
    fun scoreAndNotificationRowsFallBackToOtherKeys() {
        // The subject is upper-cased, a missing child name falls back to "Siswa", and the score is
        // read from skor.
        val nilai = rows(ExamScoreAdapter(JSONArray("""[{"nama_pelajaran": "ipa", "skor": 70, "tanggal_ujian": "2026-12-01"}]"""))).single()
        assertEquals(listOf("IPA", "Siswa", "Tanggal: 2026-12-01", "70"),
            listOf(R.id.tvNamaMapel, R.id.tvNamaAnakNilai, R.id.tvTanggalUjian, R.id.tvNilaiAngka).map { nilai.text(it) })

        // A null nama_mapel gives the title "Pengumuman", a missing sender reads "Guru", and a
        // missing time reads "-".
        val notif = rows(NotificationAdapter(JSONArray("""[{"nama_mapel": null, "message": "Besok libur"}]"""))).single()
        assertEquals(listOf("Pengumuman", "Besok libur\n\n- Pengirim: Guru", "-"),
            listOf(R.id.tvJudulNotif, R.id.tvPesanNotif, R.id.tvWaktuNotif).map { notif.text(it) })
    }

    @Test
    fun referenceRowsAreColouredApartFromTheChildsViolations() {
        // The two models differ only in their third argument, and "Standar Referensi" marks the
        // second as a reference row.
        val (own, reference) = rows(PelanggaranAdapter(listOf(
            ModelPelanggaran("Membolos", "20", "2026-12-01"), ModelPelanggaran("Membolos", "20", "Standar Referensi"))))
        assertEquals("20 Poin", own.text(R.id.tvPoin))
        assertEquals(Color.parseColor("#FFEBEE"), own.fill(R.id.tvPoin))
        assertEquals(Color.parseColor("#FFF3E0"), reference.fill(R.id.tvPoin))
    }
}
