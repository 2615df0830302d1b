/*
 * Binds FileExplorerUserService through Shizuku and turns the binder it returns into an
 * IFileExplorerService for the caller. bind sends Shizuku.bindUserService to the main thread.
 * onServiceConnected pings the binder, calls checkBase and getFileOps on the host, then sets
 * isBound and calls onConnected. unbind and onServiceDisconnected both clear isBound, which bind
 * reads to skip a repeated bind. The UserServiceArgs built once in the constructor are reused by
 * bind, unbind and peekService, so all three refer to the same service.
 */
package com.dornetro.v2.services;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.dornetro.v2.App;

import rikka.shizuku.Shizuku;

public final class FileManagerServiceLauncher {

    private static final String TAG = "FileManagerServiceLauncher";

    /**
     * 结果回调接口
     */
    public interface ConnectionCallbacks {
        void onConnected(IFileExplorerService fileExplorer);
        void onDisconnected();
    }

    private final ConnectionCallbacks callbacks;
    private final Shizuku.UserServiceArgs userServiceArgs;
    private final ServiceConnection serviceConnection;
    /**
     * Marked volatile because it is written from the connection callbacks and unbind, and read
     * from bind and isBound, which may run on other threads.
     */
    private volatile boolean isBound = false;

    public FileManagerServiceLauncher(ConnectionCallbacks callbacks) {
        this.callbacks = callbacks;
        // daemon(true) lets the service process outlive the binding; only unbind(true) asks
        // Shizuku to stop it as well.
        this.userServiceArgs = new Shizuku.UserServiceArgs(
                new ComponentName(App.get()
                        .getPackageName(), FileExplorerUserService.class.getName()))
                .daemon(true)
                .debuggable(false)
                .processNameSuffix("nox_mod_skin")
                .version(1);

        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "onServiceConnected");
                // A null or dead binder returns without setting isBound or calling back, so the
                // caller is never told.
                if (service == null || !service.pingBinder()) {
                    Log.w(TAG, "onServiceConnected: invalid binder");
                    return;
                }
                IFileManagerServiceConnection connection =
                        IFileManagerServiceConnection.Stub.asInterface(service);
                try {
                    Log.d(TAG, "checkBase: " + connection.checkBase());
                    IBinder host = connection.getFileOps();
                    if (host == null) {
                        Log.e(TAG, "onServiceConnected: getFileOps() null");
                        return;
                    }
                    IFileExplorerService explorer =
                            IFileExplorerService.Stub.asInterface(host);
                    // Set only after both remote calls succeed; a RemoteException from either call
                    // leaves it false and skips onConnected.
                    isBound = true;
                    // 回调结果给调用方
                    callbacks.onConnected(explorer);
                } catch (RemoteException e) {
                    Log.e(TAG, "onServiceConnected: " + e.getMessage(), e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "onServiceDisconnected");
                isBound = false;
                // 回调断开事件
                callbacks.onDisconnected();
            }
        };
    }

    /**
     * 发起绑定。重复调用幂等：若已绑定则直接返回。
     */
    public void bind() {
        // isBound is set only once onServiceConnected completes, so only a finished connection
        // blocks a repeat here.
        if (isBound) {
            Log.d(TAG, "bind: already bound");
            return;
        }
        Runnable task = () -> {
            try {
                Log.d(TAG, "Binding user service...");
                Shizuku.bindUserService(userServiceArgs, serviceConnection);
            } catch (Exception e) {
                Log.e(TAG, "bindUserService failed: " + e.getMessage(), e);
            }
        };
        // Runs at once when already on the main thread; otherwise the task is posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * 解绑服务。
     * @param removeDaemon 为 true 时同时停止常驻进程
     */
    public void unbind(boolean removeDaemon) {
        try {
            Shizuku.unbindUserService(userServiceArgs, serviceConnection, removeDaemon);
        } catch (Exception e) {
            Log.e(TAG, "unbindUserService failed: " + e.getMessage(), e);
        }
        // Cleared even when unbinding threw, so a later bind will try again.
        isBound = false;
    }

    /**
     * 查询当前是否已持有有效连接。
     */
    public boolean isBound() {
        return isBound;
    }

    /**
     * 查询 UserService 的状态。
     */
    public int peekService() {
        return Shizuku.peekUserService(userServiceArgs, serviceConnection);
    }
}
