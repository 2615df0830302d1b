/*
 * Builds the React Native package that registers this project's five native modules and its one
 * banner view manager, each constructed on the given React context. Every call makes new
 * instances, so the host should call each method once per React instance.
 */
package com.dornetro;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.welvedor.file.extension.NoxFileExtensionModule;
import com.welvedor.rootfilemanager.NoxRootFileManagerModule;
import com.welvedor.shizukuhost.AdbWifiModule;
import com.welvedor.unityads.UnityAdsModule;
import com.welvedor.unityads.UnityBannerViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hands the React Native host every native module and view manager of this project.
 */
public class ModulesPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list: the host can read it, but adding or removing
        // entries throws.
        return Arrays.asList(
                new ShizukuModule(reactContext),
                new NoxFileExtensionModule(reactContext),
                new NoxRootFileManagerModule(reactContext),
                new UnityAdsModule(reactContext),
                new AdbWifiModule(reactContext));
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // The single view manager here is what ModulesExample casts to UnityBannerViewManager.
        return Collections.singletonList(new UnityBannerViewManager(reactContext));
    }
}
