package com.dornetro.v2.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FileExplorerUserService extends Service {

    private FileManagerServiceHost hostService;

    @Override
    public IBinder onBind(Intent intent) {
        if (hostService == null) {
            hostService = new FileManagerServiceHost(this);
        }
        return hostService.asBinder();
    }
}
