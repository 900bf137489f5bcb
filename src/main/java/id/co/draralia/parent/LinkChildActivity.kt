/*
 * Lets a logged-in parent link a child to their account by a token, typed into a field or filled
 * in from a QR scan. The link button checks for a token and a stored id_parent, then tautkanAnak
 * posts both as form fields to the server. A success status shows the server's message and returns
 * to MainActivity. Any other status, an unreadable reply or a network failure only shows a toast
 * and leaves the screen open for another try.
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
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import org.json.JSONObject

class LinkChildActivity : AppCompatActivity() {

    private lateinit var etTokenAnak: EditText
    // Satu antrean request untuk layar ini, dihentikan saat layar ditutup
    private val requestQueue by lazy { Volley.newRequestQueue(this) }

    // A cancelled scan comes back without contents and leaves the token field as it was.
    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) etTokenAnak.setText(result.contents)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_child)

        etTokenAnak = findViewById(R.id.etTokenAnak)

        // The scan opens PortraitCaptureActivity with the orientation locked; its result comes
        // back through scanLauncher, which only writes the field.
        findViewById<Button>(R.id.btnScanQR).setOnClickListener {
            val options = ScanOptions()
                .setPrompt("Arahkan kamera ke QR Code token anak")
                .setOrientationLocked(true)
                .setCaptureActivity(PortraitCaptureActivity::class.java)
            scanLauncher.launch(options)
        }

        findViewById<Button>(R.id.btnTautkan).setOnClickListener {
            // Trimmed, so a token made only of spaces counts as empty and no request is sent.
            val token = etTokenAnak.text.toString().trim()
            if (token.isEmpty()) {
                Toast.makeText(this, "Token anak wajib diisi", Toast.LENGTH_SHORT).show()
            } else {
                // Without a stored parent the child is linked to no one: the parent logs in first.
                val idParent = getSharedPreferences("AlbaPrefs", Context.MODE_PRIVATE)
                    .getString("id_parent", null) ?: return@setOnClickListener run {
                        startActivity(Intent(this, LoginActivity::class.java))
                        finish()
                    }
                tautkanAnak(idParent, token)
            }
        }

        findViewById<Button>(R.id.btnBack).setOnClickListener { finish() }
    }

    private fun tautkanAnak(idParent: String, token: String) {
        val url = "https://api.school.example/index.php/parent_api/link_child"
        val request = object : StringRequest(Method.POST, url,
            Response.Listener { response ->
                try {
                    val json = JSONObject(response)
                    // getString throws when status is missing, which lands in the catch below just
                    // like a reply that is not JSON.
                    if (json.getString("status") == "success") {
                        Toast.makeText(this, json.optString("message", "Anak berhasil ditautkan"), Toast.LENGTH_SHORT).show()
                        // MainActivity reloads the children when it resumes.
                        val intent = Intent(this, MainActivity::class.java)
                        // These flags bring back the MainActivity already in the task and close
                        // the screens above it, instead of stacking a second one.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                        finish()
                    } else {
                        Toast.makeText(this, json.optString("message", "Gagal menautkan anak"), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(this, "Gagal parsing data: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener {
                // Volley also reports non-2xx HTTP replies here, so a server error shows the same
                // message as a failed connection.
                Toast.makeText(this, "Gagal terhubung ke server", Toast.LENGTH_SHORT).show()
            }) {
            // Volley sends these as a form-encoded POST body.
            override fun getParams(): Map<String, String> =
                hashMapOf("id_parent" to idParent, "token" to token)
        }
        requestQueue.add(request)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the queue's dispatcher threads together with the screen.
        requestQueue.stop()
    }
}
