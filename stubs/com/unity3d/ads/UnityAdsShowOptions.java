// Stand-in for the Unity Ads SDK (an ad service not served here): only the members this project calls.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
