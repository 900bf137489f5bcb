package id.co.draralia.parent

import android.app.Activity
import android.content.Context
import android.view.View
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.SchoolServer

/** Each test runs the app against a school server stand-in fresh from its seed. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: SchoolServer

    val app get() = RuntimeEnvironment.getApplication()

    val prefs get() = app.getSharedPreferences("AlbaPrefs", Context.MODE_PRIVATE)

    @Before
    fun startServer() {
        server = SchoolServer().start()
        // AppDatabase keeps its instance in a static, which outlives each test's app: let every test open its own
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // every test starts with the seed's parent 1 logged in; a test of another parent logs in as them
        loginAs("1", "Budi Santoso")
    }

    @After
    fun stopServer() = server.stop()

    fun loginAs(idParent: String, nama: String) {
        prefs.edit().putString("id_parent", idParent).putString("nama_parent", nama).commit()
    }

    fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The screen that [from] opened last, started as Android would. */
    fun next(from: Activity): Activity = Screen.start(shadowOf(from).nextStartedActivity)

    fun opened(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    fun waitForOpened(from: Activity) = Screen.waitFor("a new screen") { shadowOf(from).peekNextStartedActivity() != null }

    /** Waits until the screen shows every one of [expected]. */
    fun assertShows(screen: Activity, vararg expected: String) {
        try {
            Screen.waitFor(expected.joinToString()) { Screen.texts(screen).containsAll(expected.toList()) }
        } catch (e: AssertionError) {
            throw AssertionError("${screen.javaClass.simpleName} shows ${Screen.texts(screen)}, not all of ${expected.toList()}")
        }
    }

    fun assertShowsNone(screen: Activity, vararg absent: String) {
        val shown = Screen.texts(screen)
        absent.forEach { if (it in shown) throw AssertionError("${screen.javaClass.simpleName} shows $it") }
    }
}
