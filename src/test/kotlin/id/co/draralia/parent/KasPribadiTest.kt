/*
 * Exercises the personal cash ledger, reached from the dashboard's bottom tab, by adding, editing
 * and deleting entries through its dialogs and checking the listed rows, the three totals and the
 * database behind them. tambah opens the add dialog from the floating button and isi fills and
 * confirms it, while pilihAksi taps a row and chooses edit or delete from the action list. judul
 * reads the titles of laid-out rows, and assertRows and assertTotals poll until the screen matches
 * because updates reach it after each write. The month test inserts a past-month row straight into
 * the database before opening the screen.
 */
package id.co.draralia.parent

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class KasPribadiTest : AppTest() {

    /**
     * Dates are written as dd/MM/yyyy, the same text the rows show next to the category.
     */
    private val tanggal = SimpleDateFormat("dd/MM/yyyy", Locale("in", "ID"))

    /**
     * A getter, so each use fetches the DAO from AppDatabase.getDatabase(app) again.
     */
    private val dao get() = AppDatabase.getDatabase(app).transaksiDao()

    private fun kasPribadi(): Activity {
        val main = Screen.launch()
        click(main, R.id.nav_kas_pribadi)
        return next(main)
    }

    /**
     * The most recent dialog, which is the add or edit form, the row's action list or the delete
     * confirmation, depending on the last click.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Fills the open add or edit dialog and presses its positive button. */
    private fun isi(tipe: Int, judul: String, nominal: String, kategori: String = "") {
        val form = dialog()
        // Every field is set, so an edit form's prefilled values are replaced, and the form is
        // confirmed even when a field is blank.
        form.findViewById<RadioGroup>(R.id.rgTipe)!!.check(tipe)
        form.findViewById<TextView>(R.id.etJudul)!!.text = judul
        form.findViewById<TextView>(R.id.etNominal)!!.text = nominal
        form.findViewById<TextView>(R.id.etKategori)!!.text = kategori
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun tambah(kas: Activity, tipe: Int, judul: String, nominal: String, kategori: String = "") {
        click(kas, R.id.fabTambahTransaksi)
        isi(tipe, judul, nominal, kategori)
    }

    /** Taps a row, then picks 0 (edit) or 1 (delete). */
    private fun pilihAksi(kas: Activity, row: Int, aksi: Int) {
        // Row 0 is the top row, which is the newest entry.
        kas.findViewById<RecyclerView>(R.id.rvTransaksi).getChildAt(row).performClick()
        // Clicks the list item at position aksi, so 0 and 1 follow the order of the action list.
        dialog().listView.performItemClick(null, aksi, aksi.toLong())
    }

    private fun judul(kas: Activity): List<String> {
        // Texts are read first only to force layout; without it the RecyclerView may have no
        // children yet.
        Screen.texts(kas) // lays the list out, so that its rows exist
        val rows = kas.findViewById<RecyclerView>(R.id.rvTransaksi)
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvJudulTransaksi).text.toString() }
    }

    /**
     * Polls until the titles equal the expected list in order, so an extra, missing or reordered
     * row keeps it waiting.
     */
    private fun assertRows(kas: Activity, vararg expected: String) =
        Screen.waitFor("rows ${expected.toList()}") { judul(kas) == expected.toList() }

    private fun assertTotals(kas: Activity, saldo: String, masuk: String, keluar: String) {
        val shown = { id: Int -> kas.findViewById<TextView>(id).text.toString() }
        Screen.waitFor("saldo $saldo, masuk $masuk, keluar $keluar") {
            shown(R.id.tvTotalSaldo) == saldo && shown(R.id.tvTotalMasuk) == masuk && shown(R.id.tvTotalKeluar) == keluar
        }
    }

    @Test
    fun ledgerAddsListsNewestFirstEditsDeletesAndTotals() {
        // Today's date in the ledger's own format, since a new entry is stamped with the day it is
        // added.
        val hariIni = tanggal.format(Date())
        val kas = kasPribadi()
        assertTotals(kas, "Rp0", "Rp0", "Rp0")
        tambah(kas, R.id.rbMasuk, "Uang saku", "50000", "Sekolah")
        tambah(kas, R.id.rbKeluar, "Buku", "20000")
        assertRows(kas, "Buku", "Uang saku")
        // Amounts get a sign and dot thousands separators; an entry added without a category shows
        // "Umum".
        assertShows(kas, "- Rp20.000", "Umum • $hariIni", "+ Rp50.000", "Sekolah • $hariIni")
        // Saldo is income minus spending: 50000 − 20000 = 30000.
        assertTotals(kas, "Rp30.000", "Rp50.000", "Rp20.000")

        // an empty title or amount saves nothing
        tambah(kas, R.id.rbMasuk, "", "1000")
        tambah(kas, R.id.rbMasuk, "Jajan", "")

        // The first entry the DAO returns is "Buku", kept so that the edit can be compared against
        // it.
        val buku = runBlocking { dao.getAllTransaksi().first() }.first()
        pilihAksi(kas, 0, 0)
        // The edit form is prefilled from the stored Double, hence "20000.0" rather than "20000".
        assertEquals("20000.0", dialog().findViewById<TextView>(R.id.etNominal)!!.text.toString())
        assertEquals(R.id.rbKeluar, dialog().findViewById<RadioGroup>(R.id.rgTipe)!!.checkedRadioButtonId)
        isi(R.id.rbKeluar, "Buku tulis", "25000")
        assertRows(kas, "Buku tulis", "Uang saku")
        assertTotals(kas, "Rp25.000", "Rp50.000", "Rp25.000")
        // An edit updates the same record: compared with the stored "Buku", only the title and the
        // amount have changed.
        assertEquals(buku.copy(judul = "Buku tulis", nominal = 25000.0), runBlocking { dao.getAllTransaksi().first() }.first())

        // Row 1 is "Uang saku"; choosing delete asks for confirmation, which the next line
        // accepts.
        pilihAksi(kas, 1, 1)
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertRows(kas, "Buku tulis")
        // With no income left, saldo is 0 − 25000 and the minus sign goes before "Rp".
        assertTotals(kas, "-Rp25.000", "Rp0", "Rp25.000")

        // A freshly started ledger screen still lists the entry, so it was read back from the
        // database.
        assertRows(Screen.start(Intent(app, KasPribadiActivity::class.java)), "Buku tulis")
    }

    @Test
    fun monthFiltersShowThisMonthsAndLastMonthsRows() {
        val bulanLalu = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time
        // The insert runs on another thread and is joined, so the row is stored before the screen
        // opens.
        thread {
            dao.insertTransaksi(Transaksi(judul = "SPP", nominal = 300000.0, tipe = "KELUAR", kategori = "Sekolah", tanggal = tanggal.format(bulanLalu)))
        }.join()
        // A month query matches dates by their "/MM/yyyy" ending, which every dd/MM/yyyy date
        // carries.
        val bulanTahun = SimpleDateFormat("/MM/yyyy", Locale("in", "ID")).format(bulanLalu)
        assertEquals(listOf("SPP"), runBlocking { dao.getTransaksiByBulan(bulanTahun).first() }.map { it.judul })
        val kas = kasPribadi()
        tambah(kas, R.id.rbMasuk, "Gaji", "1000000")
        assertRows(kas, "Gaji", "SPP")

        // Last month's chip shows only the inserted row, not the entry added today.
        click(kas, R.id.chipBulanLalu)
        assertRows(kas, "SPP")
        // an edited row keeps its date, so it stays in its month
        pilihAksi(kas, 0, 0)
        isi(R.id.rbKeluar, "SPP", "350000", "Sekolah")
        assertShows(kas, "- Rp350.000")
        assertRows(kas, "SPP")

        // This month's chip hides the old row again, and "Semua" shows both, newest first.
        click(kas, R.id.chipBulanIni)
        assertRows(kas, "Gaji")
        click(kas, R.id.chipSemua)
        assertRows(kas, "Gaji", "SPP")
    }
}
