/*
 * Answers, on each call and without caching, whether the Shizuku app is installed, API-compatible,
 * reachable over its binder and has granted this app permission, and whether the app's own service
 * is available. Installation is checked through PackageManager against a fixed package name, using
 * either a caller's Context or the one from App.get(). Every Shizuku call goes through the
 * injected ShizukuWrapper, and the service check goes through the injected checker. isShizukud
 * chains all of these checks and stops at the first one that fails.
 */
package com.dornetro.v2.shizuku;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.dornetro.v2.App;

/**
 * Shizuku 管理器：客观检查 Shizuku 状态。
 * 所有检查为实时客观结果，不缓存。
 * Listener 回调由 ShizukuWrapper 管理。
 */
public final class ShizukuManager {

    private static final String TAG = "ShizukuManager";

    /**
     * The package name looked up in PackageManager to decide whether Shizuku is installed.
     */
    public static final String SHIZUKU_PACKAGE = "moe.shizuku.privileged.api";

    /**
     * Service availability checker.
     */
    public interface ServiceAvailabilityChecker {
        /**
         * Supplied by the owner, so the last step of isShizukud can ask about the app's own
         * service while that check stays outside this class.
         */
        boolean isServiceAvailable();
    }

    private final ServiceAvailabilityChecker serviceAvailabilityChecker;

    private final ShizukuWrapper wrapper;

    public ShizukuManager(ShizukuWrapper wrapper,
            ServiceAvailabilityChecker serviceAvailabilityChecker) {
        this.wrapper = wrapper;
        this.serviceAvailabilityChecker = serviceAvailabilityChecker;
    }

    /** Shizuku Provider 是否存在（包是否安装） */
    public boolean isInstalled() {
        ReactApplicationContext ctx = App.get();
        // App.get() can yield null, and in that case Shizuku is reported as not installed instead
        // of throwing.
        if (ctx == null) {
            Log.w(TAG, "isInstalled: context null");
            return false;
        }
        boolean installed = isInstalled(ctx);
        Log.d(TAG, "isInstalled: " + installed);
        return installed;
    }

    public boolean isInstalled(Context context) {
        try {
            // Flag 0 requests no extra package details. A missing package throws
            // NameNotFoundException, which becomes false, and any other exception propagates.
            context.getPackageManager().getPackageInfo(SHIZUKU_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shizuku 版本兼容、app 已安装且 binder 可用 */
    public boolean isAvailable() {
        // Each check returns false at once, so later checks are skipped. When App.get() has no
        // context, isInstalled makes this false even if Shizuku is running.
        if (!isCompatible()) return false;
        if (!isInstalled()) return false;
        return wrapper.pingBinder();
    }

    /** 外部版本，传入 context */
    public boolean isAvailable(Context context) {
        // The same chain as isAvailable(), but it uses the caller's Context, so it still works
        // when App.get() is null.
        if (!wrapper.isCompatible()) return false;
        if (!isInstalled(context)) return false;
        return wrapper.pingBinder();
    }

    /** 检查权限。Shizuku 未运行抛异常时返回 null */
    public Boolean isGranted() {
        return wrapper.isGranted();
    }

    /**
     * 是否已获取 Shizuku 权限（不是 Android 系统权限）
     */
    public boolean hasPermission() {
        // Without a live binder the permission cannot be queried. Boolean.TRUE.equals also turns
        // the null that isGranted returns on failure into false.
        if (!wrapper.pingBinder()) return false;
        Boolean granted = wrapper.isGranted();
        return Boolean.TRUE.equals(granted);
    }

    /** Shizuku API 版本是否兼容（pre-v11 = 不兼容） */
    public boolean isCompatible() {
        return wrapper.isCompatible();
    }

    /** 主动触发 Shizuku 权限请求弹窗 */
    public void requestPermission(int requestCode) {
        wrapper.requestPermission(requestCode);
    }

    /** ping binder */
    public boolean pingBinder() {
        return wrapper.pingBinder();
    }

    /** Service 是否可用 */
    public boolean isOurServiceAvailable() {
        return serviceAvailabilityChecker.isServiceAvailable();
    }

    /**
     * ShizukuD 模式：已安装 + 版本兼容 + 权限已授予 + binder 活跃 + 服务可用。
     * 任一条件不满足返回 false。
     */
    public boolean isShizukud() {
        if (!isInstalled()) {
            Log.d(TAG, "isShizukud: not installed");
            return false;
        }
        if (!isCompatible()) {
            Log.d(TAG, "isShizukud: incompatible");
            return false;
        }
        // isGranted returns null when the check throws. Boolean.TRUE.equals treats null the same
        // as false and avoids an unboxing NullPointerException.
        if (!Boolean.TRUE.equals(isGranted())) {
            Log.d(TAG, "isShizukud: not granted");
            return false;
        }
        if (!wrapper.pingBinder()) {
            Log.d(TAG, "isShizukud: no binder");
            return false;
        }
        // Reached only after the install, compatibility, permission and binder checks have all
        // passed.
        return isOurServiceAvailable();
    }
}
