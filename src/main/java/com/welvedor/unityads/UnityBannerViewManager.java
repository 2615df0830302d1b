package com.welvedor.unityads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * Exposes a Unity banner to React Native as "UnityAdsBannerView", hosted inside a full-width
 * FrameLayout.
 */
public class UnityBannerViewManager extends SimpleViewManager<FrameLayout> {

  private final ReactApplicationContext reactContext;

  public UnityBannerViewManager(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "UnityAdsBannerView";
  }

  @Override
  protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
    FrameLayout frameLayout = new FrameLayout(reactContext);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    );
    frameLayout.setLayoutParams(params);
    return frameLayout;
  }

  @Override
  public void onDropViewInstance(FrameLayout view) {
    // Destroying and detaching the banner here keeps it from staying alive after React Native drops
    // the host view.
    if (view.getChildAt(0) instanceof BannerView) ((BannerView) view.getChildAt(0)).destroy();
    view.removeAllViews();
    super.onDropViewInstance(view);
  }

  @ReactProp(name = "placementId")
  public void setPlacementId(FrameLayout view, String placementId) {
    // A null or empty placement leaves the view unchanged, as does the lack of a current Activity,
    // which BannerView requires.
    if (placementId != null && !placementId.isEmpty()) {
      Activity activity = reactContext.getCurrentActivity();
      if (activity != null) {
        // Clearing first means a new placement replaces the old banner, destroyed, instead of
        // stacking below it.
        if (view.getChildAt(0) instanceof BannerView) ((BannerView) view.getChildAt(0)).destroy();
        view.removeAllViews();
        BannerView bannerView = new BannerView(activity, placementId, new UnityBannerSize(320, 50));
        bannerView.setListener(new BannerView.IListener() {
          @Override
          public void onBannerLoaded(BannerView bannerAdView) {}

          @Override
          public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {}

          @Override
          public void onBannerClick(BannerView bannerAdView) {}

          @Override
          public void onBannerLeftApplication(BannerView bannerView) {}

          @Override
          public void onBannerShown(BannerView bannerView) {}
        });
        bannerView.load();
        view.addView(bannerView, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ));
      }
    }
  }
}
