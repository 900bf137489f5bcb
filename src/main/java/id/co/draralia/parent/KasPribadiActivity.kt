/*
 * Shows a personal cash ledger: a transaction list fed by DAO flows, a filter that picks which
 * flow feeds it, and income, expense and balance totals from two more flows. The add, edit and
 * delete dialogs only write through the DAO on the IO dispatcher. The list and totals change only
 * when the observed flows emit, never directly from those writes. The list's backing list and the
 * two running totals are activity state shared between the collectors. transaksiJob makes sure
 * only one list flow is observed at a time.
 */
package id.co.draralia.parent

import android.content.Intent
import android.os.Bundle
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class KasPribadiActivity : AppCompatActivity() {

    private lateinit var db: AppDatabase
    private lateinit var adapter: TransaksiAdapter
    /**
     * The same instance is handed to the adapter. The loaders clear and refill it in place and
     * then notify the adapter, so it must not be reassigned.
     */
    private val transaksiList = mutableListOf<Transaksi>()

    private lateinit var tvTotalSaldo: TextView
    private lateinit var tvTotalMasuk: TextView
    private lateinit var tvTotalKeluar: TextView

    private lateinit var chipGroupFilter: ChipGroup
    /**
     * Holds the coroutine of the active list filter. Each loader cancels it before launching a new
     * one. Without that, an older filter's flow could still emit and overwrite the list chosen by
     * a newer filter.
     */
    private var transaksiJob: Job? = null

    /**
     * These hold the last value seen from each totals flow, so whichever flow emits can recompute
     * the balance with the other's latest value. Each stays 0.0 until its flow first emits.
     */
    private var currentTotalMasuk = 0.0
    private var currentTotalKeluar = 0.0
    private lateinit var bottomNavigationView: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kas_pribadi)

        // Assigned before the listeners and loaders below run, since they all reach the DAO
        // through it.
        db = AppDatabase.getDatabase(this)

        // Setup RecyclerView untuk daftar transaksi
        val rvTransaksi = findViewById<RecyclerView>(R.id.rvTransaksi)
        rvTransaksi.layoutManager = LinearLayoutManager(this)
        // A tap on a row passes that row's transaction to the edit/delete menu.
        adapter = TransaksiAdapter(transaksiList) { transaksi ->
            tampilkanPilihanAksi(transaksi)
        }
        rvTransaksi.adapter = adapter

        // Inisialisasi TextView
        tvTotalSaldo = findViewById(R.id.tvTotalSaldo)
        tvTotalMasuk = findViewById(R.id.tvTotalMasuk)
        tvTotalKeluar = findViewById(R.id.tvTotalKeluar)

        // Inisialisasi filter
        chipGroupFilter = findViewById(R.id.chipGroupFilter)

        // setupBottomNavigation must run before onResume relies on bottomNavigationView. The chip
        // listener reacts only to later check changes, so the initial unfiltered list is loaded
        // explicitly here.
        setupBottomNavigation()
        setupFilterListener()
        loadTransaksiSemua() // Muat semua transaksi saat awal

        // Flow keuangan (Total Saldo, Masuk, Keluar)
        lifecycleScope.launch {
            // A null total is shown as 0.0. For example, income 500000.0 and expenses 200000.0
            // give a balance of 300000.0 in updateSaldoTotal.
            db.transaksiDao().getTotalPemasukan().collectLatest { totalMasuk ->
                currentTotalMasuk = totalMasuk ?: 0.0
                tvTotalMasuk.text = formatRupiah(currentTotalMasuk)
                updateSaldoTotal()
            }
        }
        lifecycleScope.launch {
            db.transaksiDao().getTotalPengeluaran().collectLatest { totalKeluar ->
                currentTotalKeluar = totalKeluar ?: 0.0
                tvTotalKeluar.text = formatRupiah(currentTotalKeluar)
                updateSaldoTotal()
            }
        }

        // Listener FAB
        val fab = findViewById<FloatingActionButton>(R.id.fabTambahTransaksi)
        fab.setOnClickListener { tampilkanDialogTambah() }
    }

    // --- FUNGSI FILTER DAN DATA LOADING ---
    private fun setupFilterListener() {
        // Any other checkedId, such as none when all chips are unchecked, matches no branch. The
        // current list and its job are then left as they are.
        chipGroupFilter.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.chipSemua -> loadTransaksiSemua()
                R.id.chipBulanIni -> loadTransaksiPerBulan(0)
                R.id.chipBulanLalu -> loadTransaksiPerBulan(-1)
            }
        }
    }

    private fun loadTransaksiSemua() {
        transaksiJob?.cancel() // Batalkan observasi filter sebelumnya
        transaksiJob = lifecycleScope.launch {
            db.transaksiDao().getAllTransaksi()
                .collectLatest { data ->
                    transaksiList.clear()
                    transaksiList.addAll(data)
                    adapter.notifyDataSetChanged()
                }
        }
    }

    /**
     * calendar.add rolls over the year. In January, an offset of -1 yields December of the
     * previous year.
     */
    private fun loadTransaksiPerBulan(offsetBulan: Int) {
        val calendar = Calendar.getInstance()
        // Menggeser bulan: 0 = sekarang, -1 = bulan lalu
        calendar.add(Calendar.MONTH, offsetBulan)
        // Pola pencarian: %/MM/yyyy
        val sdf = SimpleDateFormat("/MM/yyyy", Locale("in", "ID"))
        // For month 3 this produces "%/03/" followed by the year. That lines up with the
        // dd/MM/yyyy tanggal strings written on insert, with % standing in for the day.
        val bulanTahunPola = "%" + sdf.format(calendar.time)

        transaksiJob?.cancel() // Batalkan observasi filter sebelumnya
        transaksiJob = lifecycleScope.launch {
            db.transaksiDao().getTransaksiByBulan(bulanTahunPola)
                .collectLatest { data ->
                    transaksiList.clear()
                    transaksiList.addAll(data)
                    adapter.notifyDataSetChanged()
                }
        }
    }
    // --- AKHIR FUNGSI FILTER ---


    override fun onResume() {
        super.onResume()
        // Check if bottomNavigationView is initialized before accessing it
        if (::bottomNavigationView.isInitialized) {
            // Re-selecting this item while the listener is attached hits the nav_kas_pribadi
            // branch, which returns true without navigating.
            bottomNavigationView.selectedItemId = R.id.nav_kas_pribadi
        }
    }

    private fun setupBottomNavigation() {
        bottomNavigationView = findViewById(R.id.bottomNavigationView)
        // Set before the listener is attached, so this initial selection triggers no navigation.
        bottomNavigationView.selectedItemId = R.id.nav_kas_pribadi

        // Every other destination starts its activity and finishes this one, so this screen is not
        // left on the back stack. Returning true accepts the selection, and false rejects unknown
        // items.
        bottomNavigationView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> {
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                    true
                }
                R.id.nav_notif -> {
                    val intent = Intent(this, NotificationActivity::class.java)
                    startActivity(intent)
                    finish()
                    true
                }
                R.id.nav_kas_pribadi -> {
                    true
                }
                R.id.nav_profile -> {
                    val intent = Intent(this, ProfileActivity::class.java)
                    startActivity(intent)
                    finish()
                    true
                }
                else -> false
            }
        }
    }

    // --- CREATE Transaksi (INSERT) ---
    private fun tampilkanDialogTambah() {
        // Inflated with no parent because the AlertDialog supplies the container.
        val dialogView = layoutInflater.inflate(R.layout.dialog_tambah_transaksi, null)
        val rgTipe = dialogView.findViewById<RadioGroup>(R.id.rgTipe)
        val etJudul = dialogView.findViewById<TextInputEditText>(R.id.etJudul)
        val etNominal = dialogView.findViewById<TextInputEditText>(R.id.etNominal)
        val etKategori = dialogView.findViewById<TextInputEditText>(R.id.etKategori)

        AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton("Simpan") { _, _ ->
                val judul = etJudul.text.toString().trim()
                val nominalStr = etNominal.text.toString().trim()
                val kategori = etKategori.text.toString().trim()
                // Any state other than rbMasuk checked, including nothing checked, is saved as
                // KELUAR.
                val tipe = if (rgTipe.checkedRadioButtonId == R.id.rbMasuk) "MASUK" else "KELUAR"

                // If the title or amount is empty, the dialog closes without saving and without a
                // message. A non-numeric amount such as "12a" passes this check and is stored as
                // 0.0.
                if (judul.isNotEmpty() && nominalStr.isNotEmpty()) {
                    val nominal = nominalStr.toDoubleOrNull() ?: 0.0
                    // The date is fixed at insert time in dd/MM/yyyy. loadTransaksiPerBulan
                    // depends on that format for its month match.
                    val tanggalSekarang = SimpleDateFormat("dd/MM/yyyy", Locale("in", "ID")).format(
                        Date())

                    // Operasi database di thread IO (Input/Output)
                    lifecycleScope.launch(Dispatchers.IO) {
                        db.transaksiDao().insertTransaksi(
                            Transaksi(
                                judul = judul,
                                nominal = nominal,
                                tipe = tipe,
                                kategori = if (kategori.isNotEmpty()) kategori else "Umum",
                                tanggal = tanggalSekarang
                            )
                        )
                    }
                }
            }
            .setNegativeButton("Batal", null)
            .show()
    }

    // --- ACTION PILIHAN (EDIT/DELETE) ---
    private fun tampilkanPilihanAksi(transaksi: Transaksi) {
        // The order of this array decides the which indices 0 and 1 handled below.
        val options = arrayOf("Edit Transaksi", "Hapus Transaksi")

        AlertDialog.Builder(this)
            .setTitle("Pilih Aksi (${transaksi.judul})")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> { // Edit Transaksi
                        tampilkanDialogEdit(transaksi)
                    }
                    1 -> { // Hapus Transaksi
                        konfirmasiHapus(transaksi)
                    }
                }
            }
            .show()
    }

    // --- DELETE Transaksi ---
    private fun konfirmasiHapus(transaksi: Transaksi) {
        AlertDialog.Builder(this)
            .setTitle("Hapus Transaksi")
            .setMessage("Apakah Anda yakin ingin menghapus '${transaksi.judul}'?")
            .setPositiveButton("Hapus") { _, _ ->
                // Operasi database di thread IO
                lifecycleScope.launch(Dispatchers.IO) {
                    // The list is not edited here. The row disappears only when the active list
                    // flow emits.
                    db.transaksiDao().deleteTransaksi(transaksi)
                }
            }
            .setNegativeButton("Batal", null)
            .show()
    }

    // --- UPDATE Transaksi (INSERT dengan ID sama) ---
    private fun tampilkanDialogEdit(transaksi: Transaksi) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_tambah_transaksi, null)
        val rgTipe = dialogView.findViewById<RadioGroup>(R.id.rgTipe)
        val etJudul = dialogView.findViewById<TextInputEditText>(R.id.etJudul)
        val etNominal = dialogView.findViewById<TextInputEditText>(R.id.etNominal)
        val etKategori = dialogView.findViewById<TextInputEditText>(R.id.etKategori)

        // Isi data lama
        etJudul.setText(transaksi.judul)
        etNominal.setText(transaksi.nominal.toString())
        etKategori.setText(transaksi.kategori)

        // Set pilihan tipe
        if (transaksi.tipe == "MASUK") {
            pilihRadioButton(rgTipe, R.id.rbMasuk)
        } else {
            pilihRadioButton(rgTipe, R.id.rbKeluar)
        }

        AlertDialog.Builder(this)
            .setTitle("Edit Transaksi")
            .setView(dialogView)
            .setPositiveButton("Perbarui") { _, _ ->
                val judul = etJudul.text.toString().trim()
                val nominalStr = etNominal.text.toString().trim()
                val kategori = etKategori.text.toString().trim()
                val tipe = if (rgTipe.checkedRadioButtonId == R.id.rbMasuk) "MASUK" else "KELUAR"

                if (judul.isNotEmpty() && nominalStr.isNotEmpty()) {
                    val nominal = nominalStr.toDoubleOrNull() ?: 0.0

                    // The original id and tanggal are kept, so an edit never moves the transaction
                    // into another month's filter. The arguments are positional, so they depend on
                    // the constructor's parameter order.
                    val transaksiUpdated = Transaksi(
                        transaksi.id,
                        judul,
                        nominal,
                        tipe,
                        if (kategori.isNotEmpty()) kategori else "Umum",
                        transaksi.tanggal
                    )

                    // Operasi database di thread IO
                    lifecycleScope.launch(Dispatchers.IO) {
                        db.transaksiDao().insertTransaksi(transaksiUpdated)
                    }
                }
            }
            .setNegativeButton("Batal", null)
            .show()
    }

    // Helper untuk memilih RadioButton pada RadioGroup
    private fun pilihRadioButton(rg: RadioGroup, id: Int) {
        // check() also fires the group's checked-change callbacks, though none are set on this
        // dialog's group.
        rg.check(id)
    }

    // --- Fungsi Utilitas ---

    private fun formatRupiah(amount: Double): String {
        val localeID = Locale("in", "ID")
        // The Indonesian currency format includes a ",00" cent part. The replace strips it from
        // whole amounts, while non-zero cents such as ",50" remain.
        val formatRupiah = NumberFormat.getCurrencyInstance(localeID)
        return formatRupiah.format(amount).replace(",00", "")
    }

    private fun updateSaldoTotal() {
        // This can be negative when expenses exceed income, e.g. 100000.0 - 250000.0 = -150000.0,
        // which is formatted with a minus sign.
        val saldoAkhir = currentTotalMasuk - currentTotalKeluar
        tvTotalSaldo.text = formatRupiah(saldoAkhir)
    }
}
