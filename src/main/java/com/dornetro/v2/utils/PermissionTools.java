package com.dornetro.v2.utils;

import com.dornetro.v2.services.FileExplorerServiceManager;

/**
 * Shizuku state as the ShizukuManager reports it.
 */
public final class PermissionTools {
    /** The request code whose result ShizukuModule's permission listener handles. */
    public static final int SHIZUKU_REQUEST_CODE = 2;

    private PermissionTools() {
    }

    public static boolean isShizukuAvailable() {
        return FileExplorerServiceManager.getShizukuManager().isAvailable();
    }

    public static boolean checkBooleanShizukuPermission() {
        return FileExplorerServiceManager.getShizukuManager().hasPermission();
    }

    public static boolean isShizukuManagerInstalled() {
        return FileExplorerServiceManager.getShizukuManager().isInstalled();
    }

    public static void requestShizukuPermission() {
        FileExplorerServiceManager.getShizukuManager().requestPermission(SHIZUKU_REQUEST_CODE);
    }
}
