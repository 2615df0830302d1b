/*
 * Bridges React Native to Shizuku: it reports Shizuku and permission state and forwards file,
 * package and shell operations to a remote service interface. The constructor registers Shizuku
 * binder and permission listeners plus React activity and lifecycle listeners. These emit
 * "onShizukuReceivedResult" and "onShizukuBinderChange" events to JavaScript and bind or clear the
 * service. State is shared through the static fields FileExplorerServiceManager.isBind and
 * FileTools.iFileExplorerService. Each remote operation calls ensureServiceReady first, rejects
 * with "No binder" when no interface is available, and otherwise resolves with the remote call's
 * result. The wrapper listeners are removed again in invalidate.
 */
package com.dornetro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dornetro.v2.App;
import com.dornetro.v2.services.FileExplorerServiceEventI;
import com.dornetro.v2.services.FileExplorerServiceManager;
import com.dornetro.v2.shizuku.ShizukuManager;
import com.dornetro.v2.shizuku.ShizukuWrapper;
import com.dornetro.v2.utils.FileTools;
import com.dornetro.v2.utils.PermissionTools;

import moe.shizuku.api.BinderContainer;

import rikka.shizuku.Shizuku;

public class ShizukuModule extends ReactContextBaseJavaModule {
    /**
     * Kept so that the permission-result listener can send its events through the same context the
     * module was built with.
     */
    ReactApplicationContext appReactContext; // 暴露给外面
    ShizukuModule thisClass; // 暴露给外面
    /**
     * Taken from FileExplorerServiceManager once at construction; every listener added in the
     * constructor is added to this instance, and invalidate removes them all from it.
     */
    private final ShizukuWrapper shizukuWrapper;

    @NonNull
    @Override
    public String getName() {
        return "ShizukuModule";
    }

    /**
     * 发送事件给前端
     */
    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        // The event name and params map are passed through unchanged to the JavaScript device
        // event emitter, where listeners subscribe by that name.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * 确保远程服务已连接，优先使用已缓存的接口；若不可用则尝试绑定服务
     */
    private boolean ensureServiceReady() {
        // A cached interface short-circuits everything, so Shizuku availability and permission are
        // not rechecked on this path.
        if (FileTools.iFileExplorerService != null) {
            return true;
        }

        // Availability is checked before permission; either failing returns false without touching
        // the binding state.
        if (!PermissionTools.isShizukuAvailable()) {
            return false;
        }

        if (!PermissionTools.checkBooleanShizukuPermission()) {
            return false;
        }

        // The bind-failed state is reset before bindService, and binding is attempted only while
        // isBind is false, so an already-bound service is never rebound here.
        if (!FileExplorerServiceManager.isBind) {
            FileExplorerServiceManager.resetBindFailed();
            FileExplorerServiceManager.bindService();
        }

        // Re-reads the interface after the bind attempt: true only if it was set by the time
        // bindService returned, otherwise false and the calling method rejects.
        return FileTools.iFileExplorerService != null;
    }

