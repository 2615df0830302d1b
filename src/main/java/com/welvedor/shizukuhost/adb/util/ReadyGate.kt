package com.welvedor.shizukuhost.adb.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings

/**
 * Waits on the main thread for a condition: onReady once it holds (at once if it already does),
 * or onTimeout after timeoutMs if it doesn't come. One of the two is called, once.
 */
abstract class ReadyGate(
    protected val context: Context,
    private val timeoutMs: Long,
    private val onTimeout: () -> Unit,
    private val onReady: () -> Unit,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var deadline = 0L

    protected abstract fun isReady(): Boolean

    fun start() {
        deadline = SystemClock.uptimeMillis() + timeoutMs
        check()
    }

    /** Neither callback comes after this. */
    fun cancel() = handler.removeCallbacksAndMessages(null)

    private fun check() {
        when {
            isReady() -> onReady()
            SystemClock.uptimeMillis() >= deadline -> onTimeout()
            else -> handler.postDelayed(::check, POLL_MS)
        }
    }

    private companion object {
        const val POLL_MS = 250L
    }
}

/** Wi-Fi connected, as the platform's connectivity service tells. */
class WifiReadyGate(context: Context, timeoutMs: Long, onTimeout: () -> Unit, onReady: () -> Unit) :
    ReadyGate(context, timeoutMs, onTimeout, onReady) {
    override fun isReady(): Boolean {
        val connectivity = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}

/** Wireless debugging on: the global setting adb_wifi_enabled. */
class AdbWifiGate(context: Context, timeoutMs: Long, onTimeout: () -> Unit, onReady: () -> Unit) :
    ReadyGate(context, timeoutMs, onTimeout, onReady) {
    override fun isReady(): Boolean =
        Settings.Global.getInt(context.contentResolver, "adb_wifi_enabled", 0) == 1
}
