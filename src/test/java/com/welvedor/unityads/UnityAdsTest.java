/*
 * Checks the Unity Ads module's initialize, load and show flow through the host, with events read
 * back by name. It also checks that the banner view manager adds a BannerView child only for a
 * non-empty placement id.
 */
package com.welvedor.unityads;

import static host.ReactHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.miralor.aov.std.MenuActivity;
import com.unity3d.services.banners.BannerView;


import host.ArgumentsShadow;
import host.ReactHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArgumentsShadow.class)
public class UnityAdsTest {
    private final ReactHost host = new ReactHost();

    @After
    public void tearDown() {
        host.destroy();
    }

    @Test
    public void loadsAndShowsAnAd() {
        UnityAdsModule module = host.module(UnityAdsModule.class);
        // Game id 1234 is non-empty, so initialization resolves true. loadAd's own result is not
        // checked, only its unityAdsAdLoaded event.
        assertEquals(true, call(p -> module.initialize("1234", true, p)).value);
        call(p -> module.loadAd("video", p));
        assertEquals("video", ((ReadableMap) host.events("unityAdsAdLoaded").get(0)).getString("placementId"));
        assertEquals(true, call(p -> module.isLoad("video", p)).value);

        // Until an activity reaches the host, showAd rejects with NO_ACTIVITY.
        assertEquals("NO_ACTIVITY", call(p -> module.showAd("video", p)).code);
        host.onHostResume(Robolectric.buildActivity(MenuActivity.class).setup().get());
        // Showing uses up the load, so isLoad is false afterwards, and one show start and a
        // COMPLETED completion are recorded.
        assertEquals(true, call(p -> module.showAd("video", p)).value);
        assertEquals(1, host.events("unityAdsShowStart").size());
        assertEquals("COMPLETED", ((ReadableMap) host.events("unityAdsShowComplete").get(0)).getString("state"));
        assertEquals(false, call(p -> module.isLoad("video", p)).value);
    }

    @Test
    public void bannerViewHoldsALoadedBanner() {
        Activity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        host.onHostResume(activity);
        UnityBannerViewManager manager = new UnityBannerViewManager(host);
        // The view is created with a themed context around the resumed activity.
        FrameLayout view = manager.createViewInstance(new ThemedReactContext(host, activity));
        // An empty placement id adds no child, while "banner" adds exactly one BannerView.
        manager.setPlacementId(view, "");
        assertEquals(0, view.getChildCount());
        manager.setPlacementId(view, "banner");
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof BannerView);
    }
}