    ShizukuModule(@NonNull ReactApplicationContext context) {
        super(context);
        App.sApp = getReactApplicationContext();
        thisClass = this;
        appReactContext = context;

        shizukuWrapper = FileExplorerServiceManager.getShizukuWrapper();

        // A static callback, so constructing another module replaces the previous one; both events
        // go out as "onShizukuReceivedResult" with key fileManagerServiceBinderStatusChange set to
        // "connected" or "disconnected".
        FileExplorerServiceManager.fileExplorerServiceEventI = new FileExplorerServiceEventI() {
            @Override public void onConnected() {
                WritableMap resultInfo = Arguments.createMap();
                resultInfo.putString("fileManagerServiceBinderStatusChange", "connected");
                sendEvent(context,"onShizukuReceivedResult", resultInfo);
            }
            @Override public void onDisconnected() {
                WritableMap resultInfo = Arguments.createMap();
                resultInfo.putString("fileManagerServiceBinderStatusChange", "disconnected");
                sendEvent(context,"onShizukuReceivedResult", resultInfo);
            }
        };

        // 设置监听器
        shizukuWrapper.addBinderReceivedListener(() -> {
            // Every step is inside the try so that a failing emit or bind is only logged and never
            // thrown back into the wrapper's callback.
            try {
                Log.d("ShizukuModule", "Binder received, checking service connection");
                // Binder刚收到时先重置状态，防止残留异常
                FileExplorerServiceManager.resetBindFailed();
                WritableMap resultInfo = Arguments.createMap();
                resultInfo.putBoolean("isBinderAlive", true);
                sendEvent(context,"onShizukuBinderChange", resultInfo);
                // Binder收到后如果有权限，主动绑定服务
                if (PermissionTools.checkBooleanShizukuPermission() && !FileExplorerServiceManager.isBind) {
                    Log.d("ShizukuModule", "Auto binding service after binder received");
                    // bindService is posted to the main looper instead of being called inline on
                    // whatever thread delivered the binder.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        FileExplorerServiceManager.bindService();
                    });
                }
            }
            catch (Throwable t) {
                Log.e("ShizukuModule", "BINDER_RECEIVED_LISTENER error", t);
            }
        });

        shizukuWrapper.addBinderDeadListener(() -> {
            try {
                // After reporting isBinderAlive false, both the bound flag and the cached
                // interface are cleared; otherwise ensureServiceReady would keep returning true
                // for a dead interface and would never rebind.
                Log.d("ShizukuModule", "Binder dead, clearing service connection");
                WritableMap resultInfo = Arguments.createMap();
                resultInfo.putBoolean("isBinderAlive", false);
                sendEvent(context,"onShizukuBinderChange", resultInfo);
                FileExplorerServiceManager.isBind = false;
                FileTools.iFileExplorerService = null;
            }
            catch (Throwable t) {
                Log.e("ShizukuModule", "BINDER_DEAD_LISTENER error", t);
            }
        });

        // Request permission for self
        shizukuWrapper.addRequestPermissionResultListener((requestCode, grantResult) -> {
            // Only SHIZUKU_REQUEST_CODE is handled, the code requestAppShizukuPermission passes to
            // requestPermission. Results for any other request code are ignored here.
            if (requestCode != PermissionTools.SHIZUKU_REQUEST_CODE) {
                return;
            }
            try {
                // On grant, specialPathReadType is set to 3, "granted" is emitted, and binding is
                // posted to the main looper; on denial, only "denied" is emitted and the binding
                // state is left unchanged.
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    FileTools.specialPathReadType = 3;
                    WritableMap resultInfo = Arguments.createMap();
                    resultInfo.putString("status", "granted");
                    sendEvent(appReactContext,"onShizukuReceivedResult", resultInfo);
                    // 权限授予后主动尝试绑定
                    new Handler(Looper.getMainLooper()).post(() -> {
                        FileExplorerServiceManager.bindService();
                    });
                } else {
                    WritableMap resultInfo = Arguments.createMap();
                    resultInfo.putString("status", "denied");
                    sendEvent(appReactContext,"onShizukuReceivedResult", resultInfo);
                }
            }
            catch (Throwable t) {
                Log.e("ShizukuModule", "BINDER_PERMISSION_RESULT_LISTENER error", t);
            }
        });

        // 添加 ActivityEventListener 监听器，处理授权result
        BaseActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(activity, requestCode, resultCode, intent);
                // Only request code 0 is handled; RESULT_OK maps to "granted" and any other result
                // code maps to "denied". It uses the same event name as the Shizuku permission
                // result, so JavaScript receives both through one handler.
                if (requestCode == 0) {
                    // 处理授权结果
                    WritableMap resultInfo = Arguments.createMap();
                    resultInfo.putString("status", resultCode == Activity.RESULT_OK ? "granted" : "denied");
                    sendEvent(context,"onShizukuReceivedResult", resultInfo);
                }
            }
        };

        LifecycleEventListener mLifecycleListener = new LifecycleEventListener() {
            @Override public void onHostResume() {
                // 如果有权限但服务未绑定，主动尝试绑定
                if (PermissionTools.checkBooleanShizukuPermission() && !FileExplorerServiceManager.isBind) {
                    Log.d("ShizukuModule", "App resumed, rebinding service if needed");
                    FileExplorerServiceManager.bindService();
                }
            }
            @Override public void onHostPause() {}
            // The activity can come back while this module lives on, so the wrapper listeners
            // stay until the module itself is invalidated.
            @Override public void onHostDestroy() {}
        };

        // These two React listeners are registered on the context and are not removed in
        // invalidate; only the wrapper listeners are.
        context.addActivityEventListener(mActivityEventListener);
        context.addLifecycleEventListener(mLifecycleListener);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Drops the binder-received, binder-dead and permission-result listeners, so they stop
        // emitting events through this module's context once it is invalidated.
        shizukuWrapper.removeAllListeners();
    }

    /******************************
    ************主进程***************
     ******************************/

    @ReactMethod
    public void checkAppShizukuPermission(Promise promise){
        // A plain permission check; no binding is attempted.
        boolean hasPermission = PermissionTools.checkBooleanShizukuPermission();
        promise.resolve(hasPermission);
    }


    @ReactMethod
    public void requestAppShizukuPermission(Promise p){
        ShizukuManager shizuku = FileExplorerServiceManager.getShizukuManager();
        // The retry loop runs on the main looper. The first attempt runs at once and each retry
        // waits 200 ms, so with a binder that never answers, the fifth failed ping (about 800 ms
        // after the first) resolves false.
        final Handler handler = new Handler(Looper.getMainLooper());
        final int[] attempts = {0};
        // One-element arrays give the lambda a mutable counter and a reference to itself for
        // re-posting, since captured locals must be effectively final.
        final Runnable[] runnables = new Runnable[1];
        runnables[0] =  () -> {
            try {
                if (shizuku.pingBinder()){
                    shizuku.requestPermission(PermissionTools.SHIZUKU_REQUEST_CODE);
                    // True means the request was sent, not that permission was granted. The grant
                    // or denial arrives later through the listener that handles that code.
                    p.resolve(true);
                    return;
                }
                attempts[0] += 1;
                if (attempts[0] >= 5) {
                    p.resolve(false);
                } else {
                    handler.postDelayed(runnables[0], 200);
                }
            }
            catch (Throwable t){
                // Any throwable rejects with code RequestPermissionError and ends the loop without
                // retrying.
                p.reject("RequestPermissionError",t);
            }
        };
        // 确保在主线程执行
        handler.post(runnables[0]);
    }



    @ReactMethod
    public void isShizukuInstalled(Promise p) {
        // Either signal is enough: an installed manager app, or a binder that answers a ping.
        p.resolve(PermissionTools.isShizukuManagerInstalled() || Shizuku.pingBinder());
    }

    @ReactMethod
    public void isShizukuManagerInstalled(Promise p) {
        p.resolve(PermissionTools.isShizukuManagerInstalled());
    }

    // 检查开发者选项是否开启
    @ReactMethod
    public void isDeveloperSettingsEnabled(Promise p) {
        try {
            // The global developer-settings flag defaults to 0 when absent; any nonzero value
            // means enabled. Errors resolve false rather than rejecting.
            boolean isEnabled = Settings.Global.getInt(
                getReactApplicationContext().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
            p.resolve(isEnabled);
        } catch (Throwable e) {
            p.resolve(false);
        }
    }

   /******************************
    ************后台进程***************
    ******************************/

    @ReactMethod
    public void createEmptyFile(String path,Promise p){
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            // Unlike most operations here, the path is passed on without collapsing double
            // slashes. A RemoteException rejects with code "RemoteException" and its message.
            p.resolve(FileTools.iFileExplorerService.createEmptyFile(path));
        }
        catch (RemoteException e){
            p.reject("RemoteException", e.getMessage(), e);
        }
    }



    @ReactMethod
    public void fileManagerServiceIsReady(Promise p){
        // 快速检查：如果服务已绑定且有接口，直接返回 true
        if (FileExplorerServiceManager.isBind && FileTools.iFileExplorerService != null) {
            p.resolve(true);
            return;
        }
        // 否则尝试绑定
        p.resolve(ensureServiceReady());
    }

    @ReactMethod
    public void getShizukuDebugState(Promise p) {
        WritableMap resultInfo = Arguments.createMap();

        Context appContext = getReactApplicationContext();

        // Permission fields default to -1, meaning not checked (binder down) or the check threw.
        boolean pingBinder = Shizuku.pingBinder();
        resultInfo.putBoolean("pingBinder", pingBinder);

        int selfPermission = -1;
        int remotePermission = -1;

        if (pingBinder) {
            try {
                selfPermission = Shizuku.checkSelfPermission();
            } catch (Throwable t) {
                selfPermission = -1;
            }
            try {
                // Asks whether the Shizuku server side holds GRANT_RUNTIME_PERMISSIONS, as
                // distinct from this app's own Shizuku permission.
                remotePermission = Shizuku.checkRemotePermission("android.permission.GRANT_RUNTIME_PERMISSIONS");
            } catch (Throwable t) {
                remotePermission = -1;
            }
        }

        resultInfo.putInt("selfPermission", selfPermission);
        resultInfo.putInt("remoteGrantRuntimePerm", remotePermission);

        resultInfo.putBoolean("fileManagerBound", FileExplorerServiceManager.isBind);
        resultInfo.putBoolean("fileManagerInterfaceReady", FileTools.iFileExplorerService != null);

        int peekVersion = -1;
        try {
            // -1 marks a peekService failure, so it shows up in the debug map instead of aborting
            // the whole report.
            peekVersion = FileExplorerServiceManager.peekService();
        } catch (Throwable t) {
            peekVersion = -1;
        }
        resultInfo.putInt("fileManagerPeekVersion", peekVersion);

        boolean providerCallOk = false;
        boolean providerHasBinder = false;
        String providerError = null;
        Bundle out = null;
        try {
            // Calls method "getBinder" on the content provider at authority packageName +
            // ".shizuku". providerCallOk becomes true whenever the call returns, even with a null
            // bundle.
            ContentResolver resolver = appContext.getContentResolver();
            String authority = appContext.getPackageName() + ".shizuku";
            Uri uri = Uri.parse("content://" + authority);
            out = resolver.call(uri, "getBinder", null, new Bundle());
            providerCallOk = true;
        } catch (Throwable t) {
            providerCallOk = false;
            providerError = String.valueOf(t);
        }
        // 读取 Binder 失败时调用本身仍视为成功，只记录错误
        if (out != null) {
            try {
                // The class loader must be set before getParcelable, or the BinderContainer
                // parcelable cannot be unmarshalled from the bundle.
                out.setClassLoader(BinderContainer.class.getClassLoader());
                BinderContainer container = out.getParcelable("moe.shizuku.privileged.api.intent.extra.BINDER");
                // providerHasBinder is true only when the container and its binder are both
                // present and the binder answers a ping.
                if (container != null && container.binder != null) {
                    providerHasBinder = container.binder.pingBinder();
                }
            } catch (Throwable t) {
                providerError = String.valueOf(t);
            }
        }

        resultInfo.putBoolean("providerCallOk", providerCallOk);
        resultInfo.putBoolean("providerHasBinder", providerHasBinder);
        if (providerError != null) {
            resultInfo.putString("providerError", providerError);
        }

        p.resolve(resultInfo);
    }

    @ReactMethod
    public void writeFileBase(String destPath, String buffer, Promise p) throws RemoteException {
        // replaceAll treats "//" as a regex and replaces non-overlapping pairs left to right:
        // "/sdcard//a" becomes "/sdcard/a", but "a///b" becomes "a//b".
        String destPathFix = destPath.replaceAll("//", "/");
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            p.resolve(FileTools.iFileExplorerService.writeFileBase(destPathFix,buffer));
        }
        catch (RemoteException e){
            // Rejects with the exception alone, with no custom code; createEmptyFile, exec and zip
            // pass code "RemoteException" instead.
            p.reject(e);
        }
    }

    @ReactMethod
    public void writeFile(String destPath, String str, Promise p) throws RemoteException {
        String destPathFix = destPath.replaceAll("//", "/");
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            // Same path normalisation and readiness check as writeFileBase; only the remote method
            // differs.
            p.resolve(FileTools.iFileExplorerService.writeFile(destPathFix, str));
        }
        catch (RemoteException e){
            p.reject(e);
        }
    }

    @ReactMethod
    public void readFileUTF8(String destPath, Promise p){
        String destPathFix = destPath.replaceAll("//", "/");
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            // Resolves with whatever readFileUTF8 returns from the remote service.
            p.resolve(FileTools.iFileExplorerService.readFileUTF8(destPathFix));
        }
        catch (RemoteException e){
            p.reject(e);
        }
    }

    @ReactMethod
    public void readFileBase(String destPath, Promise p){
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            // The path is forwarded exactly as given, with no double-slash collapsing.
            p.resolve(FileTools.iFileExplorerService.readFileBase(destPath));
        }
        catch (RemoteException e){
            p.reject(e);
        }
    }

    @ReactMethod
    public void copyFile(String srcPath, String destPath, Promise p){
        // Both paths are normalised independently with the same regex replacement before the
        // remote copy.
        String destPathFix = destPath.replaceAll("//", "/");
        String srcPathFix = srcPath.replaceAll("//", "/");
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            p.resolve(FileTools.iFileExplorerService.copyFile(srcPathFix, destPathFix));
        }
        catch (RemoteException e){
            p.reject(e);
        }
    }

    @ReactMethod
    public void deleteFile(String destPath, Promise p){
        String destPathFix = destPath.replaceAll("//", "/");
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            // Resolves with the remote deleteFile result after the same slash collapsing.
            p.resolve(FileTools.iFileExplorerService.deleteFile(destPathFix));
        }
        catch (RemoteException e){
            p.reject(e);
        }
    }

    @ReactMethod
    public void removePackage(String packageName, Promise p){
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            // The remote call's outcome is not inspected: the promise resolves true whenever the
            // call returns without a RemoteException.
            FileTools.iFileExplorerService.removePackage(packageName);
            p.resolve(true);
        }
        catch (RemoteException e){
            p.reject(e);
        }
    }

    @ReactMethod
    public void makeDir(String destPath, Promise p){
        String destPathFix = destPath.replaceAll("//", "/");
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            // Resolves with the remote makeDir result for the normalised path.
            p.resolve(FileTools.iFileExplorerService.makeDir(destPathFix));
        }
        catch (RemoteException e){
            p.reject(e);
        }
    }

    @ReactMethod
    public void isExists(String destPath, Promise p){
        String destPathFix = destPath.replaceAll("//", "/");
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            // Existence is checked through the remote service rather than locally, so it reflects
            // what the service process can see.
            p.resolve(FileTools.iFileExplorerService.isExists(destPathFix));
        }
        catch (RemoteException e){
            p.reject(e);
        }
    }

    @ReactMethod
    public void isPackageInstalled(String packageName, Promise p){
        boolean isInstalled;
        Context context = App.get();

        try {
            // Uses the local PackageManager, not the remote service, so it works without Shizuku;
            // only NameNotFoundException maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        p.resolve(isInstalled);
    }

    @ReactMethod
    public void exec(String command, Promise p){
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            // The command string is forwarded unchanged to execShell, and the promise resolves
            // with its return value.
            p.resolve(FileTools.iFileExplorerService.execShell(command));
        }
        catch (RemoteException e){
            p.reject("RemoteException", e.getMessage(), e);
        }
    }

    @ReactMethod
    public void zip(String sourceDir, String targetZip, Promise p){
        try {
            if (!ensureServiceReady()) {
                p.reject("No binder", "Service not ready. Please ensure Shizuku is running and permission is granted.");
                return;
            }
            // Neither path is normalised before zipDirectory is called; the result is resolved as
            // returned.
            p.resolve(FileTools.iFileExplorerService.zipDirectory(sourceDir, targetZip));
        }
        catch (RemoteException e){
            p.reject("RemoteException", e.getMessage(), e);
        }
    }
}
