/*
 * Shows the logged-in parent's attendance list. onCreate reads id_parent from the AlbaPrefs
 * preferences, sends it to the get_attendance endpoint through a Volley queue, and fills the
 * RecyclerView with an AttendanceAdapter over the returned data array. Without a stored id it
 * opens LoginActivity and finishes before any request is made. The queue is stopped in onDestroy,
 * and the bottom navigation bar opens other screens and closes this one.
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

class AttendanceActivity : AppCompatActivity() {

    private lateinit var rvAttendance: RecyclerView
    /**
     * Assigned only when the preference exists; otherwise onCreate returns before any code reads
     * it.
     */
    private lateinit var idParent: String
    // Satu antrean request untuk layar ini, dihentikan saat layar ditutup
    private val requestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance)

        rvAttendance = findViewById(R.id.rvAttendance)
        rvAttendance.layoutManager = LinearLayoutManager(this)

        // Ambil ID Parent dari SharedPrefs untuk query data spesifik akun yang login
        val prefs = getSharedPreferences("AlbaPrefs", Context.MODE_PRIVATE)
        // Without a stored id, nothing is fetched and the parent is asked to log in.
        idParent = prefs.getString("id_parent", null) ?: return run {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        // The request is asynchronous, so the list stays empty until a successful response sets
        // the adapter.
        loadAttendanceData(idParent)
        setupBottomNav()
    }

    private fun loadAttendanceData(parentId: String) {
        // Uri.encode escapes the id so characters such as & or spaces cannot break the query
        // string.
        val url = "https://portal.example/index.php/parent_api/get_attendance?id_parent=${Uri.encode(parentId)}"

        val request = StringRequest(
            Request.Method.GET, url,
            { response ->
                try {
                    val json = JSONObject(response)
                    // Any other status leaves the list without an adapter and shows no message; a
                    // missing status or data key throws and reaches the catch below.
                    if (json.getString("status") == "success") {
                        val dataArray = json.getJSONArray("data")
                        // The adapter keeps the JSONArray itself, and each row is parsed only when
                        // it is bound.
                        val adapter = AttendanceAdapter(dataArray)
                        rvAttendance.adapter = adapter
                    }
                } catch (e: Exception) {
                    // Covers malformed JSON and missing keys while handling the response, but not
                    // errors thrown later while rows are bound.
                    Toast.makeText(this, "Gagal memuat data presensi", Toast.LENGTH_SHORT).show()
                }
            },
            {
                // Error listener for network failures and HTTP error responses, which never reach
                // the parsing code above.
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
        // Set before the listener is attached, so marking home as selected does not trigger
        // navigation.
        nav.selectedItemId = R.id.nav_home
        nav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> {
                    // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity in the task
                    // and clears the screens above it instead of stacking a new copy.
                    val intent = Intent(this, MainActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP }
                    startActivity(intent)
                    finish()
                    true
                }
                R.id.nav_notif -> {
                    // Each remaining destination starts a new screen and finishes this one, so the
                    // attendance screen does not stay on the back stack.
                    startActivity(Intent(this, NotificationActivity::class.java))
                    finish()
                    true
                }
                R.id.nav_kas_pribadi -> {
                    startActivity(Intent(this, KasPribadiActivity::class.java))
                    finish()
                    true
                }
                R.id.nav_profile -> {
                    startActivity(Intent(this, ProfileActivity::class.java))
                    finish()
                    true
                }
                else -> false
            }
        }
    }
}
