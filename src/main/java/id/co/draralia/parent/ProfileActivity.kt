/*
 * Profile screen that reads the parent's name and ID from the AlbaPrefs preferences and shows
 * them, with defaults when they are missing. Logout wipes those preferences and starts
 * LoginActivity in a fresh task. The bottom bar moves to another tab by starting its activity and
 * finishing this one.
 */
package id.co.draralia.parent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.bottomnavigation.BottomNavigationView

class ProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // Ambil data Parent dari SharedPreferences
        val sharedPref = getSharedPreferences("AlbaPrefs", Context.MODE_PRIVATE)
        // A missing key yields "-", so the label reads "ID Parent: -"; the elvis covers
        // getString's nullable return type.
        val idParent = sharedPref.getString("id_parent", "-") ?: "-"
        val namaParent = sharedPref.getString("nama_parent", "Orang Tua") ?: "Orang Tua"

        // Tampilkan ke UI
        findViewById<TextView>(R.id.tvProfileName).text = namaParent
        findViewById<TextView>(R.id.tvProfileParentId).text = "ID Parent: $idParent"

        // Tombol Logout
        findViewById<Button>(R.id.btnLogout).setOnClickListener {
            // clear() removes every key in AlbaPrefs, not only the two read above, and apply()
            // writes them asynchronously.
            sharedPref.edit().clear().apply()
            val intent = Intent(this, LoginActivity::class.java)
            // Clearing the task drops all earlier screens, so Back from login cannot return to
            // logged-in pages.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        setupBottomNav()
    }

    private fun setupBottomNav() {
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // This is set before the listener is attached, so marking this tab does not trigger
        // navigation.
        bottomNav.selectedItemId = R.id.nav_profile

        bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> {
                    val intent = Intent(this, MainActivity::class.java)
                    // An existing MainActivity in the stack is reused, and the screens above it
                    // are cleared.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                    finish()
                    true
                }
                R.id.nav_notif -> {
                    startActivity(Intent(this, NotificationActivity::class.java))
                    finish()
                    true
                }
                R.id.nav_profile -> true
                R.id.nav_kas_pribadi -> {
                    startActivity(Intent(this, KasPribadiActivity::class.java))
                    finish()
                    true
                }
                else -> false
            }
        }
    }
}
