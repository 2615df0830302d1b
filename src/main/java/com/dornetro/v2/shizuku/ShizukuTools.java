package com.dornetro.v2.shizuku;

import android.os.Build;

import com.dornetro.v2.services.FileExplorerServiceManager;
import com.dornetro.v2.utils.FileTools;
import com.dornetro.v2.utils.PermissionTools;

public class ShizukuTools {
    /**
     * 检查 shizuku 可用性和权限，打通 shizuku 服务
     */
    private void checkShizukuPermission() {
        // 检测 shizuku 权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || !PermissionTools.isShizukuAvailable()) {
            return;
        }
        // Without permission, only the request is made. The read type and service binding stay
        // unchanged.
        if (PermissionTools.checkBooleanShizukuPermission()) {
            //读取方式设为使用 shizuku 权限
            FileTools.specialPathReadType = 3;
            //绑定 shizuku 服务
            FileExplorerServiceManager.bindService();
        } else {
            //申请 shizuku 权限
            PermissionTools.requestShizukuPermission();
        }
    }
}
