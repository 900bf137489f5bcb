/*
 * Part of the school server stand-in: sends the app's https://<host>.example/... URLs to the
 * stand-in on http://127.0.0.1:<port>/... and leaves every other URL to the JDK's own handler, so
 * no app URL is edited. URL.setURLStreamHandlerFactory may be called once per JVM, and Robolectric
 * loads these classes in more than one class loader, so the flag and the port live in System
 * properties, not in statics.
 */
package stubs

import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

object ExampleHostRouter {
    private const val INSTALLED = "alba.exampleRouter.installed"
    private const val PORT = "alba.exampleRouter.port"

    @Synchronized
    fun install(port: Int) {
        System.setProperty(PORT, port.toString())
        if (System.getProperty(INSTALLED) != null) return
        // made before the factory is installed, so it carries the JDK's default https handler
        val jdkHttps = URL("https://localhost/")
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null
            else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection =
                    if (u.host.endsWith(".example")) {
                        URL("http", "127.0.0.1", System.getProperty(PORT).toInt(), u.file).openConnection()
                    } else {
                        URL(jdkHttps, u.toExternalForm()).openConnection()
                    }

                override fun getDefaultPort() = 443
            }
        }
        System.setProperty(INSTALLED, "true")
    }
}
