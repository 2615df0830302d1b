/*
 * Runs a foreground service that gets this app's Shizuku server running over wireless ADB on
 * Android 11 and later. A start intent either waits for WiFi and ADB-over-WiFi readiness and then
 * looks for the connect port, or, when pairing is forced, browses mDNS for the pairing service and
 * posts a notification whose reply action sends the user's code and that port back as a reply
 * intent. After a successful pair the same readiness-then-discovery path runs. The connect port
 * comes from system properties, a cached preference or mDNS, with a timeout and a property poll
 * racing the mDNS browse on the main handler. startServer then opens an ADB session on a worker
 * thread, replaces any shizuku_server that was not launched for this package, runs the bundled
 * starter and waits for its process, while every step is written to shared preferences and
 * broadcast to this package through postStatus.
 */
package com.welvedor.shizukuhost.adb

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.welvedor.shizukuhost.adb.util.AdbWifiGate
import com.welvedor.shizukuhost.adb.util.ReadyGate
import com.welvedor.shizukuhost.adb.util.WifiReadyGate
import java.io.File
import java.net.ConnectException
import java.util.concurrent.Executors
import moe.shizuku.manager.adb.AdbClient
import moe.shizuku.manager.adb.AdbKey
import moe.shizuku.manager.adb.AdbMdns
import moe.shizuku.manager.adb.AdbPairingClient
import moe.shizuku.manager.adb.PreferenceAdbKeyStore

/**
 * Binding is not supported; all work arrives through onStartCommand, where the intent's action
 * selects start, reply or stop.
 */
class NoxAdbPairingService : Service() {

    /**
     * A cached pool, so the pairing handshake and the server start, which block on sockets and
     * sleep, stay off the main thread; tasks run here call postStatus and notify directly from
     * worker threads.
     */
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards startSearch and stopSearch so the pairing mDNS browse is created at most once until
     * it is stopped.
     */
    private var started = false
    /**
     * Set from each incoming intent's extra and consumed by onStart, so only the intent that asked
     * for it forces pairing.
     */
    private var forcePairingNext = false
    /**
     * Written by executor tasks and read by the pairing mDNS callback and the connect timeout
     * runnable; once it is true, pairing ports found later are ignored.
     */
    @Volatile
    private var paired = false
    /**
     * pairingMdns browses for the pairing service and connectMdns for the connect service; a null
     * connectMdns also tells the timeout and poll runnables that the connect search has ended.
     */
    private var pairingMdns: AdbMdns? = null
    private var connectMdns: AdbMdns? = null
    /**
     * Kept so stopConnectSearch can remove them from mainHandler; each startConnectSearch replaces
     * both.
     */
    private var connectTimeoutRunnable: Runnable? = null
    private var connectPropPollRunnable: Runnable? = null
    /**
     * Holds whichever readiness gate is current, first the WiFi gate and then the ADB WiFi gate,
     * so onDestroy can cancel it.
     */
    private var readyGate: ReadyGate? = null
    /**
     * Counts connect-discovery retries after a pair; reset to 0 on each successful pair and capped
     * at 2 by the timeout runnable.
     */
    @Volatile
    private var connectRetryAfterPair = 0

    override fun onCreate() {
        super.onCreate()
        val notificationManager = getSystemService(NotificationManager::class.java)
        // High importance lets the code-entry prompt appear as a heads-up notification, with sound
        // and badge switched off.
        val channel = NotificationChannel(
            NOTIFICATION_CHANNEL,
            "Wifi ADB pairing",
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.setSound(null, null)
        channel.setShowBadge(false)
        notificationManager.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Read for every action, not just start, so a reply or stop intent also clears an earlier
        // force flag.
        forcePairingNext = intent?.getBooleanExtra(FORCE_PAIRING_KEY, false) == true
        // A null intent or an unknown action falls to the else branch, which returns
        // START_NOT_STICKY without building a notification.
        when (intent?.action) {
            START_ACTION -> {
                val notification = onStart()
                if (notification != null) {
                    // startForeground can throw, for example when a foreground service may not be
                    // started from the background; the catch then only posts the same notification
                    // under the same id.
                    try {
                        // On Q and later the type passed means the foreground service types
                        // declared in the manifest.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startForeground(
                                NOTIFICATION_ID,
                                notification,
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST
                            )
                        } else {
                            startForeground(NOTIFICATION_ID, notification)
                        }
                    } catch (e: Throwable) {
                        getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, notification)
                    }
                }
            }

