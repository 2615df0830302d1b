package com.dornetro.v2.services;

import android.content.Context;

/** The user service that Shizuku builds in its own process: the file service's host binder. */
public class FileExplorerUserService extends FileManagerServiceHost {

    public FileExplorerUserService(Context context) {
        super(context);
    }
}
