/*
 * Bridges the Unity Ads SDK to React Native JavaScript under the module name UnityAdsMonetization.
 * JavaScript calls initialize first, then loadAd for a placement, optionally isLoad, then showAd.
 * Each SDK callback is forwarded to JavaScript as a device event carrying the placementId. A
 * shared set records which placements have loaded and are not yet shown or failed.
 */
package com.welvedor.unityads

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions

class UnityAdsModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), IUnityAdsInitializationListener {

    /**
     * Holds the promise from the latest initialize call until one of the two initialization
     * callbacks below settles it.
     */
    private var initPromise: Promise? = null
    /**
     * A placement id is added on a successful load and removed on load failure, show failure or
     * show completion. isLoad answers from this set alone.
     */
    private val loadedPlacements = mutableSetOf<String>()

    override fun getName(): String = "UnityAdsMonetization"

    private fun sendEvent(eventName: String, params: WritableMap) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    @ReactMethod
    fun initialize(gameId: String, testMode: Boolean, promise: Promise) {
        // The promise is stored before calling the SDK because the result arrives later through
        // onInitializationComplete or onInitializationFailed on this object.
        initPromise = promise
        UnityAds.initialize(
            reactContext.applicationContext,
            gameId,
            testMode,
            this
        )
    }

    override fun onInitializationComplete() {
        initPromise?.resolve(true)
        // The field is cleared after settling, so the same promise is never resolved or rejected
        // twice.
        initPromise = null
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError, message: String) {
        initPromise?.reject("INIT_FAILED", message)
        initPromise = null
    }

    @ReactMethod
    fun loadAd(placementId: String, promise: Promise) {
        val listener = object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String) {
                loadedPlacements.add(placementId)
                val params = Arguments.createMap()
                params.putString("placementId", placementId)
                sendEvent("unityAdsAdLoaded", params)
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String,
                error: UnityAds.UnityAdsLoadError,
                message: String
            ) {
                loadedPlacements.remove(placementId)
                val params = Arguments.createMap()
                params.putString("placementId", placementId)
                params.putString("message", message)
                sendEvent("unityAdsAdFailed", params)
            }
        }
        UnityAds.load(placementId, listener)
        // This resolves as soon as the load is requested, not when it finishes. Callers learn the
        // result from the unityAdsAdLoaded or unityAdsAdFailed events, or by polling isLoad.
        promise.resolve(null)
    }

    @ReactMethod
    fun isLoad(placementId: String, promise: Promise) {
        // Returns false for a placement that was never loaded, is still loading, or has already
        // been shown.
        promise.resolve(loadedPlacements.contains(placementId))
    }

    @ReactMethod
    fun showAd(placementId: String, promise: Promise) {
        val currentActivity = reactContext.currentActivity
        // Without a current activity the promise is rejected with NO_ACTIVITY and the SDK is never
        // asked to show.
        if (currentActivity == null) {
            promise.reject("NO_ACTIVITY", "No current activity to show ad")
            return
        }

        val showListener = object : IUnityAdsShowListener {
            override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
                // A show failure resolves the promise with false rather than rejecting it. It also
                // drops the placement, so it must be loaded again.
                loadedPlacements.remove(placementId)
                val params = Arguments.createMap()
                params.putString("placementId", placementId)
                params.putString("message", message)
                sendEvent("unityAdsShowFailed", params)
                promise.resolve(false)
            }

            override fun onUnityAdsShowStart(placementId: String) {
                val params = Arguments.createMap()
                params.putString("placementId", placementId)
                sendEvent("unityAdsShowStart", params)
            }

            override fun onUnityAdsShowClick(placementId: String) {
                val params = Arguments.createMap()
                params.putString("placementId", placementId)
                sendEvent("unityAdsShowClick", params)
            }

            override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
                // A shown placement is treated as consumed and must be reloaded before isLoad
                // reports true again.
                loadedPlacements.remove(placementId)
                val params = Arguments.createMap()
                params.putString("placementId", placementId)
                params.putString("state", state.name)
                sendEvent("unityAdsShowComplete", params)
                // Resolves true for every completion state. Whether the ad was skipped or
                // completed is only available as the state name in the event payload.
                promise.resolve(true)
            }
        }

        UnityAds.show(
            currentActivity,
            placementId,
            UnityAdsShowOptions(),
            showListener
        )
    }
}
