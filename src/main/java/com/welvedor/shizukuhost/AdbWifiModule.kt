package com.welvedor.shizukuhost

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.Settings

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.welvedor.shizukuhost.adb.NoxAdbPairingService

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import moe.shizuku.manager.adb.AdbClient
import moe.shizuku.manager.adb.AdbKey
import moe.shizuku.manager.adb.AdbKeyStore
import moe.shizuku.manager.adb.AdbMdns
import moe.shizuku.manager.adb.AdbPairingClient
import moe.shizuku.manager.adb.PreferenceAdbKeyStore
import moe.shizuku.server.IRemoteProcess
import moe.shizuku.server.IShizukuService

import rikka.shizuku.Shizuku

class AdbWifiModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

  companion object {
    /**
     * Broadcast action that statusReceiver filters on; the same string must be used by whatever
     * sends pairing progress.
     */
    private const val ACTION_STATUS = "com.welvedor.shizukuhost.WIFI_ADB_STATUS"
    /**
     * Event name JavaScript subscribes to through NativeEventEmitter.
     */
    private const val EVENT_WIFI_ADB_STATUS = "onWifiAdbStatus"
    /**
     * Intent extra keys read by statusReceiver; only status is required, the other three are
     * copied when present.
     */
    private const val EXTRA_STATUS = "status"
    private const val EXTRA_MESSAGE = "message"
    private const val EXTRA_PORT = "port"
    private const val EXTRA_OUTPUT = "output"

    /**
     * One preferences file holds both the wifi state keys below and the ADB key store built in
     * adbKey.
     */
    private const val PREFS_NAME = "nox_shizuku_host"
    /**
     * Name under which AdbKey stores its key, so pairing and later connections look up the same
     * stored key.
     */
    private const val KEY_NAME = "nox"

    /**
     * Keys read by getWifiAdbLastState and cleared by resetWifiAdbState; PREF_WIFI_AT is stored as
     * a long.
     */
    private const val PREF_WIFI_PAIRED = "wifi_paired"
    private const val PREF_WIFI_STATUS = "wifi_status"
    private const val PREF_WIFI_PORT = "wifi_port"
    private const val PREF_WIFI_SERVER_PID = "wifi_server_pid"
    private const val PREF_WIFI_OUTPUT = "wifi_output"
    private const val PREF_WIFI_MESSAGE = "wifi_message"
    private const val PREF_WIFI_AT = "wifi_at"
  }

  /**
   * Cached pool: each concurrent call that finds no idle thread gets a new one, so a stuck ADB or
   * Shizuku call does not block the others.
   */
  private val executor: ExecutorService = Executors.newCachedThreadPool()

  private val statusReceiver =
      object : BroadcastReceiver() {
        // Intents without a status extra are dropped. Port, output and message are copied only
        // when present, so JavaScript sees a missing key rather than a default value.
        override fun onReceive(context: Context?, intent: Intent?) {
          if (intent == null) return
          if (intent.action != ACTION_STATUS) return
          val status = intent.getStringExtra(EXTRA_STATUS) ?: return
          val map = Arguments.createMap()
          map.putString("status", status)
          if (intent.hasExtra(EXTRA_PORT)) {
            map.putInt("port", intent.getIntExtra(EXTRA_PORT, -1))
          }
          if (intent.hasExtra(EXTRA_OUTPUT)) {
            map.putString("output", intent.getStringExtra(EXTRA_OUTPUT))
          }
          if (intent.hasExtra(EXTRA_MESSAGE)) {
            map.putString("message", intent.getStringExtra(EXTRA_MESSAGE))
          }

          // Sends the map to JavaScript; it is emitted whether or not any listener has been added.
          reactContext
              .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
              .emit(EVENT_WIFI_ADB_STATUS, map)
        }
      }

  /**
   * Registered once per module instance. On API 33+ RECEIVER_NOT_EXPORTED keeps broadcasts from
   * other apps from reaching this receiver; older versions lack that flag and use the two-argument
   * overload.
   */
  init {
    val filter = IntentFilter(ACTION_STATUS)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      reactContext.registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      @Suppress("DEPRECATION")
      reactContext.registerReceiver(statusReceiver, filter)
    }
  }

  override fun getName(): String = "AdbWifi"

  /**
   * unregisterReceiver throws if the receiver is not registered, for example on a second
   * invalidate, so that error is swallowed.
   */
  override fun invalidate() {
    super.invalidate()
    try {
      reactContext.unregisterReceiver(statusReceiver)
    } catch (ignored: Throwable) {
      // ignore
    }
  }

  @ReactMethod
  fun isShizukuManagerInstalled(promise: Promise) {
    // Resolves with whether libshizuku.so exists in this app's own native library directory; no
    // package lookup is made.
    promise.resolve(isShizukuManagerInstalledInternal())
  }

  @ReactMethod
  fun startWifiAdbPairingAssistant(forcePairing: Boolean, promise: Promise) {
    // Wireless debugging and TLS pairing exist from Android 11 (API R), so older devices are
    // rejected before the service starts.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      promise.reject("E_UNSUPPORTED", "Wireless debugging is supported on Android 11+ only")
      return
    }

    try {
      // Resolves as soon as the start is requested, not when pairing finishes; results arrive
      // later as onWifiAdbStatus events.
      val intent = NoxAdbPairingService.startIntent(reactContext, forcePairing)
      reactContext.startForegroundService(intent)
      promise.resolve(true)
    } catch (t: Throwable) {
      promise.reject("E_START_SERVICE", t.message, t)
    }
  }

  @ReactMethod
  fun stopWifiAdbPairingAssistant(promise: Promise) {
    try {
      val intent = NoxAdbPairingService.stopIntent(reactContext)
      // Stopping is done by sending the service a stop intent, so the service handles its own
      // shutdown.
      reactContext.startService(intent)
      promise.resolve(true)
    } catch (t: Throwable) {
      promise.reject("E_STOP_SERVICE", t.message, t)
    }
  }

  @ReactMethod
  fun openWirelessDebuggingSettings(promise: Promise) {
    try {
      // Opens developer options. The fragment args key asks Settings to scroll to the wireless
      // debugging entry, and NEW_TASK is needed because the context is not an Activity.
      val intent =
          Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra(":settings:fragment_args_key", "toggle_adb_wireless")
          }
      reactContext.startActivity(intent)
      promise.resolve(true)
    } catch (t: Throwable) {
      promise.reject("E_OPEN_SETTINGS", t.message, t)
    }
  }

  @ReactMethod
  fun getWifiAdbLastState(promise: Promise) {
    try {
      // Missing keys are left out of the result instead of being filled with defaults, except
      // paired, which defaults to false.
      val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
      val map = Arguments.createMap()
      map.putBoolean("paired", prefs.getBoolean(PREF_WIFI_PAIRED, false))
      if (prefs.contains(PREF_WIFI_STATUS)) {
        map.putString("status", prefs.getString(PREF_WIFI_STATUS, null))
      }
      if (prefs.contains(PREF_WIFI_PORT)) {
        map.putInt("port", prefs.getInt(PREF_WIFI_PORT, -1))
      }
      if (prefs.contains(PREF_WIFI_SERVER_PID)) {
        map.putInt("pid", prefs.getInt(PREF_WIFI_SERVER_PID, -1))
      }
      if (prefs.contains(PREF_WIFI_OUTPUT)) {
        map.putString("output", prefs.getString(PREF_WIFI_OUTPUT, null))
      }
      if (prefs.contains(PREF_WIFI_MESSAGE)) {
        map.putString("message", prefs.getString(PREF_WIFI_MESSAGE, null))
      }
      if (prefs.contains(PREF_WIFI_AT)) {
        // WritableMap has no long type, so the timestamp is passed as a double.
        map.putDouble("at", prefs.getLong(PREF_WIFI_AT, 0L).toDouble())
      }
      promise.resolve(map)
    } catch (t: Throwable) {
      promise.reject("E_STATE", t.message, t)
    }
  }

  @ReactMethod
  fun resetWifiAdbState(promise: Promise) {
    try {
      val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
      // paired is written as false rather than removed; getWifiAdbLastState reports false either
      // way.
      prefs
          .edit()
          .putBoolean(PREF_WIFI_PAIRED, false)
          .remove(PREF_WIFI_STATUS)
          .remove(PREF_WIFI_PORT)
          .remove(PREF_WIFI_SERVER_PID)
          .remove(PREF_WIFI_OUTPUT)
          .remove(PREF_WIFI_MESSAGE)
          .remove(PREF_WIFI_AT)
          .apply()
      promise.resolve(true)
    } catch (t: Throwable) {
      promise.reject("E_RESET", t.message, t)
    }
  }

  @ReactMethod
  fun readServerDebugLog(promise: Promise) {
    try {
      // A missing file yields an empty string, while an unreadable one throws and rejects with
      // E_READ.
      val file = java.io.File("/data/local/tmp/shizuku_nox_debug.log")
      val debugText = if (file.exists()) file.readText().trim() else ""

      val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
      val capturedOutput = prefs.getString(PREF_WIFI_OUTPUT, null)?.trim() ?: ""

      // A non-empty debug log takes priority over the stored output. If both are empty the promise
      // resolves to an empty string with no header.
      val text = if (debugText.isNotEmpty()) debugText else capturedOutput
      val combined = if (text.isNotEmpty()) "=== Last server start output ===\n$text" else ""
      promise.resolve(combined)
    } catch (t: Throwable) {
      promise.reject("E_READ", t.message, t)
    }
  }

  @ReactMethod
  fun discoverPairingPort(timeoutMs: Int, promise: Promise) {
    // mDNS service type advertised while the pairing-code dialog is open.
    discoverPort("_adb-tls-pairing._tcp", timeoutMs, promise)
  }

  @ReactMethod
  fun discoverConnectPort(timeoutMs: Int, promise: Promise) {
    // mDNS service type of the port used for ADB connections after pairing.
    discoverPort("_adb-tls-connect._tcp", timeoutMs, promise)
  }

  /**
   * The first positive port found resolves the promise and a timer rejects it otherwise; the done
   * flag lets only one of the two settle it. mdns is lateinit because its own callback has to stop
   * it.
   */
  private fun discoverPort(serviceType: String, timeoutMs: Int, promise: Promise) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      promise.reject("E_UNSUPPORTED", "Wireless debugging is supported on Android 11+ only")
      return
    }

    val handler = Handler(Looper.getMainLooper())
    var done = false

    lateinit var mdns: AdbMdns
    mdns =
        AdbMdns(reactContext, serviceType) { port ->
          if (done) return@AdbMdns
          // Non-positive ports are ignored and discovery goes on until a real port arrives or the
          // timer fires.
          if (port <= 0) return@AdbMdns
          done = true
          mdns.stop()
          promise.resolve(port)
        }
    mdns.start()

    // Timeout is clamped to 250..60000 ms; e.g. 100 becomes 250, 120000 becomes 60000, and 5000
    // stays 5000.
    val ms = timeoutMs.coerceAtLeast(250).coerceAtMost(60_000)
    handler.postDelayed(
        {
          if (done) return@postDelayed
          done = true
          mdns.stop()
          promise.reject("E_TIMEOUT", "Timed out discovering ADB service ($serviceType)")
        },
        ms.toLong())
  }

  @ReactMethod
  fun pair(pairingPort: Int, pairingCode: String, promise: Promise) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      promise.reject("E_UNSUPPORTED", "Wireless debugging is supported on Android 11+ only")
      return
    }

    // Checks run on the calling thread so bad input rejects at once; e.g. 0 or 70000 is rejected.
    if (pairingPort !in 1..65535) {
      promise.reject("E_BAD_PORT", "Invalid pairing port")
      return
    }
    if (pairingCode.isBlank()) {
      promise.reject("E_BAD_CODE", "Pairing code is empty")
      return
    }

    executor.execute {
      try {
        val key = adbKey()
        // Pairs with the device itself over loopback. use closes the client even if start throws,
        // and the promise gets start's return value.
        val ok =
            AdbPairingClient("127.0.0.1", pairingPort, pairingCode, key).use {
              it.start()
            }
        promise.resolve(ok)
      } catch (t: Throwable) {
        promise.reject("E_PAIR_FAILED", t.message, t)
      }
    }
  }

  @ReactMethod
  fun startShizukuServer(adbPort: Int, promise: Promise) {
    if (adbPort !in 1..65535) {
      promise.reject("E_BAD_PORT", "Invalid ADB port")
      return
    }

    executor.execute {
      try {
        // Path of the starter binary shipped in this app's native library directory; its parent,
        // used as LD_LIBRARY_PATH, is that same directory.
        val libshizuku = reactContext.applicationInfo.nativeLibraryDir + "/libshizuku.so"
        val ldLibraryPath =
            File(libshizuku).parent ?: reactContext.applicationInfo.nativeLibraryDir

        // The starter is given this app's APK path and package name, each passed as an argument.
        val cmd =
            "LD_LIBRARY_PATH=\"${ldLibraryPath}\" \"${libshizuku}\" --apk=${reactContext.applicationInfo.sourceDir} --package=${reactContext.packageName}"

        val key = adbKey()
        val sb = StringBuilder(4096)
        AdbClient("127.0.0.1", adbPort, key).use { client ->
          client.connect()
          // Output of the chmod is discarded. The second command's output is collected because it
          // decides success.
          client.shellCommand("chmod 755 ${libshizuku}") { }
          client.shellCommand(cmd) { bytes ->
            sb.append(String(bytes, StandardCharsets.UTF_8))
          }
        }

        val out = sb.toString()
        // Success is decided by this marker in the output. A missing marker still resolves with ok
        // false plus the output; only exceptions reject.
        val ok = out.contains("shizuku_starter exit with 0")
        val map = Arguments.createMap()
        map.putBoolean("ok", ok)
        map.putString("output", out)
        promise.resolve(map)
      } catch (t: Throwable) {
        promise.reject("E_START_FAILED", t.message, t)
      }
    }
  }

  /**
   * Runs an arbitrary command over ADB instead of Shizuku. ok is true whenever the connection and
   * command complete, because no exit status is returned here.
   */
  @ReactMethod
  fun shell(adbPort: Int, command: String, promise: Promise) {
    if (adbPort !in 1..65535) {
      promise.reject("E_BAD_PORT", "Invalid ADB port")
      return
    }
    if (command.isBlank()) {
      promise.reject("E_BAD_COMMAND", "Command is empty")
      return
    }

    executor.execute {
      try {
        val key = adbKey()
        val sb = StringBuilder(8192)
        AdbClient("127.0.0.1", adbPort, key).use { client ->
          client.connect()
          client.shellCommand(command) { bytes ->
            sb.append(String(bytes, StandardCharsets.UTF_8))
          }
        }

        val out = sb.toString()
        val map = Arguments.createMap()
        map.putBoolean("ok", true)
        map.putString("output", out)
        promise.resolve(map)
      } catch (t: Throwable) {
        promise.reject("E_SHELL_FAILED", t.message, t)
      }
    }
  }

  /**
   * Builds a new AdbKey on each call, backed by the same preferences file and KEY_NAME, so a key
   * stored during pairing is found again when connecting.
   */
  private fun adbKey(): AdbKey {
    val prefs = reactContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val store: AdbKeyStore = PreferenceAdbKeyStore(prefs)
    return AdbKey(store, KEY_NAME)
  }

  private fun isShizukuManagerInstalledInternal(): Boolean {
    val libshizuku = File(reactContext.applicationInfo.nativeLibraryDir + "/libshizuku.so")
    return libshizuku.exists()
  }

  /**
   * Throws when Shizuku has no binder, which each caller turns into a rejection.
   */
  private fun shizukuService(): IShizukuService {
    val binder = Shizuku.getBinder() ?: throw IllegalStateException("no binder")
    return IShizukuService.Stub.asInterface(binder)
  }

  private data class ShellResult(val stdout: String, val stderr: String, val exitCode: Int)

  // Wraps a value in single quotes for sh, escaping any embedded single quotes.
  private fun shellQuote(value: String): String = "'" + value.replace("'", "'\\''") + "'"

  /**
   * Runs cmd through sh -c in a Shizuku remote process. stderr is drained on its own thread while
   * stdout is read here, so neither pipe can fill and stall the child. Each line is re-joined with
   * a newline and trailing whitespace is trimmed.
   */
  private fun runShellCmd(cmd: String): ShellResult {
    val service = shizukuService()
    val process: IRemoteProcess = service.newProcess(arrayOf("sh", "-c", cmd), null, null)

    val outReader = BufferedReader(InputStreamReader(ParcelFileDescriptor.AutoCloseInputStream(process.inputStream), StandardCharsets.UTF_8))
    val errReader = BufferedReader(InputStreamReader(ParcelFileDescriptor.AutoCloseInputStream(process.errorStream), StandardCharsets.UTF_8))

    val outSb = StringBuilder()
    val errSb = StringBuilder()

    val errThread = Thread {
      while (true) {
        val line = errReader.readLine() ?: break
        errSb.appendLine(line)
      }
    }
    errThread.start()

    while (true) {
      val line = outReader.readLine() ?: break
      outSb.appendLine(line)
    }

    // The join happens before the result is built so errSb holds all of stderr; waitFor comes
    // after both streams reach end of file.
    errThread.join()
    val code = process.waitFor()

    outReader.close()
    errReader.close()

    return ShellResult(outSb.toString().trimEnd(), errSb.toString().trimEnd(), code)
  }

  /**
   * Resolves with stdout only. A non-zero exit rejects with the code and any stderr; e.g. exit 1
   * with empty stderr gives the message "exit 1".
   */
  @ReactMethod
  fun exec(cmd: String, promise: Promise) {
    executor.execute {
      try {
        if (!Shizuku.pingBinder()) throw IllegalStateException("no binder")
        val res = runShellCmd(cmd)
        if (res.exitCode != 0) {
          throw IllegalStateException("exit ${res.exitCode}${if (res.stderr.isNotEmpty()) ": ${res.stderr}" else ""}")
        }
        promise.resolve(res.stdout)
      } catch (t: Throwable) {
        promise.reject("E_EXEC", t.message, t)
      }
    }
  }

  @ReactMethod
  fun readFile(path: String, asBase64: Boolean, promise: Promise) {
    executor.execute {
      try {
        if (!Shizuku.pingBinder()) throw IllegalStateException("no binder")
        // shellQuote keeps the path as one argument; e.g. a'b becomes 'a'\''b'. base64 mode
        // returns the file as text lines for binary content.
        val cmd = if (asBase64) "base64 ${shellQuote(path)}" else "cat ${shellQuote(path)}"
        val res = runShellCmd(cmd)
        if (res.exitCode != 0) {
          throw IllegalStateException("exit ${res.exitCode}${if (res.stderr.isNotEmpty()) ": ${res.stderr}" else ""}")
        }
        promise.resolve(res.stdout)
      } catch (t: Throwable) {
        promise.reject("E_READ", t.message, t)
      }
    }
  }

  @ReactMethod
  fun writeFile(path: String, content: String, isBase64: Boolean, promise: Promise) {
    executor.execute {
      try {
        if (!Shizuku.pingBinder()) throw IllegalStateException("no binder")
        
        // A bare file name has no parent, so the mkdir step is skipped.
        val dir = File(path).parent
        if (dir != null) {
          val mkdirRes = runShellCmd("mkdir -p ${shellQuote(dir)}")
          if (mkdirRes.exitCode != 0) {
            throw IllegalStateException("mkdir exit ${mkdirRes.exitCode}: ${mkdirRes.stderr}")
          }
        }

        val service = shizukuService()
        val process: IRemoteProcess =
            if (isBase64) {
              // Content is fed to the process on stdin, where base64 -d decodes it or cat copies
              // it as-is into the quoted path.
              service.newProcess(arrayOf("sh", "-c", "base64 -d > ${shellQuote(path)}"), null, null)
            } else {
              service.newProcess(arrayOf("sh", "-c", "cat > ${shellQuote(path)}"), null, null)
            }

        // stdin is closed before waiting so cat or base64 sees end of input and exits; without the
        // close, waitFor would block.
        val out = ParcelFileDescriptor.AutoCloseOutputStream(process.outputStream)
        out.write(content.toByteArray(StandardCharsets.UTF_8))
        out.flush()
        out.close()

        val errSb = StringBuilder()
        val errReader = BufferedReader(InputStreamReader(ParcelFileDescriptor.AutoCloseInputStream(process.errorStream), StandardCharsets.UTF_8))
        val errThread = Thread {
          while (true) {
            val line = errReader.readLine() ?: break
            errSb.appendLine(line)
          }
        }
        errThread.start()

        // Here waitFor runs before the join, and stderr is read only after stdin is closed.
        val code = process.waitFor()
        errThread.join()
        errReader.close()

        if (code != 0) {
          val err = errSb.toString().trim()
          throw IllegalStateException("write exit ${code}${if (err.isNotEmpty()) ": ${err}" else ""}")
        }

        promise.resolve(true)
      } catch (t: Throwable) {
        promise.reject("E_WRITE", t.message, t)
      }
    }
  }

  @ReactMethod
  fun mkdir(path: String, promise: Promise) {
    executor.execute {
      try {
        if (!Shizuku.pingBinder()) throw IllegalStateException("no binder")
        val res = runShellCmd("mkdir -p ${shellQuote(path)}")
        if (res.exitCode != 0) {
          throw IllegalStateException("exit ${res.exitCode}: ${res.stderr}")
        }
        promise.resolve(true)
      } catch (t: Throwable) {
        promise.reject("E_MKDIR", t.message, t)
      }
    }
  }

  @ReactMethod
  fun deleteFile(path: String, promise: Promise) {
    executor.execute {
      try {
        if (!Shizuku.pingBinder()) throw IllegalStateException("no binder")
        // rm -rf removes directories as well and succeeds on a missing path, so deleting something
        // absent still resolves true.
        val res = runShellCmd("rm -rf ${shellQuote(path)}")
        if (res.exitCode != 0) {
          throw IllegalStateException("exit ${res.exitCode}: ${res.stderr}")
        }
        promise.resolve(true)
      } catch (t: Throwable) {
        promise.reject("E_DELETE", t.message, t)
      }
    }
  }

  @ReactMethod
  fun isExists(path: String, promise: Promise) {
    executor.execute {
      try {
        if (!Shizuku.pingBinder()) throw IllegalStateException("no binder")
        // The && / || chain exits 0 in both cases, so existence comes from the printed 1 or 0 and
        // not from the exit code.
        val res = runShellCmd("test -e ${shellQuote(path)} && echo 1 || echo 0")
        if (res.exitCode != 0) {
          throw IllegalStateException("exit ${res.exitCode}: ${res.stderr}")
        }
        promise.resolve(res.stdout.trim() == "1")
      } catch (t: Throwable) {
        promise.reject("E_EXISTS", t.message, t)
      }
    }
  }

  @ReactMethod
  fun pingBinder(promise: Promise) {
    // Any exception from the ping resolves false instead of rejecting.
    promise.resolve(runCatching { Shizuku.pingBinder() }.getOrDefault(false))
  }

  /**
   * Both a dead binder and any exception resolve false, so callers never see a rejection here.
   */
  @ReactMethod
  fun checkSelfPermission(promise: Promise) {
    try {
      if (!Shizuku.pingBinder()) {
        promise.resolve(false)
        return
      }
      promise.resolve(Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED)
    } catch (ignored: Throwable) {
      promise.resolve(false)
    }
  }

  /**
   * Stubs that NativeEventEmitter on the JavaScript side calls; emission does not depend on them.
   */
  @Suppress("UNUSED_PARAMETER")
  @ReactMethod
  fun addListener(eventName: String) {
    // noop
  }

  @Suppress("UNUSED_PARAMETER")
  @ReactMethod
  fun removeListeners(count: Int) {
    // noop
  }
}
