/*
 * Shows the signed-in parent's notifications in a list and asks the server to mark them as read.
 * onCreate reads the parent id saved in shared preferences and sends the user to login if there is
 * none. Otherwise it sends two GET requests through one lazily built Volley queue: one fills the
 * RecyclerView with a NotificationAdapter over the returned data array, and the other runs with no
 * handling of its result. The bottom navigation opens the other main screens and closes this one,
 * and onDestroy stops the queue.
 */
package id.co.draralia.parent

import android.content.Intent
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

class NotificationActivity : AppCompatActivity() {

    private lateinit var rvAllNotifications: RecyclerView
    private lateinit var idParent: String
    // Satu antrean request untuk layar ini, dihentikan saat layar ditutup
    private val requestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        rvAllNotifications = findViewById(R.id.rvAllNotifications)
        rvAllNotifications.layoutManager = LinearLayoutManager(this)

        val sharedPref = getSharedPreferences("AlbaPrefs", MODE_PRIVATE)
        // Belum login: minta login dulu, tanpa memuat data akun lain
        idParent = sharedPref.getString("id_parent", null) ?: return run {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        loadAllNotifications(idParent)
        markAllAsRead(idParent)
        setupBottomNav()
    }

    private fun setupBottomNav() {
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The item is selected before the listener is attached, so this initial selection triggers
        // no navigation.
        bottomNav.selectedItemId = R.id.nav_notif
        bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> { startActivity(Intent(this, MainActivity::class.java)); finish(); true }
                R.id.nav_notif -> true
                R.id.nav_kas_pribadi -> { startActivity(Intent(this, KasPribadiActivity::class.java)); finish(); true }
                R.id.nav_profile -> { startActivity(Intent(this, ProfileActivity::class.java)); finish(); true }
                else -> false
            }
        }
    }

    private fun loadAllNotifications(idParent: String) {
        val url = "https://school-portal.example/index.php/parent_api/get_notifications?id_parent=$idParent"

        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val json = JSONObject(response)
                    // The server signals success with the string "success". Any other status
                    // leaves the list empty with no message, while malformed JSON or a missing
                    // status or data key throws into the catch below.
                    if (json.getString("status") == "success") {
                        val dataArray = json.getJSONArray("data")
                        val adapter = NotificationAdapter(dataArray)
                        rvAllNotifications.adapter = adapter
                    }
                } catch (e: Exception) {
                    Toast.makeText(this, "Gagal memuat data notifikasi", Toast.LENGTH_SHORT).show()
                }
            },
            { Toast.makeText(this, "Koneksi server bermasalah", Toast.LENGTH_SHORT).show() }
        )
        requestQueue.add(request)
    }

    private fun markAllAsRead(idParent: String) {
        val url = "https://school-portal.example/index.php/parent_api/mark_as_read?id_parent=$idParent"
        // Both callbacks are empty, so neither the reply nor a failure of this call is reported.
        val request = StringRequest(Request.Method.GET, url, {}, {})
        requestQueue.add(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }
}
