/*
 * Shows the logged-in parent's history of activities. It reads id_parent from AlbaPrefs, fetches
 * the history from the server with a GET and hands the returned JSON array to
 * RiwayatKegiatanAdapter. With no stored parent it sends the user to LoginActivity and finishes
 * without fetching anything. The bottom navigation leaves this screen for the dashboard,
 * notifications, the personal ledger or the profile, and finishes it each time.
 */
package id.co.draralia.parent

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONObject

class RiwayatKegiatanActivity : AppCompatActivity() {

    private lateinit var rvRiwayatKegiatan: RecyclerView
    // Satu antrean request untuk layar ini, dihentikan saat layar ditutup
    private val requestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_riwayat_kegiatan)

        rvRiwayatKegiatan = findViewById(R.id.rvRiwayatKegiatan)
        // The layout manager is set before any data arrives, so the list can lay out as soon as
        // the response attaches an adapter.
        rvRiwayatKegiatan.layoutManager = LinearLayoutManager(this)

        val prefs = getSharedPreferences("AlbaPrefs", Context.MODE_PRIVATE)
        // Belum login: minta login dulu, tanpa memuat data akun lain
        val idParent = prefs.getString("id_parent", null) ?: return run {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        loadRiwayatKegiatan(idParent)
        setupBottomNav()
    }

    private fun loadRiwayatKegiatan(parentId: String) {
        // Uri.encode escapes the id, so characters such as & or spaces cannot split or break the
        // query string.
        val url = "https://portal.example/index.php/parent_api/get_riwayat_kegiatan?id_parent=${Uri.encode(parentId)}"

        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val json = JSONObject(response)
                    // A reply with any other status leaves the list empty and shows no message.
                    if (json.getString("status") == "success") {
                        // Each successful reply replaces the whole adapter with one built on the
                        // returned array.
                        rvRiwayatKegiatan.adapter = RiwayatKegiatanAdapter(json.getJSONArray("data"))
                    }
                } catch (e: Exception) {
                    // Covers a body that is not JSON, a missing status, and a success reply
                    // without a data array.
                    Toast.makeText(this, "Gagal memuat riwayat kegiatan", Toast.LENGTH_SHORT).show()
                }
            },
            {
                Toast.makeText(this, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show()
            }
        )
        requestQueue.add(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }

    private fun setupBottomNav() {
        val nav = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Set before the listener is attached, so marking this item does not trigger any
        // navigation.
        nav.selectedItemId = R.id.nav_home
        nav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> {
                    // Reuses the MainActivity already in the task rather than starting another
                    // one.
                    val intent = Intent(this, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP }
                    startActivity(intent)
                    finish()
                    true
                }
                // These destinations start fresh and this screen finishes, so pressing back does
                // not return here.
                R.id.nav_notif -> { startActivity(Intent(this, NotificationActivity::class.java)); finish(); true }
                R.id.nav_kas_pribadi -> { startActivity(Intent(this, KasPribadiActivity::class.java)); finish(); true }
                R.id.nav_profile -> { startActivity(Intent(this, ProfileActivity::class.java)); finish(); true }
                else -> false
            }
        }
    }
}
