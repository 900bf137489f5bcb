/*
 * Shows a parent's exam scores: on creation it reads the stored parent id, requests the scores
 * from the server and fills the list with ExamScoreAdapter once the response arrives. Without a
 * stored id the screen hands off to login and loads nothing. The request runs on a queue owned by
 * this screen and stopped in onDestroy, and the bottom bar switches to the other main screens,
 * closing this one.
 */
package id.co.draralia.parent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONObject

class ExamScoreActivity : AppCompatActivity() {

    /**
     * Gets its layout manager in onCreate; its adapter is set only after a successful response, so
     * until then the list stays empty.
     */
    private lateinit var rvExamScore: RecyclerView
    private lateinit var idParent: String
    // Satu antrean request untuk layar ini, dihentikan saat layar ditutup
    private val requestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_score)

        rvExamScore = findViewById(R.id.rvExamScore)
        rvExamScore.layoutManager = LinearLayoutManager(this)

        // Ambil ID Parent
        val sharedPreferences = getSharedPreferences("AlbaPrefs", Context.MODE_PRIVATE)
        // Without a stored id_parent, nothing is fetched and the parent is asked to log in.
        idParent = sharedPreferences.getString("id_parent", null) ?: return run {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        // The request is asynchronous, so the bottom bar is set up before any data arrives.
        loadExamScoreData(idParent)

        // Setup Navigasi Bawah
        setupBottomNav()
    }

    // Fungsi Load Data (Kita pakai API khusus nilai)
    private fun loadExamScoreData(parentId: String) {
        val url = "https://school.example/index.php/parent_api/get_exam_scores?id_parent=$parentId"

        val stringRequest = StringRequest(Request.Method.GET, url,
            Response.Listener { response ->
                try {
                    val jsonObject = JSONObject(response)
                    // A reply whose status is not "success" leaves the list empty and shows no
                    // message; only malformed JSON or missing keys reach the catch below.
                    if (jsonObject.getString("status") == "success") {
                        val dataArray = jsonObject.getJSONArray("data")

                        // Pasang ke Adapter
                        val adapter = ExamScoreAdapter(dataArray)
                        rvExamScore.adapter = adapter
                    }
                } catch (e: Exception) {
                    Toast.makeText(this, "Gagal memuat data nilai", Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener {
                // Any network or HTTP error ends here, with a short toast.
                Toast.makeText(this, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show()
            })

        requestQueue.add(stringRequest)
    }

    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }

    private fun setupBottomNav() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Set before the listener is attached, so marking Home here triggers no navigation.
        bottomNavigationView.selectedItemId = R.id.nav_home

        bottomNavigationView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> {
                    val intent = Intent(this, MainActivity::class.java)
                    // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity in the task
                    // instead of stacking a new one.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                    finish()
                    true
                }
                R.id.nav_notif -> {
                    startActivity(Intent(this, NotificationActivity::class.java))
                    // Each target is opened and this screen finished, so it does not stay in the
                    // back stack behind them.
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
