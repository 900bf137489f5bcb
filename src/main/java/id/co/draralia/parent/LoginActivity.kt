/*
 * Signs a parent in with email and password. On success it stores the returned id_parent and
 * nama_parent in the AlbaPrefs preferences before it opens MainActivity. The button checks both
 * fields locally, so empty input never reaches the server. login posts the fields as form data and
 * reads a JSON reply whose status decides between storing the account and showing the server's
 * message.
 */
package id.co.draralia.parent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    private lateinit var etEmail: EditText
    private lateinit var etPassword: EditText
    // Satu antrean request untuk layar ini, dihentikan saat layar ditutup
    private val requestQueue by lazy { Volley.newRequestQueue(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        etEmail = findViewById(R.id.etEmail)
        etPassword = findViewById(R.id.etPassword)

        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            val email = etEmail.text.toString().trim()
            // The password is not trimmed, so any leading or trailing spaces are sent as typed.
            val password = etPassword.text.toString()
            if (email.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Email dan password wajib diisi", Toast.LENGTH_SHORT).show()
            } else {
                login(email, password)
            }
        }
    }

    private fun login(email: String, password: String) {
        val url = "https://api.school.example/index.php/parent_api/login_parent"
        val request = object : StringRequest(Method.POST, url,
            Response.Listener { response ->
                try {
                    val json = JSONObject(response)
                    if (json.getString("status") == "success") {
                        // Every screen reads the parent from these two keys.
                        val data = json.getJSONObject("data")
                        // apply writes to disk in the background, but the new values are already
                        // visible in memory when MainActivity reads them.
                        getSharedPreferences("AlbaPrefs", Context.MODE_PRIVATE).edit()
                            .putString("id_parent", data.getString("id_parent"))
                            .putString("nama_parent", data.getString("nama_parent"))
                            .apply()
                        startActivity(Intent(this, MainActivity::class.java))
                        // Finishing removes the login screen, so pressing back on the dashboard
                        // does not return here.
                        finish()
                    } else {
                        // Shows the server's own message, such as a refusal for a wrong password,
                        // when the reply includes one.
                        Toast.makeText(this, json.optString("message", "Login gagal"), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(this, "Gagal parsing data: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener {
                Toast.makeText(this, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show()
            }) {
            override fun getParams(): Map<String, String> =
                hashMapOf("email" to email, "password" to password)
        }
        requestQueue.add(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        requestQueue.stop()
    }
}
