// Stand-in for the ADB client classes of the Shizuku manager app (not served here): only the
// members this project calls. It talks to the adbd stand-in (standin.Adbd), not to a real adbd.
package moe.shizuku.manager.adb

import android.content.Context
import android.os.Handler
import android.os.Looper
import standin.Adbd

/** Reports on the main thread the port that the running adbd stand-in announces for serviceType. */
class AdbMdns(context: Context, private val serviceType: String, private val listener: (Int) -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private var reported: Int? = null

    private val poll = object : Runnable {
        override fun run() {
            if (!running) return
            val port = Adbd.announced(serviceType)
            if (port != null && port != reported) {
                reported = port
                listener(port)
            }
            if (running) handler.postDelayed(this, 100)
        }
    }

    fun start() {
        running = true
        handler.post(poll)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(poll)
    }
}
