/*
 * Shows one student's violation records and total points, plus a searchable reference list of
 * standard violations with their points. onCreate wires up the two lists, the search box and the
 * bottom navigation, and shows any name passed in the intent. Given an id_siswa extra, it makes
 * one GET request whose JSON reply fills the points, the name, the student's list and
 * listMasterFull. Typing in the search box filters listMasterFull into masterAdapter by violation
 * name, so the reference list stays empty until the reply arrives. The Volley queue is built
 * lazily and stopped in onDestroy.
 */
package id.co.draralia.parent

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONArray
import org.json.JSONObject

class PelanggaranActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var rvMasterPelanggaran: RecyclerView
    private lateinit var tvTotalPoin: TextView
    private lateinit var tvNamaSiswa: TextView
    private lateinit var etCariReferensi: TextInputEditText

    /**
     * Holds the unfiltered reference list; the search filter always reads from here and each load
     * refills it.
     */
    private val listMasterFull = ArrayList<ModelPelanggaran>()
    private lateinit var masterAdapter: PelanggaranAdapter
    // Satu antrean request untuk layar ini, dihentikan saat layar ditutup
    private val requestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pelanggaran)

        recyclerView = findViewById(R.id.rvPelanggaran)
        recyclerView.layoutManager = LinearLayoutManager(this)

        rvMasterPelanggaran = findViewById(R.id.rvMasterPelanggaran)
        rvMasterPelanggaran.layoutManager = LinearLayoutManager(this)

        tvTotalPoin = findViewById(R.id.tvTotalPoin)
        tvNamaSiswa = findViewById(R.id.tvNamaSiswa)
        etCariReferensi = findViewById(R.id.etCariReferensi)

        setupBottomNav()

        // Accepts the name under either extra key, preferring nama_siswa.
        val namaDariIntent = intent.getStringExtra("nama_siswa") ?: intent.getStringExtra("nama")
        if (!namaDariIntent.isNullOrEmpty()) {
            tvNamaSiswa.text = "Nama Siswa: $namaDariIntent"
        }

        // Starts empty so the search listener has an adapter to update before the reply arrives.
        masterAdapter = PelanggaranAdapter(emptyList())
        rvMasterPelanggaran.adapter = masterAdapter

        etCariReferensi.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterMasterPelanggaran(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Tanpa anak yang dipilih, tidak ada data siswa yang dimuat
        val idSiswa = intent.getStringExtra("id_siswa") ?: return
        loadDataPelanggaran(idSiswa)
    }

    private fun filterMasterPelanggaran(query: String) {
        // An empty query shows every entry; otherwise names are matched by substring ignoring
        // case, so "lambat" matches "Terlambat Masuk".
        val filteredList = if (query.isEmpty()) {
            listMasterFull
        } else {
            listMasterFull.filter { it.bentukPelanggaran.contains(query, ignoreCase = true) }
        }
        masterAdapter.updateData(filteredList)
    }

    private fun loadDataPelanggaran(idSiswa: String) {
        val url = "https://school-portal.example/index.php/parent_api/get_pelanggaran_siswa?id_siswa=$idSiswa"
        val request = StringRequest(Request.Method.GET, url, { response ->
            try {
                val json = JSONObject(response)
                // Here status is a JSON boolean. A false value changes nothing on screen, and a
                // missing or non-boolean status throws into the catch, which shows the exception
                // text.
                if (json.getBoolean("status")) {
                    tvTotalPoin.text = json.optInt("total_poin", 0).toString()

                    // The name from the reply is used only while the label text contains a hyphen,
                    // so a name already set from the intent without a hyphen is kept.
                    if (tvNamaSiswa.text.toString().contains("-")) {
                        val namaSiswa = when {
                            json.has("nama_siswa") -> json.optString("nama_siswa")
                            json.has("nama") -> json.optString("nama")
                            json.has("nama_anak") -> json.optString("nama_anak")
                            // For a nested siswa object, nama_lengkap is preferred, then nama,
                            // then "-"; if siswa is not an object the result is "-".
                            json.has("siswa") -> json.optJSONObject("siswa")?.optString("nama_lengkap", json.optJSONObject("siswa")?.optString("nama", "-")) ?: "-"
                            else -> "Siswa"
                        }
                        // Keeps the current label when the lookup gave "-" or an empty string; the
                        // "Siswa" fallback is still shown.
                        if (namaSiswa != "-" && namaSiswa.isNotEmpty()) tvNamaSiswa.text = "Nama Siswa: $namaSiswa"
                    }

                    // A missing data or master_pelanggaran array is treated as empty, so the list
                    // clears instead of failing.
                    val dataArray = json.optJSONArray("data") ?: JSONArray()
                    val listPelanggaran = ArrayList<ModelPelanggaran>()

                    for (i in 0 until dataArray.length()) {
                        val item = dataArray.getJSONObject(i)
                        val bentuk = item.optString("bentuk_pelanggaran", "-")
                        // Points are kept as text, with "0" when absent.
                        val poin = item.optString("poin", "0")
                        val tanggal = item.optString("tanggal", "-")
                        listPelanggaran.add(ModelPelanggaran(bentuk, poin, tanggal))
                    }
                    recyclerView.adapter = PelanggaranAdapter(listPelanggaran)

                    val masterArray = json.optJSONArray("master_pelanggaran") ?: JSONArray()
                    // Cleared before refilling so that a repeated load does not append duplicates
                    // to the reference list.
                    listMasterFull.clear()

                    for (i in 0 until masterArray.length()) {
                        val item = masterArray.getJSONObject(i)
                        val nama = item.optString("nama_pelanggaran", "-")
                        val poin = item.optString("poin", "0")
                        // Reference entries have no date, so the third field carries the label
                        // "Standar Referensi" instead.
                        listMasterFull.add(ModelPelanggaran(nama, poin, "Standar Referensi"))
                    }
                    masterAdapter.updateData(listMasterFull)
                }
            } catch (e: Exception) { Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
        }, { Toast.makeText(this, "Gagal koneksi", Toast.LENGTH_SHORT).show() })
        requestQueue.add(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }

    private fun setupBottomNav() {
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the back stack and
                // removes the screens above it, instead of stacking a new instance.
                R.id.nav_home -> { val i = Intent(this, MainActivity::class.java); i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP; startActivity(i); finish(); true }
                R.id.nav_notif -> { startActivity(Intent(this, NotificationActivity::class.java)); finish(); true }
                R.id.nav_kas_pribadi -> { startActivity(Intent(this, KasPribadiActivity::class.java)); finish(); true }
                R.id.nav_profile -> { startActivity(Intent(this, ProfileActivity::class.java)); finish(); true }
                else -> false
            }
        }
    }
}