            REPLY_ACTION -> {
                val remoteInput = RemoteInput.getResultsFromIntent(intent)
                // A missing RemoteInput result becomes an empty code, which onInput reports as
                // pairing_failed without attempting a pair.
                val code = remoteInput?.getCharSequence(REMOTE_INPUT_KEY)?.toString() ?: ""
                val port = intent?.getIntExtra(PORT_KEY, -1) ?: -1
                // Without a port extra (-1) there is nothing to pair with, so the reply falls back
                // to the normal start flow.
                val notification = if (port != -1) {
                    onInput(code, port)
                } else {
                    onStart()
                }
                // The reply PendingIntent is created with getForegroundService, so this branch
                // must also call startForeground.
                if (notification != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startForeground(
                                NOTIFICATION_ID,
                                notification,
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST
                            )
                        } else {
                            startForeground(NOTIFICATION_ID, notification)
                        }
                    } catch (e: Throwable) {
                        getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, notification)
                    }
                }
            }

            STOP_ACTION -> {
                // Removes the foreground notification before stopping; the separate result
                // notification is left in place.
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }

            else -> return START_NOT_STICKY
        }

        // Handled actions ask the system to redeliver the last intent if the process is killed.
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the mDNS listeners, the ready gate and pending main-thread callbacks so they do not
        // outlive the service.
        stopSearch()
        stopConnectSearch()
        readyGate?.cancel()
    }

    /**
     * Returns the notification to show for a start, scheduling the readiness gates or the pairing
     * browse as a side effect.
     */
    private fun onStart(): Notification? {
        // Wireless debugging pairing needs Android 11, so older versions record unsupported and
        // stop, while still returning a notification for the caller to show.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            postStatus("unsupported", message = "Android 11+ only")
            stopSelf()
            return searchingNotification("Android 11+ only")
        }

        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // Re-read from preferences on each start, because the field is lost whenever the process
        // restarts.
        paired = prefs.getBoolean(PREF_WIFI_PAIRED, false)
        val shouldForcePairing = forcePairingNext
        forcePairingNext = false

        // Only skip pairing when user didn't explicitly request it.
        if (!shouldForcePairing) {
            // Posted rather than run inline, so the gates are created after onStartCommand has
            // returned and the foreground notification is up.
            mainHandler.post { runWifiReadyThenDiscover() }
            return searchingNotification("Đang đợi WiFi…")
        }

        // A forced pairing looks for pairing ports even when an earlier pairing was saved.
        paired = false
        // startSearch does nothing when a pairing browse is already running.
        startSearch()
        postStatus("searching_pairing")
        return searchingNotification("Đang tìm pairing service…")
    }

    /**
     * Checks the code on the calling thread, runs the handshake on the executor and returns a
     * working notification at once; the outcome arrives later through status broadcasts and
     * notifications.
     */
    private fun onInput(code: String, port: Int): Notification? {
        if (code.isBlank()) {
            postStatus("pairing_failed", port, message = "Empty code")
            return inputNotification(port, "Mã ghép đôi trống")
        }

        postStatus("pairing_started", port)
        executor.execute {
            // A key loading failure posts a failure result and stops the service before any
            // connection is attempted.
            val key = runCatching { adbKey() }.getOrElse {
                postStatus("pairing_failed", port, message = it.message ?: "Key error")
                showResultNotification(false, "Lỗi key", it.message)
                stopSelf()
                return@execute
            }
            runCatching {
                // Connects to the pairing port on loopback with the user's code; start returns a
                // boolean, and an exception, such as ConnectException when nothing listens, lands
                // in onFailure.
                AdbPairingClient("127.0.0.1", port, code, key).use { client ->
                    client.start()
                }
            }.onFailure {
                postStatus("pairing_failed", port, message = it.message)
                showResultNotification(
                    false,
                    "Pair thất bại",
                    if (it is ConnectException) "Không kết nối được port" else it.message,
                )
                stopSelf()
            }.onSuccess {
                // false means the handshake finished without pairing, which is reported as a
                // generic failure.
                if (it) {
                    // Set before the main-thread post, so a pairing port found in the meantime is
                    // ignored, and the retry budget is reset for the connect search that follows.
                    paired = true
                    connectRetryAfterPair = 0
                    // Persisted so a later start without forcing skips pairing; wrapped so a
                    // preferences error cannot escape the worker task.
                    runCatching {
                        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                            .putBoolean(PREF_WIFI_PAIRED, true)
                            .apply()
                    }
                    postStatus("paired")
                    // Moves to the main thread, where onStartCommand and the other search
                    // bookkeeping run, before ending the pairing browse and starting the connect
                    // flow.
                    mainHandler.post {
                        stopSearch()
                        runWifiReadyThenDiscover()
                    }
                } else {
                    postStatus("pairing_failed", port, message = "Pair failed")
                    showResultNotification(false, "Pair thất bại", null)
                    stopSelf()
                }
            }
        }

        return workingNotification("Đang pair…")
    }

    /**
     * Chains two gates: a WifiReadyGate limited to 15 s and, inside its onReady, an AdbWifiGate
     * limited to 5 s; discovery starts only when both report ready, and either timeout leaves a
     * working notification without stopping the service.
     */
    private fun runWifiReadyThenDiscover() {
        val wifiGate = WifiReadyGate(
            context = this,
            timeoutMs = 15_000L,
            onTimeout = {
                mainHandler.post {
                    postStatus("connect_port_timeout", message = "wifi_not_ready")
                    showWorkingUpdate("WiFi chưa sẵn sàng. Bật WiFi và thử lại.")
                }
            },
            onReady = {
                // If granted, enable ADB over WiFi directly.
                if (checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS") == PackageManager.PERMISSION_GRANTED) {
                    runCatching {
                        Settings.Global.putInt(contentResolver, "adb_wifi_enabled", 1)
                        Settings.Global.putInt(contentResolver, "adb_enabled", 1)
                        Settings.Global.putLong(contentResolver, "adb_allowed_connection_time", 0)
                    }
                }

                val adbWifiGate = AdbWifiGate(
                    context = this,
                    timeoutMs = 5_000L,
                    onTimeout = {
                        mainHandler.post {
                            postStatus("connect_port_timeout", message = "adb_wifi_not_enabled")
                            showWorkingUpdate("Không bật được ADB WiFi. Bật Wireless debugging thủ công rồi thử lại.")
                        }
                    },
                    onReady = {
                        mainHandler.post {
                            discoverConnectAndStartServer()
                        }
                    },
                )
                readyGate = adbWifiGate
                adbWifiGate.start()
            },
        )
        // Stored before start so onDestroy can cancel the gate while it is still waiting.
        readyGate = wifiGate
        wifiGate.start()
    }

    /**
     * Called from the ADB WiFi gate, from the retry delays and after a refused connection; each
     * call restarts the connect search from scratch.
     */
    private fun discoverConnectAndStartServer() {
        // Try to discover the connect service but enforce a timeout.
        startConnectSearch()
        postStatus("searching_connect")
        showWorkingUpdate("Đang tìm ADB connect…")
    }

    /**
     * Registers an mDNS browse for the TLS pairing service; each port found replaces the
     * notification with a code-entry prompt bound to that port.
     */
    private fun startSearch() {
        if (started) return
        started = true
        pairingMdns = AdbMdns(this, "_adb-tls-pairing._tcp") { port ->
            if (paired) return@AdbMdns
            // Ports of 0 or below are ignored, as is every port found once paired is true.
            if (port <= 0) return@AdbMdns
            postStatus("pairing_port_found", port)
            // Posted directly rather than through startForeground; the shared id makes it replace
            // the searching notification.
            getSystemService(NotificationManager::class.java).notify(
                NOTIFICATION_ID,
                inputNotification(port, "Đã tìm thấy pairing service"),
            )
        }.also { it.start() }
    }

    /**
     * Does nothing unless a browse is running; dropping the reference lets startSearch create a
     * new one.
     */
    private fun stopSearch() {
        if (!started) return
        started = false
        pairingMdns?.stop()
        pairingMdns = null
    }

    private fun startConnectSearch() {
        // Clears any earlier timer, poll and browse first, so repeated calls never leave two
        // timeouts or polls running.
        stopConnectSearch()

        // First choice is a port already published in system properties, which starts the server
        // at once without mDNS.
        resolveConnectPortFromSystem()?.let { portFromSystem ->
            postStatus("connect_port_found", portFromSystem, message = "resolved_from_props")
            startServer(portFromSystem)
            return
        }

        // Fall back to the last cached port, unless the last status was a pairing one, whose port
        // is the pairing service's.
        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // Example: a saved status of pairing_port_found with port 37123 gives -1 here, while
        // connect_port_found with 41234 gives 41234.
        val cachedPort =
            if (prefs.getString(PREF_WIFI_STATUS, "")!!.startsWith("pairing")) -1 else prefs.getInt(PREF_WIFI_PORT, -1)
        // The range check also rejects the -1 default used when no port was stored.
        if (cachedPort in 1..65535) {
            postStatus("connect_port_found", cachedPort, message = "resolved_from_cache")
            startServer(cachedPort)
            return
        }

        // Last resort is an mDNS browse for the TLS connect service; the first positive port ends
        // all connect searching and starts the server.
        connectMdns = AdbMdns(this, "_adb-tls-connect._tcp") { port ->
            if (port <= 0) return@AdbMdns
            stopConnectSearch()
            postStatus("connect_port_found", port)
            startServer(port)
        }.also { it.start() }

        // Fires CONNECT_TIMEOUT_MS after the browse starts; a null connectMdns means a port was
        // found first, so it does nothing.
        connectTimeoutRunnable = Runnable {
            if (connectMdns == null) return@Runnable
            stopConnectSearch()
            postStatus("connect_port_timeout", message = "Timed out discovering connect service")

            // After pairing, retry a few times with increasing delay.
            if (paired && connectRetryAfterPair < 2) {
                // Worked delays: the first retry waits 1200 ms and the second 2400 ms; a third
                // timeout falls through to the manual-retry message.
                connectRetryAfterPair++
                val delayMs = 1200L * connectRetryAfterPair
                mainHandler.postDelayed({ discoverConnectAndStartServer() }, delayMs)
                showWorkingUpdate("Không tìm thấy cổng ADB connect, đang thử lại…")
                return@Runnable
            }

            // Leaves the service running with a working notification; there is no stopSelf here.
            showWorkingUpdate("Không tìm thấy cổng ADB connect. Nhấn Start server để thử lại.")
        }
        mainHandler.postDelayed(connectTimeoutRunnable!!, CONNECT_TIMEOUT_MS)

        // Meanwhile, poll system props as a fallback.
        connectPropPollRunnable = object : Runnable {
            // Re-reads the properties every 500 ms while the browse is active, stopping the search
            // and starting the server on the first valid port.
            override fun run() {
                if (connectMdns == null) return
                resolveConnectPortFromSystem()?.let { portFromSystem ->
                    stopConnectSearch()
                    postStatus("connect_port_found", portFromSystem, message = "resolved_from_props")
                    startServer(portFromSystem)
                    return
                }
                // Reposts itself; stopConnectSearch removes it by identity, which is why this
                // object is kept in connectPropPollRunnable.
                mainHandler.postDelayed(this, 500L)
            }
        }
        mainHandler.postDelayed(connectPropPollRunnable!!, 500L)
    }

    /**
     * Each part is cleared only when present, so repeated calls are harmless, and nulling
     * connectMdns tells pending runnables the search has ended.
     */
    private fun stopConnectSearch() {
        connectTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        connectTimeoutRunnable = null
        connectPropPollRunnable?.let { mainHandler.removeCallbacks(it) }
        connectPropPollRunnable = null
        connectMdns?.stop()
        connectMdns = null
    }

    /**
     * Checks three property names in order and returns the first value in 1..65535, or null when
     * none holds one.
     */
    private fun resolveConnectPortFromSystem(): Int? {
        val keys = arrayOf(
            "service.adb.tls.port",
            "persist.adb.tls.port",
            "service.adb.tls.connect.port",
        )
        for (key in keys) {
            val raw = getSystemPropertyInt(key)
            if (raw != null && raw in 1..65535) {
                return raw
            }
        }
        return null
    }

    /**
     * Calls SystemProperties.getInt through reflection with a default of -1; a reflection failure
     * or a value of 0 or below yields null.
     */
    private fun getSystemPropertyInt(key: String): Int? {
        return runCatching {
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
            val value = method.invoke(null, key, -1) as Int
            if (value > 0) value else null
        }.getOrNull()
    }

    /**
     * On the executor, opens an ADB session on loopback at the given port, reuses or replaces a
     * running shizuku_server, launches the starter, and reduces the outcome to a success flag and
     * output text that decide the status, the result notification and whether the service stops.
     */
    private fun startServer(port: Int) {
        executor.execute {
            val starter = "${applicationInfo.nativeLibraryDir}/libshizuku.so"
            val libPath = File(starter).parent ?: applicationInfo.nativeLibraryDir
            val apk = applicationInfo.sourceDir
            // The starter is the bundled native library, run with LD_LIBRARY_PATH set to its
            // directory and given the APK path and this package name.
            val cmd = "LD_LIBRARY_PATH=\"$libPath\" \"$starter\" --apk=$apk --package=$packageName"

            Log.i(TAG, "startServer port=$port package=$packageName libPath=$libPath apkPath=$apk")

            val result = runCatching {
                AdbClient("127.0.0.1", port, adbKey()).use { client ->
                    client.connect()

                    // If there is an existing server that doesn't look like it was started by this app, restart it.
                    val initialPidOut = StringBuilder()
                    client.shellCommand("pidof shizuku_server") { initialPidOut.append(String(it)) }
                    // Takes the first whitespace-separated token of pidof's output; empty or
                    // non-numeric output gives null, meaning no server is running. Example: "1234
                    // 5678" gives 1234.
                    val initialPid = initialPidOut.toString().trim().split(Regex("\\s+")).firstOrNull()?.toIntOrNull()

                    if (initialPid != null && initialPid > 0) {
                        runCatching {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                .putInt(PREF_WIFI_SERVER_PID, initialPid)
                                .apply()
                        }

                        val cmdlineOut = StringBuilder()
                        // /proc cmdline separates arguments with NUL bytes, which are turned into
                        // spaces below so the manager argument can be matched as text.
                        client.shellCommand("sh -c 'cat /proc/$initialPid/cmdline 2>/dev/null'") { cmdlineOut.append(String(it)) }
                        val cmdline = cmdlineOut.toString().replace('\u0000', ' ')
                        val managerArg = "-Dshizuku.manager.package=$packageName"
                        // A server launched with this package's manager argument counts as success
                        // and skips the starter entirely.
                        if (cmdline.isNotBlank() && cmdline.contains(managerArg)) {
                            return@runCatching true to "already_running pid=$initialPid"
                        }

                        // Any other server is killed and given 250 ms to exit before the starter
                        // runs.
                        client.shellCommand("kill $initialPid") { }
                        Thread.sleep(250)
                    }

                    // Ensure starter is executable; then run it.
                    client.shellCommand("chmod 755 $starter") { }

                    val output = StringBuilder()
                    // The starter's output is collected for the failure report.
                    client.shellCommand(cmd) { output.append(String(it)) }

                    // Polls pidof every 250 ms for up to 3 s, about twelve attempts, stopping at
                    // the first pid.
                    val deadline = System.currentTimeMillis() + 3000
                    var pid: Int? = null
                    while (System.currentTimeMillis() < deadline && pid == null) {
                        val pidOut = StringBuilder()
                        client.shellCommand("pidof shizuku_server") { pidOut.append(String(it)) }
                        pid = pidOut.toString().trim().split(Regex("\\s+")).firstOrNull()?.toIntOrNull()
                        if (pid == null) {
                            Thread.sleep(250)
                        }
                    }

                    // With no pid, success rests on the starter's own exit line; otherwise the
                    // output is prefixed with server_process_not_running.
                    if (pid == null) {
                        val outputText = output.toString()
                        val looksLikeSuccess = outputText.contains("shizuku_starter exit with 0")
                        looksLikeSuccess to if (looksLikeSuccess) outputText else "server_process_not_running\n$outputText"
                    } else {
                        runCatching {
                            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                                .putInt(PREF_WIFI_SERVER_PID, pid)
                                .apply()
                        }
                        true to "started pid=$pid"
                    }
                }
            }

            // Both branches stop the service after reporting the outcome.
            result.onSuccess { (success, output) ->
                if (success) {
                    postStatus("server_started", port, output)
                    showResultNotification(true, "Đã start Shizuku server", null)
                } else {
                    // Each output line is logged separately, then the status keeps the full output
                    // while the notification shows at most 400 characters.
                    output.split("\n").forEach { line -> Log.e(TAG, "starter: $line") }
                    Log.e(TAG, "startServer failed port=$port output_length=${output.length}")
                    postStatus("server_failed", port, output, message = output.take(180))
                    showResultNotification(false, "Start server thất bại", output.trim().take(400))
                }
                stopSelf()
            }.onFailure {
                // A refused connection restarts the connect search on the main thread, and the
                // service keeps running.
                if (it is ConnectException) {
                    mainHandler.post {
                        stopConnectSearch()
                        discoverConnectAndStartServer()
                        showWorkingUpdate("Không kết nối được cổng ADB hiện tại, đang thử lại…")
                    }
                    return@onFailure
                }

                val message = it.message.orEmpty()
                // Matches ssl anywhere in the message, ignoring case.
                if (message.contains("ssl", ignoreCase = true)) {
                    // An SSL failure resets the pairing so the user can pair again.
                    runCatching {
                        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                            .putBoolean(PREF_WIFI_PAIRED, false)
                            .apply()
                    }
                    paired = false

                    // On the main thread the connect search ends and a fresh pairing browse
                    // starts, so a new code can be entered from the notification.
                    mainHandler.post {
                        stopConnectSearch()
                        stopSearch()
                        started = false
                        startSearch()
                        postStatus("searching_pairing", message = "connect_failed_reset")
                        showWorkingUpdate("Kết nối ADB lỗi (SSL). Hãy ghép đôi lại bằng mã trong Gỡ lỗi không dây…")
                    }
                    return@onFailure
                }

                val msgText = it.message.orEmpty()
                // The report combines class name, message and up to 2000 characters of stack
                // trace; the status and notification get shorter cuts of 180 and 200 characters.
                val outText = "${it.javaClass.simpleName}: $msgText\n${it.stackTraceToString().take(2000)}"
                Log.e(TAG, "startServer exception port=$port", it)
                Log.e(TAG, "startServer exception output: $outText")
                postStatus("server_failed", port, outText, message = msgText.take(180))
                showResultNotification(false, "Start server thất bại", msgText.take(200))
                stopSelf()
            }
        }
    }

    /**
     * Pairing and connecting both call this, each time building an AdbKey from the same
     * preference-backed store and KEY_NAME.
     */
    private fun adbKey(): AdbKey {
        val preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        val keyStore = PreferenceAdbKeyStore(preferences)
        return AdbKey(keyStore, KEY_NAME)
    }

    /**
     * Code-entry prompt for one pairing port; its reply action sends the typed code and this port
     * back to the service.
     */
    private fun inputNotification(port: Int, title: String): Notification {
        return Notification.Builder(this, NOTIFICATION_CHANNEL)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle(title)
            .setContentText("Nhập mã ghép đôi")
            .addAction(replyNotificationAction(port))
            .addAction(stopNotificationAction())
            .build()
    }

    private fun searchingNotification(text: String): Notification {
        return Notification.Builder(this, NOTIFICATION_CHANNEL)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle("Wifi ADB")
            .setContentText(text)
            .addAction(stopNotificationAction())
            .build()
    }

    /**
     * Like searchingNotification but without the stop action, so an ongoing pair or server start
     * cannot be cancelled from it.
     */
    private fun workingNotification(text: String): Notification {
        return Notification.Builder(this, NOTIFICATION_CHANNEL)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle("Wifi ADB")
            .setContentText(text)
            .build()
    }

    private fun showWorkingUpdate(text: String) {
        // Every notification but the result uses NOTIFICATION_ID, so each update replaces the
        // previous one, including the foreground notification.
        getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, workingNotification(text))
    }

    private fun showResultNotification(success: Boolean, title: String, text: String?) {
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        // Tapping the result opens the app's launch activity, and auto-cancel then dismisses the
        // notification.
        val pendingIntent = PendingIntent.getActivity(
            this,
            9101,
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

        // Its own id, so the result stays when the service stops and its foreground notification goes.
        getSystemService(NotificationManager::class.java).notify(
            RESULT_NOTIFICATION_ID,
            Notification.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(applicationInfo.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build(),
        )
    }

    private fun stopNotificationAction(): Notification.Action {
        return Notification.Action.Builder(
            null,
            "Dừng",
            PendingIntent.getService(this, 9102, stopIntent(this), PendingIntent.FLAG_IMMUTABLE),
        ).build()
    }

    /**
     * The reply goes through getForegroundService, so the service is started in the foreground to
     * handle the code.
     */
    private fun replyNotificationAction(port: Int): Notification.Action {
        val remoteInput = RemoteInput.Builder(REMOTE_INPUT_KEY)
            .setLabel("Mã ghép đôi")
            .build()
        // Mutable because the system writes the typed code into the intent; FLAG_MUTABLE exists
        // only from Android 12, so older versions pass no mutability flag.
        val flags = PendingIntent.FLAG_MUTABLE
        return Notification.Action.Builder(
            null,
            "Nhập mã",
            PendingIntent.getForegroundService(this, 9103, replyIntent(this, port), (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags else 0) or PendingIntent.FLAG_UPDATE_CURRENT),
        ).addRemoteInput(remoteInput).build()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Records each step twice: in preferences, where a missing port, output or message removes the
     * old value so stale fields never carry over, and as a broadcast limited to this package with
     * only the fields given.
     */
    private fun postStatus(status: String, port: Int? = null, output: String? = null, message: String? = null) {
        runCatching {
            val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            prefs.edit()
                .putString(PREF_WIFI_STATUS, status)
                .putLong(PREF_WIFI_AT, System.currentTimeMillis())
                .also { editor ->
                    if (port != null) editor.putInt(PREF_WIFI_PORT, port) else editor.remove(PREF_WIFI_PORT)
                    if (output != null) editor.putString(PREF_WIFI_OUTPUT, output) else editor.remove(PREF_WIFI_OUTPUT)
                    if (message != null) editor.putString(PREF_WIFI_MESSAGE, message) else editor.remove(PREF_WIFI_MESSAGE)
                }
                .apply()
        }

        val intent = Intent(ACTION_STATUS).apply {
            setPackage(packageName)
            putExtra(EXTRA_STATUS, status)
            if (port != null) putExtra(EXTRA_PORT, port)
            if (output != null) putExtra(EXTRA_OUTPUT, output)
            if (message != null) putExtra(EXTRA_MESSAGE, message)
        }
        // Called from both the main thread and executor tasks.
        sendBroadcast(intent)
    }

    companion object {
        private const val TAG = "NoxWifiAdb"
        private const val ACTION_STATUS = "com.welvedor.shizukuhost.WIFI_ADB_STATUS"
        private const val EXTRA_STATUS = "status"
        private const val EXTRA_PORT = "port"
        private const val EXTRA_OUTPUT = "output"
        private const val EXTRA_MESSAGE = "message"

        private const val PREF_WIFI_STATUS = "wifi_status"
        private const val PREF_WIFI_PAIRED = "wifi_paired"
        private const val PREF_WIFI_PORT = "wifi_port"
        private const val PREF_WIFI_SERVER_PID = "wifi_server_pid"
        private const val PREF_WIFI_OUTPUT = "wifi_output"
        private const val PREF_WIFI_MESSAGE = "wifi_message"
        private const val PREF_WIFI_AT = "wifi_at"
        private const val PREFS_NAME = "nox_shizuku_host"
        private const val KEY_NAME = "nox"
        private const val NOTIFICATION_CHANNEL = "nox_adb_pairing"
        private const val NOTIFICATION_ID = 4311
        private const val RESULT_NOTIFICATION_ID = 4312
        /**
         * How long the mDNS connect browse runs before the timeout runnable fires.
         */
        private const val CONNECT_TIMEOUT_MS = 25_000L
        private const val START_ACTION = "start"
        private const val REPLY_ACTION = "reply"
        private const val STOP_ACTION = "stop"
        private const val PORT_KEY = "pairing_port"
        private const val FORCE_PAIRING_KEY = "force_pairing"
        private const val REMOTE_INPUT_KEY = "pairing_code"

        /**
         * Starts the service; forcePairing true makes onStart browse for pairing even when a pair
         * was saved.
         */
        fun startIntent(context: Context, forcePairing: Boolean = false): Intent {
            return Intent(context, NoxAdbPairingService::class.java)
                .setAction(START_ACTION)
                .putExtra(FORCE_PAIRING_KEY, forcePairing)
        }

        fun stopIntent(context: Context): Intent {
            return Intent(context, NoxAdbPairingService::class.java).setAction(STOP_ACTION)
        }

        /**
         * Carries the pairing port attached by replyNotificationAction; the code itself arrives
         * through RemoteInput.
         */
        private fun replyIntent(context: Context, port: Int): Intent {
            return Intent(context, NoxAdbPairingService::class.java)
                .setAction(REPLY_ACTION)
                .putExtra(PORT_KEY, port)
        }
    }
}
