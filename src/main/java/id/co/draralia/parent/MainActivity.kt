/*
 * Shows the parent's home screen: a greeting, a rotating set of motivational texts, a list of
 * linked children, shortcut cards to other screens and a bottom navigation bar. onCreate reads the
 * stored parent id and builds the screen, or sends the user to login if no id is stored. onResume
 * then reloads the children and the unread-notification badge from the school API over one Volley
 * queue. The first child loaded is kept so the violations card can pass it on. Notification taps
 * arrive as intent extras in onCreate or onNewIntent and open the notification screen once;
 * onDestroy stops the slide timer and the request queue.
 */
package id.co.draralia.parent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.firebase.messaging.FirebaseMessaging

import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    private lateinit var rvChildren: RecyclerView
    private lateinit var btnTambahAnak: Button
    private lateinit var tvParentName: TextView
    /**
     * Assigned only in onCreate when a stored id exists; if none is stored the activity finishes
     * first, and loadDashboardData, the token upload and the badge check all read this value.
     */
    private lateinit var idParent: String

    // Slide motivasi
    private lateinit var tvMotivasi: TextView
    /**
     * Bound to the main looper so the slide runnable touches tvMotivasi on the UI thread;
     * onDestroy clears every message posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var motivasiRunnable: Runnable
    /**
     * Position in the shuffled listMotivasi, advanced by the runnable and wrapped with modulo so
     * it never goes past the last entry.
     */
    private var currentIndex = 0

    // Anak pertama yang sudah tampil di Beranda, untuk menu Pelanggaran
    private var anakPertama: JSONObject? = null

    // Satu antrean request untuk layar ini, dihentikan saat layar ditutup
    private val requestQueue by lazy { Volley.newRequestQueue(this) }

    /**
     * The parent id is appended directly as the last path segment, so the id must be a value that
     * is valid inside a URL path.
     */
    private val BASE_API_URL = "https://api.school.example/index.php/parent_api/get_children_api/"

    /**
     * shuffle() reorders this array in place each time mulaiSlideMotivasi runs, and each entry is
     * shown whole in tvMotivasi.
     */
    private val listMotivasi = arrayOf(
        "\"رَبَّنَا هَبْ لَنَا مِنْ أَزْوَاجِنَا وَذُرِّيَّاتِنَا قُرَّةَ أَعْيُنٍ وَاجْعَلْنَا لِلْمُتَّقِينَ إِمَامًا\n\nRabbana hablana min azwajina wa dzurriyyatina qurrata a'yun, waj'alna lil-muttaqina imama.\n\nArtinya: 'Ya Tuhan kami, anugerahkanlah kepada kami pasangan kami dan keturunan kami sebagai penyenang hati (kami), dan jadikanlah kami imam bagi orang-orang yang bertakwa.' (QS. Al-Furqan: 74)\"",
        
        "\"رَبِّ هَبْ لِي مِنَ الصَّالِحِينَ\n\nRabbi habli minas-shalihin.\n\nArtinya: 'Ya Tuhanku, anugerahkanlah kepadaku (seorang anak) yang termasuk orang-orang yang saleh.' (QS. Ash-Shaffat: 100)\"",
        
        "\"أُعِيذُكُمَا بِكَلِمَاتِ اللَّهِ التَّامَّةِ مِنْ كُلِّ شَيْطَانٍ وَهَامَّةٍ، وَمِنْ كُلِّ عَيْنٍ لَامَّةٍ\n\nU'idzukuma bikalimatillahit-tammati min kulli syaitani wa hammah, wa min kulli 'ainin lammah.\n\nArtinya: 'Aku berlindung dengan kalimat-kalimat Allah yang sempurna dari setiap setan, binatang beracun, dan dari pandangan mata jahat (ain).'\"",
        
        "\"اللَّهُمَّ اجْعَلْهُ أَوْلَادًا صَالِحِينَ حَافِظِينَ لِلْقُرْآنِ الْكَرِيمِ، عَلِّمْنَا عِلْمًا نَافِعًا وَعَمَلًا مُتَقَبَّلًا\n\nAllahumma j'alhu awladan shalihin hafizhin lil-qur'ani al-karim, 'alimna 'ilman nafi'an wa 'amalan mutaqabbalan.\n\nArtinya: 'Ya Allah, jadikanlah anak-anak kami anak yang saleh, penghafal Al-Qur'an, berikanlah mereka ilmu yang bermanfaat dan amal yang diterima.'\"",
        
        "\"اللَّهُمَّ بَارِكْ لَنَا فِي أَسْمَاعِهِمْ وَأَبْصَارِهِمْ وَقُوَّتِهِمْ مَا أَحْيَيْتَنَا\n\nAllahumma barik lana fi asma'ihim wa absharihim wa quwwatihim ma ahyaitanah.\n\nArtinya: 'Ya Allah, berkahilah pendengaran, penglihatan, dan kekuatan mereka selama Engkau menghidupkan kami.'\"",
        
        "\"رَبِّ اجْعَلْنِي مُقِيمَ الصَّلَاةِ وَمِنْ ذُرِّيَّتِي ۚ رَبَّنَا وَتَقَبَّلْ دُعَاءِ\n\nRabbij'alni muqimas-salati wa min dzurriyyati, ربنا تقبل دعاء.\n\nArtinya: 'Ya Tuhanku, jadikanlah aku dan anak cucuku orang yang tetap melaksanakan salat. Ya Tuhan kami, perkenankanlah doaku.' (QS. Ibrahim: 40)\"",
        
        "\"اللَّهُمَّ فَقِّهْهُ فِي الدِّينِ وَعَلِّمْهُ التَّأْوِيلَ\n\nAllahumma faqqihhu fiddin wa 'allimhut-ta'wil.\n\nArtinya: 'Ya Allah, pahamkanlah ia dalam urusan agama dan ajarkanlah ia ilmu yang bermanfaat.'\"",
        
        "\"اللَّهُمَّ أَصْلِحْ لَنَا دِينَنَا الَّذِي هُوَ عِصْمَةُ أَمْرِنَا، وَأَصْلِحْ لَنَا دُنْيَانَا الَّتِي فِيهَا مَعَاشُنَا\n\nAllahumma aslih lana dinana alladzi huwa 'ishmatu amrina, wa aslih lana dunyana allati fiha ma'asuna.\n\nArtinya: 'Ya Allah, perbaikilah agama kami sebagai benteng urusan kami, dan perbaikilah dunia kami yang menjadi tempat penghidupan kami.'\"",
        
        "\"اللَّهُمَّ إِنِّي أَعُوذُ بِكَ مِنْ مُنْكَرَاتِ الْأَخْلَاقِ، وَالْأَهْوَاءِ، وَالْأَدْوَاءِ\n\nAllahumma inni a'udzu bika min munkaratil-akhlaqi, wal-ahwai, wal-adwai.\n\nArtinya: 'Ya Allah, aku berlindung kepada-Mu dari akhlak yang buruk, hawa nafsu yang menyimpang, dan penyakit-penyakit yang berbahaya.'\"",
        
        "\"رَبِّ أَوْزِعْنِي أَنْ أَشْكُرَ نِعْمَتَكَ الَّتِي أَنْعَمْتَ عَلَيَّ وَعَلَى وَالِدَيَّ وَأَنْ أَعْمَلَ صَالِحًا تَرْضَاهُ وَأَصْلِحْ لِي فِي ذُرِّيَّتِي\n\nRabbi awzi'ni an asykura ni'matakal-lati an'amta 'alayya wa 'ala walidayya wa an a'mala salihan tardahu wa aslih li fi dzurriyyati.\n\nArtinya: 'Ya Tuhanku, tunjukilah aku untuk mensyukuri nikmat-Mu yang telah Engkau berikan kepadaku dan kepada ibu bapakku dan supaya aku dapat berbuat amal yang saleh yang Engkau ridhai; serta berilah aku kebaikan dengan (pemberian) kepada anak cucuku.' (QS. Al-Ahqaf: 15)\"",
        
        "\"Pendidikan terbaik yang bisa kita berikan kepada anak adalah ketulusan cinta dan doa yang tak pernah putus.\"",
        
        "\"Kesuksesan anak di masa depan bermula dari kesabaran orang tua dalam mendampingi setiap proses belajarnya hari ini.\"",
        
        "\"Setiap langkah kecil anak dalam menuntut ilmu adalah investasi besar bagi kebahagiaan keluarga di masa depan.\"",
        
        "\"Anak hebat lahir dari orang tua yang sabar mendengarkan, membimbing, dan mendoakan.\"",
        
        "\"Doa orang tua adalah jembatan paling mujarab yang mengantarkan anak menuju gerbang kesuksesan.\""
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Mapping Komponen
        tvParentName = findViewById(R.id.tvParentName)
        rvChildren = findViewById(R.id.rvChildren)
        btnTambahAnak = findViewById(R.id.btnTambahAnak)
        tvMotivasi = findViewById(R.id.tvMotivasi)
        
        // The layout manager is set before any adapter is attached in loadDashboardData; a
        // RecyclerView without one lays out no items.
        rvChildren.layoutManager = LinearLayoutManager(this)

        // 1. AMBIL DATA DARI MEMORI HP
        val sharedPreferences = getSharedPreferences("AlbaPrefs", Context.MODE_PRIVATE)
        // Belum login: minta login dulu, tanpa memuat data akun lain
        idParent = sharedPreferences.getString("id_parent", null) ?: return run {
            // return run { } leaves onCreate right after starting the login screen, so no
            // listeners, slides, token upload or data loading are set up for a missing account.
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        // The default covers a missing key and the elvis covers a stored null, so the greeting
        // always has a name.
        val tampilNama = sharedPreferences.getString("nama_parent", "Orang Tua") ?: "Orang Tua"
        
        tvParentName.text = "Selamat datang, $tampilNama"

        // Jalankan Slide Motivasi
        mulaiSlideMotivasi()

        // Ambil token FCM & kirim ke server
        fetchAndSendFCMToken()

        // 2. TOMBOL LAINNYA
        btnTambahAnak.setOnClickListener {
            startActivity(Intent(this, LinkChildActivity::class.java))
        }

        val btnNotifMenu = findViewById<android.widget.FrameLayout>(R.id.btnNotifMenu)
        btnNotifMenu.setOnClickListener {
            startActivity(Intent(this, NotificationActivity::class.java))
        }

        // Tombol Presensi
        val cardMenuAbsen = findViewById<CardView>(R.id.cardMenuAbsen)
        cardMenuAbsen.setOnClickListener {
            startActivity(Intent(this, AttendanceActivity::class.java))
        }

        // TOMBOL NILAI PELAJARAN
        val cardMenuNilai = findViewById<CardView>(R.id.cardMenuNilai)
        cardMenuNilai.setOnClickListener {
            startActivity(Intent(this, ExamScoreActivity::class.java))
        }

        // TOMBOL RIWAYAT KEGIATAN
        val cardMenuKegiatan = findViewById<CardView>(R.id.cardMenuKegiatan)
        cardMenuKegiatan.setOnClickListener {
            startActivity(Intent(this, RiwayatKegiatanActivity::class.java))
        }

        // TOMBOL PELANGGARAN
        val cardMenuPelanggaran = findViewById<CardView>(R.id.cardMenuPelanggaran)
        cardMenuPelanggaran.setOnClickListener {
            val intent = Intent(this, PelanggaranActivity::class.java)
            // anakPertama stays null until loadDashboardData succeeds, in which case the screen
            // opens with no extras; the id falls back from "id_siswa" to "id" and then to an empty
            // string.
            anakPertama?.let { anak ->
                intent.putExtra("id_siswa", anak.optString("id_siswa", anak.optString("id", "")))
                intent.putExtra("nama_siswa", anak.optString("nama_siswa"))
            }
            startActivity(intent)
        }
        // MUAT NAVIGASI BAWAH
        setupBottomNav()

        // Runs last so a notification tap on a cold start is handled after the screen is fully set
        // up.
        handleNotificationIntent(intent)
    }

    /**
     * Shows entry 0 of the freshly shuffled list at once, then entry 1 after 5 s, then the next
     * one every 12 s; with 15 entries, index 14 goes to (14 + 1) % 15 = 0 and the cycle restarts.
     */
    private fun mulaiSlideMotivasi() {
        // Acak urutan motivasi saat pertama kali dibuka
        listMotivasi.shuffle()
        tvMotivasi.text = listMotivasi[currentIndex]

        // The runnable reposts itself, so it keeps running until onDestroy removes it from the
        // handler.
        motivasiRunnable = object : Runnable {
            override fun run() {
                currentIndex = (currentIndex + 1) % listMotivasi.size
                tvMotivasi.text = listMotivasi[currentIndex]
                // Ganti setiap 12 detik
                handler.postDelayed(this, 12000)
            }
        }
        // The first change waits 5 s, shorter than the 12 s gap between later changes.
        handler.postDelayed(motivasiRunnable, 5000)
    }

    /**
     * Passing null removes every pending callback on this handler, which ends the self-reposting
     * runnable; stopping the queue halts its request processing after the screen is closed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Berhentikan slide saat Activity Utama dimatikan
        handler.removeCallbacksAndMessages(null)
        requestQueue.stop()
    }

    // 1. Tetap tangkap jika Activity masih berjalan di background
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this newest intent instead of the one the activity was
        // first created with.
        setIntent(intent)
        handleNotificationIntent(intent)
    }

    /**
     * Does nothing when extra_type is missing or empty; otherwise it shows a toast, strips the
     * extras from this intent object so a later call with the same intent finds none, and opens
     * NotificationActivity.
     */
    private fun handleNotificationIntent(currentIntent: Intent) {
        val extraType = currentIntent.getStringExtra("extra_type")
        
        // Jika ada kiriman data dari Notifikasi di Layar HP Anda
        if (!extraType.isNullOrEmpty()) {
            Toast.makeText(this, "Notifikasi diklik: $extraType", Toast.LENGTH_SHORT).show()
            
            // Hapus data nyangkut biar gak terbuka berulang-ulang (looping)
            currentIntent.removeExtra("extra_type") 
            currentIntent.removeExtra("from_notification")
            
            val notifIntent = Intent(this, NotificationActivity::class.java)
            startActivity(notifIntent)
        }
    }

    // 2. Auto-refresh data anak di Beranda
    override fun onResume() {
        super.onResume()
        loadDashboardData(idParent)
        checkUnreadNotifications() // CEK NOTIF BARU UNTUK BADGE LONCENG
    }

    // 3. Fungsi untuk memasang klik listener pada Bottom Navigation
    private fun setupBottomNav() {
        val bottomNavigationView = findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView)
        
        // Set status aktif awal
        bottomNavigationView.selectedItemId = R.id.nav_home

        bottomNavigationView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // Returning true keeps Home shown as the selected item.
                R.id.nav_home -> {
                    // Kita sudah berada di MainActivity -> Home, jadi tidak perlu pindah halaman
                    true
                }
                // finish() takes the home screen off the back stack, so Back from the opened
                // screen does not return here.
                R.id.nav_kas_pribadi -> {
                    // Pindah ke Menu Kas Pribadi
                    startActivity(Intent(this, KasPribadiActivity::class.java))
                    finish()
                    true
                }
                R.id.nav_notif -> {
                    // Pindah ke Menu Notifikasi
                    startActivity(Intent(this, NotificationActivity::class.java))
                    finish()
                    true
                }
                R.id.nav_profile -> {
                    // Buka halaman ProfileActivity
                    startActivity(Intent(this, ProfileActivity::class.java))
                    finish()
                    true
                }
                else -> false
            }
        }
    }

    // 4. Fungsi ambil data anak dari server
    private fun loadDashboardData(idParent: String) {
        // Builds the request URL as BASE_API_URL + idParent, for example an id of 12 gives
        // ".../get_children_api/12".
        val url = BASE_API_URL + idParent
        val stringRequest = StringRequest(Request.Method.GET, url, { response ->
            try {
                val jsonObject = JSONObject(response)
                // Any status other than "success" leaves the current list and anakPertama as they
                // were and shows no message.
                if (jsonObject.getString("status") == "success") {
                    val dataChildren = jsonObject.getJSONArray("data")

                    // A parent with no linked children is sent straight to LinkChildActivity, and
                    // this screen closes.
                    if (dataChildren.length() == 0) {
                        startActivity(Intent(this, LinkChildActivity::class.java))
                        finish()
                    } else {
                        // optJSONObject returns null if the first element is not an object, in
                        // which case the violations card opens with no extras.
                        anakPertama = dataChildren.optJSONObject(0)
                        // A new adapter is made on every successful load, replacing the previous
                        // list.
                        val adapter = ChildAdapter(dataChildren)
                        rvChildren.adapter = adapter
                    }
                }
            } catch (e: Exception) {
                // Catches JSON errors such as a missing "status" or "data" key, or a body that is
                // not JSON at all.
                Toast.makeText(this, "Gagal parsing data: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }, { error ->
            Toast.makeText(this, "Gagal terhubung ke server: ${error.message}", Toast.LENGTH_LONG).show()
        })

        requestQueue.add(stringRequest)
    }

    private fun fetchAndSendFCMToken() {
        // The token arrives asynchronously; a failed task is ignored, so no upload is attempted.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // A null result ends the listener without sending anything.
                val token = task.result ?: return@addOnCompleteListener
                sendTokenToBackend(idParent, token)
            }
        }
    }

    /**
     * Sends the parent id and token as a form POST. On error the logged message prefers the
     * server's response body decoded as UTF-8, then the exception message, then a fixed fallback
     * text.
     */
    private fun sendTokenToBackend(idParent: String, token: String) {
        val url = "https://api.school.example/index.php/parent_api/save_fcm_token"
        val stringRequest = object : StringRequest(Method.POST, url,
            Response.Listener { response ->
                android.util.Log.d("FCM_DEBUG", "Berhasil kirim token ke server! Respon: $response")
            },
            Response.ErrorListener { error ->
                val msg = error.networkResponse?.data?.let {
                    String(it, Charsets.UTF_8)
                } ?: error.message ?: "Unknown error"
                
                android.util.Log.e("FCM_DEBUG", "Gagal kirim token ke server: $msg")
            }) {
            // Volley form-encodes these pairs as the POST body.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["id_parent"] = idParent
                params["fcm_token"] = token
                return params
            }

            // Header User-Agent untuk request
            override fun getHeaders(): Map<String, String> {
                // Returning this map replaces Volley's default headers for the request, so
                // User-Agent is the only custom header sent.
                val headers = HashMap<String, String>()
                headers["User-Agent"] = "Mozilla/5.0 (Android)"
                return headers
            }
        }

        // Batas waktu tunggu sambungan 30 detik
        stringRequest.retryPolicy = DefaultRetryPolicy(
            30000, // 30 Detik timeout
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        // The request is placed on the same queue that onDestroy stops.
        requestQueue.add(stringRequest)
    }

    /**
     * Polls the unread count and updates the bell badge: 0 or less hides it, 7 shows "7", and 150
     * shows "99+". Parse failures and network errors are swallowed, so the badge keeps its last
     * state.
     */
    private fun checkUnreadNotifications() {
        val url = "https://api.school.example/index.php/parent_api/get_unread_count?id_parent=$idParent"
        val stringRequest = StringRequest(Request.Method.GET, url, { response ->
            try {
                val jsonObject = JSONObject(response)
                if (jsonObject.getString("status") == "success") {
                    val count = jsonObject.getInt("unread_count")
                    // The badge view is looked up inside the callback on every response rather
                    // than being kept in a field.
                    val badgeTextView = findViewById<TextView>(R.id.badgeNotif)
                    if (count > 0) {
                        badgeTextView.visibility = View.VISIBLE
                        badgeTextView.text = if (count > 99) "99+" else count.toString()
                    } else {
                        badgeTextView.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {}
        }, {})
        requestQueue.add(stringRequest)
    }
}
