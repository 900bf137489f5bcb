/*
 * Robolectric tests of the account screens, run against a SchoolServer started fresh for each
 * test. They cover logout from the profile, login with an empty, a wrong and a right password, the
 * redirect to login on every screen when no parent is stored, and linking a child by a scanned
 * token or a refused one. Responses arrive asynchronously, so results are awaited with
 * Screen.waitFor or assertShows before they are checked. server.db and server.answered show what
 * actually reached the server.
 */
package id.co.draralia.parent

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.google.zxing.client.android.Intents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountTest : AppTest() {

    private fun type(screen: Activity, field: Int, text: String) = screen.findViewById<EditText>(field).setText(text)

    /**
     * Reads the server's children list directly. single fails the test unless exactly one child
     * has this id, and a JSON null id_parent becomes a Kotlin null.
     */
    private fun idParentOf(idSiswa: String) = server.db.getAsJsonArray("children").map { it.asJsonObject }
        .single { it["id_siswa"].asString == idSiswa }["id_parent"].takeUnless { it.isJsonNull }?.asString

    @Test
    fun profileShowsTheParentAndLogoutClearsPrefsAndOpensLogin() {
        loginAs("1", "Budi Santoso")
        val main = Screen.launch()
        click(main, R.id.nav_profile)
        val profil = next(main)
        assertShows(profil, "Budi Santoso", "ID Parent: 1")

        click(profil, R.id.btnLogout)
        // Logout empties the preferences entirely, not only the two parent keys.
        assertTrue(prefs.all.isEmpty())
        val login = shadowOf(profil).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so pressing back on the login
        // screen cannot reach a logged-in screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertTrue(profil.isFinishing)
    }

    @Test
    fun loginAfterLogoutStoresTheParentAndOpensTheirDashboard() {
        loginAs("2", "Siti Aminah")
        val profil = Screen.start(Intent(app, ProfileActivity::class.java))
        click(profil, R.id.btnLogout)
        val login = next(profil)
        type(login, R.id.etEmail, "budi@example.com")
        click(login, R.id.btnLogin)
        assertEquals("Email dan password wajib diisi", toast())
        // No request was answered, which proves the empty-password check runs before anything is
        // sent.
        assertEquals(0, server.answered)

        type(login, R.id.etPassword, "salah")
        click(login, R.id.btnLogin)
        Screen.waitFor("the refusal") { toast() == "Email atau password salah" }
        // A refused login writes nothing, and the prefs are still empty from the logout.
        assertTrue(prefs.all.isEmpty())

        type(login, R.id.etPassword, "rahasia1")
        click(login, R.id.btnLogin)
        waitForOpened(login)
        assertEquals("1", prefs.getString("id_parent", null))
        assertTrue(login.isFinishing)
        // Parent 1's dashboard lists the seed's two children.
        assertShows(next(login), "Selamat datang, Budi Santoso", "Ahmad Fauzi", "Aisyah Putri")
    }

    @Test
    fun withNoParentStoredTheScreensAskToLogInAndFetchNothing() {
        // commit writes synchronously, so the screens started below already see no parent.
        prefs.edit().clear().commit()
        listOf(MainActivity::class, AttendanceActivity::class, ExamScoreActivity::class, NotificationActivity::class,
            RiwayatKegiatanActivity::class).forEach { screen ->
            val shown = Screen.start(Intent(app, screen.java))
            // The screen's name is the failure message, so a failure names the screen that did not
            // redirect.
            assertEquals(screen.simpleName, LoginActivity::class.java.name, opened(shown))
            assertTrue(shown.isFinishing)
        }
        // The link screen opens without a stored parent and redirects only when the button is
        // pressed.
        val tautkan = Screen.start(Intent(app, LinkChildActivity::class.java))
        type(tautkan, R.id.etTokenAnak, "TKN-UMAR-301")
        click(tautkan, R.id.btnTautkan)
        assertEquals(LoginActivity::class.java.name, opened(tautkan))
        Screen.settle(server)
        assertEquals(0, server.answered)
        // Besides answering no requests, the server received no FCM token from any of these
        // screens.
        assertTrue(server.fcmTokens.isEmpty())
    }

    @Test
    fun parentLinksAChildByAScannedTokenAndSeesItOnTheDashboard() {
        loginAs("2", "Siti Aminah")
        val main = Screen.launch()
        // Parent 2's dashboard opens the next screen on its own, and the test takes it as the link
        // screen.
        waitForOpened(main)
        val tautkan = next(main)
        val token = tautkan.findViewById<EditText>(R.id.etTokenAnak)
        click(tautkan, R.id.btnTautkan)
        assertEquals("Token anak wajib diisi", toast())

        click(tautkan, R.id.btnScanQR)
        val cancelled = shadowOf(tautkan).nextStartedActivity
        assertEquals(PortraitCaptureActivity::class.java.name, cancelled.component!!.className)
        // A cancelled scan returns no contents and leaves the field empty.
        shadowOf(tautkan).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        assertEquals("", token.text.toString())
        click(tautkan, R.id.btnScanQR)
        val scan = shadowOf(tautkan).nextStartedActivity
        // Intents.Scan.RESULT is the extra that the scan contract reads as the scanned contents.
        shadowOf(tautkan).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, "TKN-UMAR-301"))
        assertEquals("TKN-UMAR-301", token.text.toString())

        click(tautkan, R.id.btnTautkan)
        waitForOpened(tautkan)
        assertEquals("Umar Hakim berhasil ditautkan", toast())
        assertShows(next(tautkan), "Selamat datang, Siti Aminah", "Umar Hakim")
        // The server now records parent 2 for child 301.
        assertEquals("2", idParentOf("301"))
    }

    @Test
    fun unknownOrUsedTokenLinksNothing() {
        loginAs("2", "Siti Aminah")
        val tautkan = Screen.start(Intent(app, LinkChildActivity::class.java))
        type(tautkan, R.id.etTokenAnak, "TKN-SALAH")
        click(tautkan, R.id.btnTautkan)
        Screen.waitFor("the refusal") { toast() == "Token tidak valid" }
        type(tautkan, R.id.etTokenAnak, "TKN-AHMAD-299")
        click(tautkan, R.id.btnTautkan)
        // TKN-AHMAD-299 belongs to a child who is already linked, and the refusal leaves that
        // child with parent 1.
        Screen.waitFor("the refusal") { toast() == "Token sudah digunakan" }
        assertEquals("1", idParentOf("299"))
        assertEquals(null, opened(tautkan))
        // A refusal neither opens a screen nor closes this one, so the parent can try again.
        assertFalse(tautkan.isFinishing)

        click(tautkan, R.id.btnBack)
        assertTrue(tautkan.isFinishing)
    }
}
