/*
 * Drives the parent dashboard under Robolectric against the running school server and checks what
 * it greets and lists, where its cards, bell and tabs lead, what it sends back and how it handles
 * a tapped push notification. Most tests start it with Screen.launch, but the badge and
 * notification tests build MainActivity with their own controller so they can pause, resume, send
 * new intents and destroy it. Server tables are edited or read through server.db and
 * server.fcmTokens while the screen runs. Views filled from the network are polled with
 * Screen.waitFor rather than asserted at once.
 */
package id.co.draralia.parent

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class DashboardTest : AppTest() {

    @Test
    fun greetsTheParentAndListsTheirChildrenWithDrills() {
        // Parent "1" owns both listed children; each drill row shows its subject, status, date or
        // "-" when it has none, and its coin and XP reward.
        loginAs("1", "Budi Santoso")
        val main = Screen.launch()
        assertShows(main, "Selamat datang, Budi Santoso",
            "Ahmad Fauzi", "Kelas: 5A", "🪙 150 Koin", "⚡ 1200 XP",
            "Pecahan", "Selesai", "2026-12-01", "+10 | +50 XP", "Perkalian", "Bermain", "-", "+0 | +5 XP",
            "Aisyah Putri", "Kelas: 3B", "Membaca Iqra", "Menang")
        // The children list holds only this parent's children, so a child who is not theirs must
        // not appear anywhere on the screen.
        assertShowsNone(main, "Umar Hakim")

        val motivasi = main.findViewById<TextView>(R.id.tvMotivasi)
        val first = motivasi.text.toString()
        // Advancing the main looper's clock by five seconds must change the motivation line, so it
        // rotates within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNotEquals(first, motivasi.text.toString())
    }

    @Test
    fun parentWithoutChildrenLandsOnTheLinkScreen() {
        // Parent "2" has no children, so the dashboard sends them straight to linking a child.
        loginAs("2", "Siti Aminah")
        val main = Screen.launch()
        waitForOpened(main)
        assertEquals(LinkChildActivity::class.java.name, opened(main))
        // The dashboard finishes itself after opening the link screen instead of staying
        // underneath it.
        assertTrue(main.isFinishing)
    }

    @Test
    fun childCardOpensThatChildsViolations() {
        val main = Screen.launch()
        assertShows(main, "Aisyah Putri")
        // Index 1 is the second card, Aisyah Putri's, and tapping it must pass her id_siswa "300"
        // to the violations screen.
        main.findViewById<RecyclerView>(R.id.rvChildren).getChildAt(1).performClick()
        val pelanggaran = next(main)
        assertEquals("300", pelanggaran.intent.getStringExtra("id_siswa"))
        assertShows(pelanggaran, "Nama Siswa: Aisyah Putri", "Terlambat masuk kelas", "2026-12-08")
        // The total is the sum of her violation points: a single row of 5 gives "5".
        assertEquals("5", pelanggaran.findViewById<TextView>(R.id.tvTotalPoin).text.toString())
    }

    @Test
    fun bellBadgeCountsUnreadHidesAtZeroAndCapsAt99() {
        // Counts live Volley network dispatcher threads by class name; the count taken before the
        // screen exists is the baseline for the final check.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it.javaClass.name == "com.android.volley.NetworkDispatcher" } }
        val before = dispatchers()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val badge = controller.get().findViewById<TextView>(R.id.badgeNotif)
        // The seed holds two unread notifications for this parent, so the badge shows "2".
        Screen.waitFor("2 unread") { badge.visibility == View.VISIBLE && badge.text.toString() == "2" }

        val notifications = server.db.getAsJsonArray("notifications")
        // Adding 100 unread rows for parent "1" makes 102 unread; pausing and resuming asks for
        // the count again and anything above 99 reads "99+".
        repeat(100) { notifications.add(JsonObject().apply { addProperty("id_parent", "1"); addProperty("is_read", false) }) }
        controller.pause().resume()
        Screen.waitFor("99+") { badge.text.toString() == "99+" }

        // With every row read the count is 0, and the badge hides instead of showing "0".
        notifications.forEach { it.asJsonObject.addProperty("is_read", true) }
        controller.pause().resume()
        Screen.waitFor("no badge") { badge.visibility == View.GONE }

        // every resume's requests share the screen's one queue, which stops with the screen
        controller.pause().stop().destroy()
        // Destroying the screen must bring the dispatcher count back to the baseline.
        Screen.waitFor("the dashboard's dispatchers stopped") { dispatchers() == before }
    }

    @Test
    fun pushTokenIsSentToTheSchool() {
        Screen.launch()
        Screen.waitFor("the token on the server") { server.fcmTokens["1"] != null }
        // The token Task is already complete, so its result can be read at once and compared with
        // what save_fcm_token stored for parent "1".
        assertEquals(FirebaseMessaging.getInstance().token.result, server.fcmTokens["1"])
    }

    @Test
    fun tappedNotificationOpensNotificationsOnceWhetherLaunchedOrRunning() {
        // A tap on a push notification arrives as these two extras on the dashboard's intent.
        val tap = Intent(app, MainActivity::class.java).putExtra("extra_type", "nilai").putExtra("from_notification", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        val main = controller.get()
        assertEquals("Notifikasi diklik: nilai", toast())
        assertEquals(NotificationActivity::class.java.name, opened(main))
        // The extras are removed once handled, so the same intent cannot open the notifications
        // screen a second time.
        assertFalse(main.intent.hasExtra("extra_type") || main.intent.hasExtra("from_notification"))

        // A tap while the dashboard is already running arrives through onNewIntent and must be
        // handled the same way.
        controller.newIntent(Intent(tap).putExtra("extra_type", "absensi"))
        assertEquals("Notifikasi diklik: absensi", toast())
        assertEquals(NotificationActivity::class.java.name, opened(main))
        assertFalse(main.intent.hasExtra("extra_type"))

        // An intent without the notification extras opens nothing.
        controller.newIntent(Intent(app, MainActivity::class.java))
        assertEquals(null, opened(main))
    }

    @Test
    fun menuCardsBellAddChildAndEveryBottomBarOpenTheirScreens() {
        val main = Screen.launch()
        // Each dashboard card and button paired with the screen it must open.
        mapOf(
            R.id.cardMenuAbsen to AttendanceActivity::class, R.id.cardMenuNilai to ExamScoreActivity::class,
            R.id.cardMenuKegiatan to RiwayatKegiatanActivity::class, R.id.cardMenuPelanggaran to PelanggaranActivity::class,
            R.id.btnNotifMenu to NotificationActivity::class, R.id.btnTambahAnak to LinkChildActivity::class
        ).forEach { (button, screen) ->
            click(main, button)
            assertEquals(screen.java.name, opened(main))
        }

        // The bottom bar's four tabs and the screen each one opens.
        val tabs = mapOf(R.id.nav_home to MainActivity::class, R.id.nav_kas_pribadi to KasPribadiActivity::class,
            R.id.nav_notif to NotificationActivity::class, R.id.nav_profile to ProfileActivity::class)
        // Every screen that carries the bottom bar, each built fresh so that earlier clicks leave
        // no trace.
        listOf(MainActivity::class, AttendanceActivity::class, ExamScoreActivity::class, RiwayatKegiatanActivity::class,
            PelanggaranActivity::class, NotificationActivity::class, KasPribadiActivity::class, ProfileActivity::class
        ).forEach { screen ->
            val shown = Robolectric.buildActivity(screen.java).setup().get()
            tabs.forEach { (tab, target) ->
                click(shown, tab)
                // a tab screen's own tab stays on it; the other screens' home tab goes back to the dashboard
                val expected = if (target == screen) null else target.java.name
                // The message names the screen and tab, so a failure says which pair went wrong.
                assertEquals("${screen.simpleName}, tab ${target.simpleName}", expected, opened(shown))
            }
        }
    }
}
