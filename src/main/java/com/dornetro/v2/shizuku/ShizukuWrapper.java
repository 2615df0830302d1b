/*
 * Wraps the static Shizuku API so that failures become false, null or a log entry, and so that
 * listener registration happens in one place. A HandlerThread created in the constructor receives
 * the Shizuku callbacks. Each callback re-posts the caller's code to that same handler, so caller
 * code runs on that thread and not on the main thread. Each listener kind is kept in a field that
 * allows one registration at a time. removeAllListeners unregisters and clears those fields, so a
 * new registration can follow.
 */
package com.dornetro.v2.shizuku;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import rikka.shizuku.Shizuku;

/**
 * Shizuku 框架封装层。
 * 隔离所有 Shizuku API 调用，统一在此注册/移除 listener。
 */
public final class ShizukuWrapper {

    private static final String TAG = "ShizukuWrapper";

    /**
     * A non-null value marks the listener as registered. removeAllListeners also uses it to
     * unregister the exact instance that was added.
     */
    private Shizuku.OnBinderReceivedListener binderReceivedListener;
    private Shizuku.OnBinderDeadListener binderDeadListener;
    private Shizuku.OnRequestPermissionResultListener permissionResultListener;
    private final HandlerThread handlerThread;
    private final Handler handler;

    public ShizukuWrapper() {
        handlerThread = new HandlerThread("shizuku-binder-handler");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // yet running.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /** 回调接口：Shizuku 权限结果 */
    public interface OnPermissionResult {
        void onResult(int requestCode, int grantResult);
    }

    /** 注册 binder 接收回调（带去重） */
    public void addBinderReceivedListener(Runnable r) {
        // While a listener is registered, a second Runnable is silently ignored. The first one
        // keeps firing until removeAllListeners clears the field.
        if (binderReceivedListener != null) return;
        binderReceivedListener = () -> {
            Log.d(TAG, "OnBinderReceived");
            // Posting queues r behind the current callback on the same handler thread instead of
            // running it inline.
            handler.post(r);
        };
        Shizuku.addBinderReceivedListener(binderReceivedListener, handler);
    }

    /** 注册 binder 死亡回调（带去重） */
    public void addBinderDeadListener(Runnable r) {
        if (binderDeadListener != null) return;
        binderDeadListener = () -> {
            Log.d(TAG, "OnBinderDead");
            handler.post(r);
        };
        Shizuku.addBinderDeadListener(binderDeadListener, handler);
    }

    /** 注册权限结果回调（带去重） */
    public void addRequestPermissionResultListener(OnPermissionResult r) {
        if (permissionResultListener != null) return;
        permissionResultListener = (requestCode, grantResult) -> {
            Log.d(TAG, "OnRequestPermissionResult: " + requestCode + " -> " + grantResult);
            // requestCode and grantResult are passed through unchanged, and they reach the caller
            // on the handler thread.
            handler.post(() -> r.onResult(requestCode, grantResult));
        };
        Shizuku.addRequestPermissionResultListener(permissionResultListener, handler);
    }

    /** 移除全部已注册的 listener */
    public void removeAllListeners() {
        if (binderReceivedListener != null) {
            // Each removal passes the stored instance that was given to add. Nulling the field
            // afterwards allows a new registration.
            Shizuku.removeBinderReceivedListener(binderReceivedListener);
            binderReceivedListener = null;
        }
        if (binderDeadListener != null) {
            Shizuku.removeBinderDeadListener(binderDeadListener);
            binderDeadListener = null;
        }
        if (permissionResultListener != null) {
            Shizuku.removeRequestPermissionResultListener(permissionResultListener);
            permissionResultListener = null;
        }
    }

    /** ping binder，失败返回 false */
    public boolean pingBinder() {
        try {
            return Shizuku.pingBinder();
        } catch (Throwable t) {
            Log.w(TAG, "pingBinder failed", t);
            return false;
        }
    }

    /** 获取 Shizuku binder */
    public IBinder getBinder() {
        return Shizuku.getBinder();
    }

    /** 检查权限。Shizuku 未运行抛异常时返回 null */
    public Boolean isGranted() {
        try {
            // There are three outcomes: true, false, or null when IllegalStateException is thrown.
            // Other exceptions propagate to the caller.
            return Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
        } catch (IllegalStateException e) {
            Log.w(TAG, "isGranted: " + e.getMessage());
            return null;
        }
    }

    /** Shizuku API 版本是否兼容 */
    public boolean isCompatible() {
        try {
            // A server older than v11 counts as incompatible, and any throwable also yields false.
            return !Shizuku.isPreV11();
        } catch (Throwable t) {
            Log.w(TAG, "isCompatible failed", t);
            return false;
        }
    }

    /** 请求 Shizuku 权限 */
    public void requestPermission(int requestCode) {
        try {
            // The outcome arrives later through the permission-result listener, not as a return
            // value. A failure here is only logged, so no callback follows it.
            Shizuku.requestPermission(requestCode);
        } catch (Throwable t) {
            Log.e(TAG, "requestPermission failed", t);
        }
    }
}
