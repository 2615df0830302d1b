/*
 * Wraps one FileExplorerService behind a small binder interface. checkBase returns the hosting
 * package name as a reachability check, and getFileOps hands out the file service's binder.
 */
package com.dornetro.v2.services;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

public class FileManagerServiceHost extends IFileManagerServiceConnection.Stub {

    private static final String TAG = "FileManagerServiceHost";
    private final Context context;
    private final FileExplorerService fileOps;

    public FileManagerServiceHost(Context ctx) {
        super();
        // The application context is kept instead of ctx, so the host does not hold a
        // shorter-lived context.
        this.context = ctx.getApplicationContext();
        this.fileOps = new FileExplorerService();
    }

    @Override
    public String checkBase() {
        final String info = "pkg:" + context.getPackageName();
        Log.d(TAG, "checkBase: " + info);
        return info;
    }

    @Override
    public IBinder getFileOps() {
        // 返回文件管理核心 Binder
        return fileOps.asBinder();
    }
}
