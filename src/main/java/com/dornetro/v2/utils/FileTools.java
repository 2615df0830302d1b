package com.dornetro.v2.utils;

import com.dornetro.v2.services.IFileExplorerService;

public final class FileTools {
    /** The connected remote file service, or null while none is connected. */
    public static volatile IFileExplorerService iFileExplorerService;

    /** How special paths are read; 3 means through Shizuku. */
    public static int specialPathReadType;

    private FileTools() {
    }
}
