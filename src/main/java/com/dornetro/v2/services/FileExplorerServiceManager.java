/*
 * Keeps the process-wide state of the single remote file-service binding: whether it is bound,
 * whether a bind has failed, and which listener to tell. The launcher is created lazily, with
 * callbacks that set FileTools.iFileExplorerService and isBind together before notifying the
 * listener. The Shizuku manager gets a readiness check that needs both of them.
 */
package com.dornetro.v2.services;

import android.util.Log;

import com.dornetro.v2.shizuku.ShizukuManager;
import com.dornetro.v2.shizuku.ShizukuWrapper;
import com.dornetro.v2.utils.FileTools;

/**
 * Holds the process's one connection to the remote file service, and its Shizuku wrapper and
 * manager.
 */
public final class FileExplorerServiceManager {

    private static final String TAG = "FileExplorerServiceManager";

    public static volatile boolean isBind = false;
    public static FileExplorerServiceEventI fileExplorerServiceEventI;

    private static volatile boolean bindFailed = false;
    private static FileManagerServiceLauncher launcher;
    private static final ShizukuWrapper shizukuWrapper = new ShizukuWrapper();
    /**
     * Reports ready only when the bound flag is set and the service reference is non-null.
     */
    private static final ShizukuManager shizukuManager = new ShizukuManager(shizukuWrapper,
            () -> isBind && FileTools.iFileExplorerService != null);

    private FileExplorerServiceManager() {
    }

    public static ShizukuWrapper getShizukuWrapper() {
        return shizukuWrapper;
    }

    public static ShizukuManager getShizukuManager() {
        return shizukuManager;
    }

    /** Binds the file service unless it is bound already or an earlier bind failed. */
    public static synchronized void bindService() {
        // After one failure no further bind is tried until resetBindFailed clears the flag.
        if (isBind || bindFailed) {
            return;
        }
        try {
            launcher().bind();
        } catch (Throwable t) {
            Log.e(TAG, "bindService failed", t);
            // Any Throwable, errors included, is caught and logged rather than passed on.
            bindFailed = true;
        }
    }

    public static void resetBindFailed() {
        bindFailed = false;
    }

    /** The user service's state as Shizuku reports it. */
    public static int peekService() {
        return launcher().peekService();
    }

    private static synchronized FileManagerServiceLauncher launcher() {
        if (launcher == null) {
            // Built once under the class lock, and shared by bindService and peekService.
            launcher = new FileManagerServiceLauncher(new FileManagerServiceLauncher.ConnectionCallbacks() {
                @Override
                public void onConnected(IFileExplorerService fileExplorer) {
                    // The service is stored before the volatile isBind is set, so a reader that
                    // sees isBind true also sees the service.
                    FileTools.iFileExplorerService = fileExplorer;
                    isBind = true;
                    if (fileExplorerServiceEventI != null) {
                        fileExplorerServiceEventI.onConnected();
                    }
                }

                @Override
                public void onDisconnected() {
                    FileTools.iFileExplorerService = null;
                    isBind = false;
                    if (fileExplorerServiceEventI != null) {
                        fileExplorerServiceEventI.onDisconnected();
                    }
                }
            });
        }
        return launcher;
    }
}
