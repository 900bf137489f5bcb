package id.co.draralia.parent

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.SchoolServer

/**
 * The app's start (README): Robolectric, the app's host here, launches the manifest's launcher
 * activity as a phone's launcher would, against the school server stand-in. With no parent logged
 * in, the app asks for a login: this prints that screen, logs in as the seed's parent 1 and, once the
 * dashboard's requests are answered, prints the texts it shows, list rows included.
 * Run it with `mvn -B -q test -Dtest=AppStart`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = SchoolServer().start()
        try {
            // a fresh phone has no parent logged in, so the launcher asks for a login first
            val login = Screen.start(shadowOf(Screen.launch()).nextStartedActivity)
            show(login)
            // then the seed's parent 1 logs in, and the dashboard shows
            login.findViewById<EditText>(R.id.etEmail).setText("budi@example.com")
            login.findViewById<EditText>(R.id.etPassword).setText("rahasia1")
            login.findViewById<View>(R.id.btnLogin).performClick()
            Screen.waitFor("the dashboard") { shadowOf(login).peekNextStartedActivity() != null }
            val screen = Screen.start(shadowOf(login).nextStartedActivity)
            Screen.settle(server)
            show(screen)
        } finally {
            server.stop()
        }
    }

    private fun show(screen: Activity) {
        println("==== ${screen.javaClass.simpleName}")
        Screen.texts(screen).forEach(::println)
    }
}

/** Starting screens and reading them, for the start and the tests alike. */
object Screen {
    /** Starts the launcher activity that the manifest names. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Starts the activity that [intent] names, as Android would: one that finishes in onCreate goes no further. */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).create()
        if (!screen.get().isFinishing) screen.start().postCreate(null).resume().visible()
        return screen.get()
    }

    /** Runs the main looper until [done] holds, while the app's requests are answered. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Runs the main looper until the server has answered nothing new for a second. */
    fun settle(server: SchoolServer) {
        var seen = -1
        var quietSince = System.currentTimeMillis()
        waitFor("the screen's requests") {
            if (server.answered != seen) {
                seen = server.answered
                quietSince = System.currentTimeMillis()
            }
            System.currentTimeMillis() - quietSince > 1000
        }
    }

    /** Lays the screen out on a phone-sized window and lists every text it shows, top to bottom. */
    fun texts(activity: Activity): List<String> {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
        val found = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) found += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return found
    }
}
