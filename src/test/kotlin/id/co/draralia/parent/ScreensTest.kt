/*
 * Opens each of the dashboard's list screens and checks they show the parent's children's rows and
 * nothing of other children, as the server filters them by id_parent. The notifications test also
 * reads the server's table afterwards to see that only this parent's rows were marked read. One
 * test calls ApiService through Retrofit directly to check how the violations answer parses. The
 * last stops the server and checks each screen's error toast.
 */
package id.co.draralia.parent

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ScreensTest : AppTest() {

    /**
     * Launches the dashboard, clicks one of its buttons and returns the screen that click started.
     */
    private fun fromDashboard(button: Int): Activity {
        val main = Screen.launch()
        click(main, button)
        return next(main)
    }

    @Test
    fun attendanceListsTheChildrensDaysWithStatusBadges() {
        val presensi = fromDashboard(R.id.cardMenuAbsen)
        // Each day shows its number, short month and upper-cased day name, with "--:--" when no
        // leaving time was given.
        assertShows(presensi, "14", "DES", "SENIN", "Ahmad Fauzi", "HADIR", "07:05", "14:00",
            "SELASA", "IZIN", "--:--", "Aisyah Putri", "SAKIT", "RABU", "ALPA", "JUMAT", "PERGI")
        assertShowsNone(presensi, "Umar Hakim")
    }

    @Test
    fun examScoresListTheChildrensScores() {
        val nilai = fromDashboard(R.id.cardMenuNilai)
        assertShows(nilai, "MATEMATIKA", "Ahmad Fauzi", "Tanggal: 2026-12-10", "88", "BAHASA INDONESIA", "Aisyah Putri", "92")
        // An exam score that belongs to another parent's child must not appear.
        assertShowsNone(nilai, "IPA")
    }

    @Test
    fun bellListsTheParentsNotificationsThenMarksThemRead() {
        val notifikasi = fromDashboard(R.id.btnNotifMenu)
        // The title joins the notification's type with its subject, and the sender line is
        // appended to the message.
        assertShows(notifikasi, "Nilai Ulangan (Matematika)", "Nilai ulangan Matematika sudah keluar.\n\n- Pengirim: Bu Rina",
            "2026-12-16 09:00:00", "Libur Sekolah", "Rapat Wali Murid")
        assertShowsNone(notifikasi, "Selamat Datang")
        // These are the server's own row objects, so mark_as_read's changes show up in them as the
        // wait polls.
        val rows = server.db.getAsJsonArray("notifications").map { it.asJsonObject }
        Screen.waitFor("parent 1's notifications read") { rows.filter { it["id_parent"].asString == "1" }.all { it["is_read"].asBoolean } }
        // mark_as_read touches only the asking parent's rows, so parent "2"'s single notification
        // stays unread.
        assertFalse(rows.single { it["id_parent"].asString == "2" }["is_read"].asBoolean)
    }

    @Test
    fun violationsShowTotalsOwnRowsAndAReferenceListNarrowedByTyping() {
        val main = Screen.launch()
        // Waits for the first child to be listed before opening the violations screen.
        assertShows(main, "Ahmad Fauzi")
        click(main, R.id.cardMenuPelanggaran)
        val pelanggaran = next(main)
        // "15" is the server's sum of this child's points, 5 + 10.
        assertShows(pelanggaran, "Nama Siswa: Ahmad Fauzi", "15", "Terlambat masuk kelas", "5 Poin", "2026-12-02",
            "Tidak memakai seragam", "10 Poin", "Membolos", "Berkelahi", "50 Poin", "Standar Referensi")
        val referensi = pelanggaran.findViewById<RecyclerView>(R.id.rvMasterPelanggaran).adapter!!
        // The reference list shows all four master rows before any search.
        assertEquals(4, referensi.itemCount)
        val cari = pelanggaran.findViewById<EditText>(R.id.etCariReferensi)
        // Upper-case "SERAGAM" still finds "Tidak memakai seragam", so the filter ignores case.
        cari.setText("SERAGAM")
        assertEquals(1, referensi.itemCount)
        // Clearing the search restores the whole reference list.
        cari.setText("")
        assertEquals(4, referensi.itemCount)
    }

    @Test
    fun activityHistoryListsTheChildrensActivities() {
        val kegiatan = fromDashboard(R.id.cardMenuKegiatan)
        assertShows(kegiatan, "Pramuka", "Jumat, 14:00", "Hadir", "Tahfidz", "Selasa, 15:30", "Terjadwal")
        assertShowsNone(kegiatan, "Futsal")
    }

    @Test
    fun typedClientReadsAStudentsViolations() {
        // The base URL points at the local server's port and keeps the "/index.php/" path that the
        // API's endpoints follow.
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port}/index.php/")
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
        val siswa = api.getPelanggaranSiswa("299").execute().body()!!
        assertTrue(siswa.status)
        // The server's rows map onto the typed model's bentukPelanggaran and poin fields.
        assertEquals(listOf("Terlambat masuk kelas" to "5", "Tidak memakai seragam" to "10"),
            siswa.data!!.map { it.bentukPelanggaran to it.poin })
        // For an unknown student the server answers with status false and no data key, so data
        // parses as null.
        val unknown = api.getPelanggaranSiswa("9999").execute().body()!!
        assertFalse(unknown.status)
        assertNull(unknown.data)
    }

    @Test
    fun screensSayWhenTheSchoolCannotBeReached() {
        // With the server down, every request fails, and each screen shows its own error toast.
        server.stop()
        mapOf(
            AttendanceActivity::class to "Gagal terhubung ke server", ExamScoreActivity::class to "Gagal terhubung ke server",
            RiwayatKegiatanActivity::class to "Gagal terhubung ke server", NotificationActivity::class to "Koneksi server bermasalah",
            PelanggaranActivity::class to "Gagal koneksi"
        ).forEach { (screen, message) ->
            ShadowToast.reset()
            // id_siswa is passed to every screen, because the violations screen reads it from its
            // intent.
            Robolectric.buildActivity(screen.java, Intent(app, screen.java).putExtra("id_siswa", "299")).setup()
            // The toast is polled because it appears only after the failed request returns.
            Screen.waitFor("$message from ${screen.simpleName}") { toast() == message }
        }
    }
}
